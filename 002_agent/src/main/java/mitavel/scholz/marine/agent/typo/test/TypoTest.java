/*
 * Configures the shared performance facade from a calibration file, registers one Typo element
 * wrapped in a CustomElement, then starts playback.
 */
package mitavel.scholz.marine.agent.typo.test;

import mitavel.scholz.marine.agent.typo.Typo;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;

public class TypoTest {

	public static void main(String[] args) {
		PerformanceFacade _facade = PerformanceFacade.getInstance();
		// When given, the first command-line argument replaces the built-in calibration path; any
		// further arguments are ignored.
		_facade.loadCalibrationFile(args.length > 0 ? args[0] : "C:\\git\\marine-agent\\typo\\config\\calibration.properties");
		_facade.setProjectionPlane(ProjectionPlane.WALL);
		_facade.setBackgroundColor(0xFFFFFFFF);
		_facade.newPerformance();
		
		Element element = new Typo();

		// The same Typo instance supplies both the wrapped element and the name it is registered
		// under.
		CustomElement jointElement = new CustomElement(element, element.getName(), 0xFFFF);
		_facade.addElement(jointElement, 1, 0, false);

		System.out.println("Starting...");
		_facade.play();
	}
}
