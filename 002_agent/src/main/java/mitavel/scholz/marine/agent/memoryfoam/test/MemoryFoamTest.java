/*
 * Starts a floor-projected performance holding one MemoryFoam element: it loads calibration, sets
 * a white background, adds the element and then hands control to the facade's play loop.
 */
package mitavel.scholz.marine.agent.memoryfoam.test;

import mitavel.scholz.marine.agent.memoryfoam.MemoryFoam;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;

public class MemoryFoamTest {

	public static void main(String[] args) {
		
		PerformanceFacade facade = PerformanceFacade.getInstance();
		// A first command-line argument, if given, replaces the built-in calibration path.
		facade.loadCalibrationFile(args.length > 0 ? args[0] : "C:\\git\\marine-agent\\memoryfoam\\config\\calibration.properties");
		facade.setProjectionPlane(ProjectionPlane.FLOOR);
		facade.setBackgroundColor(0xFFFFFFFF);
		facade.newPerformance();
		
		Element element = new MemoryFoam();
		CustomElement el = new CustomElement(element, element.getName(), 65535);
		facade.addElement(el, 1, 0, false);
		
		System.out.println("Starting...");
		
		facade.play();
	}
}
