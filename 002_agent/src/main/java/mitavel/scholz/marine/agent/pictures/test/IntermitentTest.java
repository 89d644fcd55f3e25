/*
 * Builds one performance, configures a saturation agent entirely through its parameter map, and
 * starts it. main first resets the shared facade and sets its display options. It then creates the
 * agent, casts each entry of getParameters() to its parameter type and assigns one constant per
 * key. Finally it wraps the agent in a CustomElement, adds it and calls play. Two optional
 * command-line arguments replace the two folder paths, and every other value comes from the
 * constants above main.
 */
package mitavel.scholz.marine.agent.pictures.test;

import mitavel.scholz.marine.agent.pictures.SaturationIntermitentAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

/**
 * Each constant is assigned to exactly one agent parameter in main, so changing a run means
 * editing a value here rather than the setter calls.
 */
public class IntermitentTest {

	// ----- agent config -----
	// input and output configuration
	private static final String PATH_A = "D:\\Doutorado\\Catastrofes\\Performer\\Parte2\\A";
	/**
	 * The feature instance is built once when the class loads and handed to the agent as the
	 * feature selection value.
	 */
	private static final Feature FEATURE = FeatureFactory.buildHighestPointFeature(0f);
	/**
	 * This null is passed through unchanged as the joint selection value.
	 */
	private static final JointEnum JOINT = null;
	/**
	 * Paired with MAX_VALUE as the agent's lower and upper value parameters, giving a band 0.2
	 * wide from 0.4 to 0.6.
	 */
	private static final float MIN_VALUE = 0.4f;
	private static final float MAX_VALUE = 0.6f;
	private static final boolean SWITCH_ON_BOTTON = true;
	private static final boolean SWITCH_ON_TOP = false;
	private static final boolean FOLLOW_PERFORMER = false;
	private static final int FADING_FRAMES = 5;

	/**
	 * Used for the second path parameter unless a second command-line argument is given.
	 */
	private static final String PATH_B = "D:\\Doutorado\\Catastrofes\\Performer\\Parte2\\B";
	private static final boolean FLIP_CORRESP = false;
	private static final int FLIP_TIME = 10;
	/**
	 * Lower and upper image-duration bounds of 30 and 90, so the upper one is three times the
	 * lower.
	 */
	private static final int IMG_DUR_MIN = 30;
	private static final int IMG_DUR_MAX = 90;
	/**
	 * Probability bounds of 0.3 and 0.7, passed to the agent's probability minimum and maximum
	 * parameters.
	 */
	private static final float PROBABILITY_MIN = 0.3f;
	private static final float PROBABILITY_MAX = 0.7f;
	/**
	 * Saturation settings: stepping from 0.0 to 1.0 by 0.1 takes ten increments, and EFFECT_PACE
	 * feeds the saturation pace parameter.
	 */
	private static final float EFFECT_MIN = 0.0f;
	private static final float EFFECT_MAX = 1.0f;
	private static final float EFFECT_INCREMENT = 0.1f;
	private static final int EFFECT_PACE = 1;

	/**
	 * Simple test method to create a performance and run it.
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		// build core components
		PerformanceFacade facade = PerformanceFacade.getInstance();
		// The facade is a shared instance, so a new performance is started on it before any
		// display setting or element is applied.
		facade.newPerformance();
		// Opaque black as a packed ARGB int.
		facade.setBackgroundColor(0xFF000000);
		facade.setProjectionPlane(ProjectionPlane.FLOOR);
		facade.setInputDeviceHorizontalAlignment();

		// ----- create the agent -----
		Element imgAgent = new SaturationIntermitentAgent();
		// input and output config
		((TextParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_PATH_1)).setValue(args.length > 0 ? args[0] : PATH_A);
		((SelectionParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_FEATURE)).setValue(FEATURE);
		((SelectionParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_JOINT)).setValue(JOINT);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_MIN_VALUE)).setValue(MIN_VALUE);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_MAX_VALUE)).setValue(MAX_VALUE);
		((FlagParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_SWITCH_ON_BOTTOM)).setValue(SWITCH_ON_BOTTON);
		((FlagParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_SWITCH_ON_TOP)).setValue(SWITCH_ON_TOP);
		((FlagParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_FOLLOW_PERFORMER)).setValue(FOLLOW_PERFORMER);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_FADING_FRAMES)).setValue(FADING_FRAMES);
		// intermittent effects
		((TextParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_PATH_2)).setValue(args.length > 1 ? args[1] : PATH_B);
		((FlagParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_FLIP_CORRESP)).setValue(FLIP_CORRESP);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_FLIP_TIME)).setValue(FLIP_TIME);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_IMG_DURATION_MIN)).setValue(IMG_DUR_MIN);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_IMG_DURATION_MAX)).setValue(IMG_DUR_MAX);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_PROBABILITY_MIN)).setValue(PROBABILITY_MIN);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_PROBABILITY_MAX)).setValue(PROBABILITY_MAX);
		// effect parameters
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_SATURATION_MIN)).setValue(EFFECT_MIN);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_SATURATION_MAX)).setValue(EFFECT_MAX);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_SATURATION_INCREMENT)).setValue(EFFECT_INCREMENT);
		((NumberParameter) imgAgent.getParameters().get(SaturationIntermitentAgent.PARAM_SATURATION_PACE)).setValue(EFFECT_PACE);

		// create a custom element to force the agent to be used
		CustomElement customImgAgent = new CustomElement(imgAgent, imgAgent.getName(), 0xff0000);
		// Only the CustomElement wrapper, not the bare agent, is added to the facade.
		facade.addElement(customImgAgent, 0, 0, false);

		// start performance
		System.out.println("Starting...");
		// Playback starts only after every parameter is set and the element is added.
		facade.play();
	}

}
