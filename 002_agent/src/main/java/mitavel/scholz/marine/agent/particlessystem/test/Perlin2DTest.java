/*
 * Runs a floor projection with one particle element: it prepares the projection, loads the
 * calibration file named by the first argument or a default path, registers the element, and then
 * starts the performance.
 */
package mitavel.scholz.marine.agent.particlessystem.test;

import mitavel.scholz.marine.agent.particlessystem.PerlinAgent2D;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;

public class Perlin2DTest {

	/**
	 * State the element starts in; it is passed to addElement when the element is registered.
	 */
	public static final int INITIAL_STATE = 0;
	
	public static final int NUM_PARTICLES = 3000;
	public static final int MIN_RADIUS = 4;
	public static final int MAX_RADIUS = 9;
	public static final int COLOR = 0xFFFFFFFF;
	public static final boolean RANDOM_COLOR = true;
	public static final boolean CONFETTI = false;
	
	public static void main(String[] args) {
		
		// perfomance initialization
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.prepareProjection(0xFF000000, 2, ProjectionPlane.FLOOR);
		// The first argument names the calibration file; the default is an absolute Windows path.
		String calibrationFile = args.length > 0 ? args[0] : "C:\\git\\marine-agent\\particlessystem\\config\\calibration.properties";
		facade.loadCalibrationFile(calibrationFile);

		// custom element initialization/registration
		PerlinAgent2D element = new PerlinAgent2D();
		// Wraps the agent in a custom element that takes the agent's own name.
		CustomElement customElement = new CustomElement(element, element.getName(), 0x00FF0000);
		facade.addElement(customElement, 1, INITIAL_STATE, false);

		// performance starts!
		System.out.println("Starting...");
		// Runs last, once the projection, the calibration and the element are all in place.
		facade.play();
	}
}
