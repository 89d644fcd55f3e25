/*
 * Launcher that runs a new performance containing one OSCFeatureAgent whose parameters are set in
 * code instead of left at their defaults. The host comes from the first command-line argument when
 * one is given and falls back to 255.255.255.255. The port, address, feature, joint and ranges are
 * fixed here. Each parameter is overwritten through getParameters before the agent is wrapped and
 * added, and the agent reads them back on each active frame.
 */
package mitavel.scholz.marine.agent.oscfeature.test;

import mitavel.scholz.marine.agent.oscfeature.OSCFeatureAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class OSCFeatureAgentTest {

	public static void main(String[] args) {

		String TARGET = args.length > 0 ? args[0] : "255.255.255.255";
		int PORT_OUT = 9000;
		String MSG_ADDRESS = "/lj/osc/1";
		boolean INTEGER_TARGET = false;
		Feature FEATURE = FeatureFactory.buildHighestPointFeature(0f);
		JointEnum JOINT = JointEnum.HEAD;
		float FEATURE_MIN = 0f;
		float FEATURE_MAX = 1f;
		// With the full 0 to 1 feature span, a 0 to 10 target and limits of 1, each send can
		// change the output by at most 1 in either direction, so it moves gradually across the 0
		// to 10 range.
		float TARGET_MIN = 0f;
		float TARGET_MAX = 10f;
		float DECREMENT_MAX = 1f;
		float INCREMENT_MAX = 1f;

		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.newPerformance();

		// The setValue calls below change the same parameter objects that the agent reads in
		// loadParameters, so no further step is needed to apply them.
		OSCFeatureAgent agent = new OSCFeatureAgent();
		((TextParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_TARGET_HOST)).setValue(TARGET);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_TARGET_PORT)).setValue(PORT_OUT);
		((TextParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_MESSAGE_FORMAT)).setValue(MSG_ADDRESS);
		((FlagParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_TARGET_INT)).setValue(INTEGER_TARGET);
		((SelectionParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_FEATURE)).setValue(FEATURE);
		((SelectionParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_JOINT)).setValue(JOINT);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_FEAT_MIN)).setValue(FEATURE_MIN);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_FEAT_MAX)).setValue(FEATURE_MAX);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_TARGET_MIN)).setValue(TARGET_MIN);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_TARGET_MAX)).setValue(TARGET_MAX);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_DECREMENT_MAX)).setValue(DECREMENT_MAX);
		((NumberParameter) agent.getParameters().get(OSCFeatureAgent.PARAM_INCREMENT_MAX)).setValue(INCREMENT_MAX);

		CustomElement customAgent = new CustomElement(agent, agent.getName(), 0x000000FF);
		facade.addElement(customAgent, 0, 0, false);

		System.out.println("Starting...");
		// play is called last, after the configured agent has been added to the performance.
		facade.play();

	}

}
