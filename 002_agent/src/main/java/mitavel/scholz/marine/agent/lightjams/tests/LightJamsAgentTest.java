package mitavel.scholz.marine.agent.lightjams.tests;

import mitavel.scholz.marine.agent.lightjams.LightJamsAgent;
import mitavel.scholz.marine.agent.lightjams.LightJamsAgentState;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

/**
 * LightJams test agent.
 * 
 *
 */
public class LightJamsAgentTest {

	/** LightJams agent identification state */
	public static final LightJamsAgentState LIGHTJAMS_STATE = LightJamsAgentState.STATE_DISTANCE;
	
	/** The number of lights which composes the (virtual or real) string */
	public static final int LIGHTJAMS_NUM_CHANNELS = 1;
	
	/** Host to send data */
	public static final String LIGHTJAMS_HOST = "127.0.0.1";
	
	/** Port to send data */
	public static final int LIGHTJAMS_PORT = 9001;
	
	/** The name of the LightJams file of sensors */
	public static final String LIGHTJAMS_SENSORS_FILE = "D:\\lightjams.lja";
	
	/**
	 * If true, then intensity values will be inverted according the
     * sensor angle and data about projectable elements.
	 */
	public static final boolean LIGHTJAMS_INVERT = true;
	
	/** Minimum light intensity */
	public static final float LIGHTJAMS_MIN_INTENSITY = 0.1f;
	
	/** Maximum light intensity */
	public static final float LIGHTJAMS_MAX_INTENSITY = 1.0f;
	
	/** 
	 * Minimum iddle time between fireflies effects.
	 */
	public static final int LIGHTJAMS_MIN_IDDLE = 60;
	
	/**
	 * Maximum iddle time between fireflies effects.
	 */
	public static final int LIGHTJAMS_MAX_IDDLE = 60;
	
	/** Fireflies speed, in intensity steps */
	public static final float LIGHTJAMS_FF_SPEED = 0.15f;
	
	/** 
	 * Intensity fade speed on falloff, in intensity steps
	 */
	public static final float LIGHTJAMS_FADE_SPEED = 0.005f;
	
	/**
	 * Maximum positive step to reach the current intensity value,
     * to avoid high changes in intensity due to sensor error when measuring distances.
     * 
     * @see LIGHTJAMS_MAX_NEG_STEP
	 */
	public static final float LIGHTJAMS_MAX_POS_STEP = 1.0f;
	
	/**
	 * Maximum negative step to reach the current intensity value,
     * to avoid high changes in intensity due to sensor error when measuring distances.
     * 
     * @see LIGHTJAMS_MAX_POS_STEP
	 */
	public static final float LIGHTJAMS_MAX_NEG_STEP = 0.02f;

	/**
	 * Minimum distance between joints and points.
	 * Intensity value will go to minimum value when any joint is closer than this value.
	 */
	public static final float LIGHTJAMS_MIN_RADIUS = 1;
	
	/**
	 * Maximum distance between joints and points.
	 * Intensity value will be maximum only when all joints are
     * upper than this value. 
	 */
	public static final float LIGHTJAMS_MAX_RADIUS = 2.5f;
	
	/** The address to send data */
	public static final String LIGHTJAMS_ADDRESS = "/lj/osc/";

	/**
	 * First channel to send data.
	 * If given value is <= 1, then data is sent from the first one.
	 */
	public static final int LIGHTJAMS_FIRST_CHANNEL = 1;
	
	/**
	 * Parameter indices below assume the layout LightJamsAgent builds for the chosen state. Each
	 * cast fails if that layout differs.
	 */
	public static void main(String[] args) {
		
		// We get the performance facade
		PerformanceFacade facade = PerformanceFacade.getInstance();
		// The projection is prepared before the agent is created, so its parameters exist in a
		// live performance.
		facade.newPerformance();
		// Opaque black background
		facade.prepareProjection(-16777216, 2, ProjectionPlane.FLOOR);

        // A initial state is selected, in order to get selection parameter
		// available according to agent state
		final Element lighterAgent = new LightJamsAgent();

		// We get the state parameter
		((SelectionParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_STATE)).setValue(LIGHTJAMS_STATE);
		
		// Now we fill parameters from zero index to avoid mess with
		// different state parameters orders
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_NUM_CHANNELS)).setValue(LIGHTJAMS_NUM_CHANNELS);
		((TextParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_HOST)).setValue(args.length > 1 ? args[1] : LIGHTJAMS_HOST);
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_PORT)).setValue(LIGHTJAMS_PORT);
		((TextParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_LIGHTS_MAP_FILE)).setValue(args.length > 0 ? args[0] : LIGHTJAMS_SENSORS_FILE);
		((FlagParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_INVERT)).setValue(LIGHTJAMS_INVERT);
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MIN_INTENSITY)).setValue(LIGHTJAMS_MIN_INTENSITY);
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MAX_INTENSITY)).setValue(LIGHTJAMS_MAX_INTENSITY);
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MIN_IDDLE)).setValue(LIGHTJAMS_MIN_IDDLE);
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MAX_IDDLE)).setValue(LIGHTJAMS_MAX_IDDLE);
		((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_FF_SPEED)).setValue(LIGHTJAMS_FF_SPEED);
        ((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_FADE_SPEED)).setValue(LIGHTJAMS_FADE_SPEED);
        ((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MAX_POS_STEP)).setValue(LIGHTJAMS_MAX_POS_STEP);
        ((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MAX_NEG_STEP)).setValue(LIGHTJAMS_MAX_NEG_STEP);
        ((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MIN_RADIUS)).setValue(LIGHTJAMS_MIN_RADIUS);
        ((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_MAX_RADIUS)).setValue(LIGHTJAMS_MAX_RADIUS);
        ((TextParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_ADDRESS)).setValue(LIGHTJAMS_ADDRESS);
        ((NumberParameter) lighterAgent.getParameters().get(LightJamsAgent.PARAM_FIRST_CHANNEL)).setValue(LIGHTJAMS_FIRST_CHANNEL);
        
		// Agent is wrapped into a custom element
		CustomElement customLighterAgent = new CustomElement(lighterAgent, lighterAgent.getName(), 16711680);
		
		// We add LightJams agent to scene
		facade.addElement(customLighterAgent, 1, 0, false);

		// We launch Performance animation, which is controlled by Processing.
		System.out.println("Starting...");
		// Setting equal minimum and maximum idle values gives a fixed 60-update gap between
		// fireflies flashes.
		facade.play();
	}
}
