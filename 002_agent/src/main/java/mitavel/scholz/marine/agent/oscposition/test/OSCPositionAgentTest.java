/*
 * Sets up and starts a single OSC position agent in a fresh performance with hard-coded settings:
 * the head joint, one OSC address per axis, and a span of -1000 to 1000 for every position and
 * target bound. The steps run in a fixed order: a new performance is created, every parameter is
 * set on the agent, then the agent is wrapped in an element and added, and playback begins last.
 */
package mitavel.scholz.marine.agent.oscposition.test;

import mitavel.scholz.marine.agent.oscposition.OSCPositionAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class OSCPositionAgentTest {

	public static void main(String[] args) {
		// The first argument names the target host; by default the limited broadcast address, so
		// OSC messages go to every host on the local network segment.
		final String TARGET 		= args.length > 0 ? args[0] : "255.255.255.255";
		// Destination port for outgoing OSC messages, handed to the agent as a number parameter.
		final int PORT_OUT 			= 9000;
		final float INCREMENT_MAX 	= 10000.0f;
		final float DECREMENT_MAX 	= 10000.0f;
		final JointEnum JOINT 		= JointEnum.HEAD;
		final String MSG_ADDRESS_X 	= "/marine/position/x";
		final String MSG_ADDRESS_Y 	= "/marine/position/y";
		final String MSG_ADDRESS_Z 	= "/marine/position/z";
		final float POSITION_X_MIN 	= -1000.0f;
		final float POSITION_X_MAX 	= 1000.0f;
		final float TARGET_X_MIN 	= -1000.0f;
		final float TARGET_X_MAX 	= 1000.0f;
		final float POSITION_Y_MIN 	= -1000.0f;
		final float POSITION_Y_MAX 	= 1000.0f;
		final float TARGET_Y_MIN 	= -1000.0f;
		final float TARGET_Y_MAX 	= 1000.0f;
		final float POSITION_Z_MIN 	= -1000.0f;
		final float POSITION_Z_MAX 	= 1000.0f;
		final float TARGET_Z_MIN 	= -1000.0f;
		final float TARGET_Z_MAX 	= 1000.0f;
		final boolean INTEGER_TARGET = false;
		final long MAX_LIFETIME 	= 0;
		
		
		// The facade is obtained as a shared instance; newPerformance is called before any element
		// is added so the agent joins the performance just created.
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.newPerformance();
		
		OSCPositionAgent agent = new OSCPositionAgent();
		
		((TextParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_HOST)).setValue(TARGET);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_PORT)).setValue(PORT_OUT);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_DECREMENT_MAX)).setValue(INCREMENT_MAX);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_INCREMENT_MAX)).setValue(DECREMENT_MAX);
		((SelectionParameter)agent.getParameters().get(OSCPositionAgent.PARAM_JOINT)).setValue(JOINT);
		((TextParameter)agent.getParameters().get(OSCPositionAgent.PARAM_MESSAGE_X_FORMAT)).setValue(MSG_ADDRESS_X);
		((TextParameter)agent.getParameters().get(OSCPositionAgent.PARAM_MESSAGE_Y_FORMAT)).setValue(MSG_ADDRESS_Y);
		((TextParameter)agent.getParameters().get(OSCPositionAgent.PARAM_MESSAGE_Z_FORMAT)).setValue(MSG_ADDRESS_Z);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_X_MIN)).setValue(POSITION_X_MIN);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_X_MAX)).setValue(POSITION_X_MAX);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_X_MIN)).setValue(TARGET_X_MIN);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_X_MAX)).setValue(TARGET_X_MAX);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_Y_MIN)).setValue(POSITION_Y_MIN);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_Y_MAX)).setValue(POSITION_Y_MAX);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_Y_MIN)).setValue(TARGET_Y_MIN);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_Y_MAX)).setValue(TARGET_Y_MAX);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_Z_MIN)).setValue(POSITION_Z_MIN);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_Z_MAX)).setValue(POSITION_Z_MAX);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_Z_MIN)).setValue(TARGET_Z_MIN);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_Z_MAX)).setValue(TARGET_Z_MAX);
		((FlagParameter)agent.getParameters().get(OSCPositionAgent.PARAM_TARGET_INT)).setValue(INTEGER_TARGET);
		((NumberParameter)agent.getParameters().get(OSCPositionAgent.PARAM_MAX_LIFETIME)).setValue(MAX_LIFETIME);
		
		// Wraps the configured agent as an element named after the agent, the form in which the
		// facade accepts it.
		CustomElement customAgent = new CustomElement(agent, agent.getName(), 0xFF);
		facade.addElement(customAgent, 0, 0, false);
		System.out.println("Starting...");
		// Playback starts only after the element has been added, so the agent is already part of
		// the performance when it begins.
		facade.play();
	}

}
