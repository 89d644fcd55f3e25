/*
 * Runs a single performance with a picture effects agent set to saturation. main resets the shared
 * facade and sets the background, floor projection and input alignment. It then fills each agent
 * parameter by casting its map entry to the parameter type, wraps the agent in a CustomElement,
 * adds it and plays. Only the folder path can come from the command line, as the first argument.
 */
package mitavel.scholz.marine.agent.pictures.test;

import mitavel.scholz.marine.agent.pictures.PictureEffect;
import mitavel.scholz.marine.agent.pictures.PictureEffectsAgent;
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
 * Test class for the pictures manipulation agent.
 * 
 */
public class PictureEffectsTest {
	
	// agent parameters constants
	private static final String PATH_A = "D:\\Doutorado\\Catastrofes\\Performer\\Parte2\\B";
	/**
	 * Built once at class load and passed as the feature selection value.
	 */
	private static final Feature FEATURE = FeatureFactory.buildHighestPointFeature(0f);
	private static final JointEnum JOINT = null;
	/**
	 * Lower and upper value parameters of 0.2 and 0.6, a band 0.4 wide.
	 */
	private static final float MIN_VALUE = 0.2f;
	private static final float MAX_VALUE = 0.6f;
	private static final int SWITCH_BY_TIME = 30;
	private static final boolean FOLLOW_PERFORMER = false;
	private static final int FADING_FRAMES = 10;
	/**
	 * SATURATION is picked from the PictureEffect enum and set through the effect selection
	 * parameter, while INVERT and STRENGTH go to their own flag and number parameters.
	 */
	private static final PictureEffect EFFECT = PictureEffect.SATURATION;
	private static final boolean INVERT = true;
	private static final float STRENGTH = 1.0f;
	

	/**
	 * Declares Exception, so any failure during setup or play propagates out of main uncaught.
	 */
	public static void main(String[] args) throws Exception {
		// build core components
		PerformanceFacade facade = PerformanceFacade.getInstance();
		// A new performance is made on the shared facade before any setting or element is applied
		// to it.
		facade.newPerformance();
		facade.setBackgroundColor(0xFF000000);
		facade.setProjectionPlane(ProjectionPlane.FLOOR);
		facade.setInputDeviceHorizontalAlignment();

		// create the agent
		Element imgAgent = new PictureEffectsAgent();
		( (TextParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_PATH_1) ).setValue( args.length > 0 ? args[0] : PATH_A );
		( (SelectionParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_FEATURE) ).setValue( FEATURE );
		( (SelectionParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_JOINT) ).setValue( JOINT );
		( (NumberParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_MIN_VALUE) ).setValue( MIN_VALUE );
		( (NumberParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_MAX_VALUE) ).setValue( MAX_VALUE );
		( (NumberParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_SWITCH_BY_TIME) ).setValue( SWITCH_BY_TIME );
		( (FlagParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_FOLLOW_PERFORMER) ).setValue( FOLLOW_PERFORMER );
		( (NumberParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_FADING_FRAMES) ).setValue( FADING_FRAMES );
		( (SelectionParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_EFFECT) ).setValue( EFFECT );
		( (NumberParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_EFFECT_STRENGTH) ).setValue( STRENGTH );
		( (FlagParameter)imgAgent.getParameters().get(PictureEffectsAgent.PARAM_INVERT) ).setValue( INVERT );
		
		// create a custom element to force the agent to be used
		CustomElement customImgAgent = new CustomElement( imgAgent, imgAgent.getName(), 0xff0000 );
		// The wrapper holding the agent, not the agent itself, is what gets added to the facade.
		facade.addElement( customImgAgent, 0, 0, false );

		// start performance
		System.out.println("Starting...");
		// play is called last, after the element has been added.
		facade.play();
	}

}
