/*
 * Launches a performance with an Abajour element and a built-in skeleton agent, each wrapped in a
 * CustomElement with its own color. The facade singleton gets its background color and a new
 * performance before any element is added, and play is called only after both elements are placed.
 */
package mitavel.scholz.marine.agent.abajour.test;

import mitavel.scholz.marine.agent.abajour.Abajour;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class Test
{
	public static void main(String[] args)
	{
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.setBackgroundColor(0xFFFFFFFF);
		facade.newPerformance();
		
		Abajour element = new Abajour(); 
		// The sensors file comes from the first argument, if given.
		if (args.length > 0)
			((TextParameter) element.getParameters().get(Abajour.PARAM_MARKER_FILE)).setValue(args[0]);
		CustomElement customElement = new CustomElement(element, element.getName(), 0x0000FFFF);
		SkeletonAgent skeleton = new SkeletonAgent();
		CustomElement skeletonElement = new CustomElement(skeleton, skeleton.getName(), 0x0000FF00);
		
		facade.addElement(customElement, 1, 0, false);
		facade.addElement(skeletonElement, 2, 0, false);
		
		System.out.println("Starting...");
		// Playback starts last, once both elements are in the performance.
		facade.play();
	}
}
