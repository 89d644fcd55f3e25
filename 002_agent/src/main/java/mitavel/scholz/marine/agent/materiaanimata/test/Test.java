/*
 * Sets up and starts a performance holding a MateriaAnimata element and a skeleton agent, each
 * wrapped in a CustomElement with its own color. Before the elements are added, some
 * MateriaAnimata parameters are set by index, and two more are taken from the command-line
 * arguments when those are given.
 */
package mitavel.scholz.marine.agent.materiaanimata.test;

import mitavel.scholz.marine.agent.materiaanimata.MateriaAnimata;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class Test {

	public static void main(String[] args) {

		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.setBackgroundColor(0xffffffff);
		facade.newPerformance();

		MateriaAnimata element = new MateriaAnimata();
		CustomElement customElement = new CustomElement(element, element
				.getName(), 0x0000ffff);

		SkeletonAgent skeleton = new SkeletonAgent();
		CustomElement skeletonElement = new CustomElement(skeleton, skeleton
				.getName(), 0x0000ff00);

		((TextParameter) element.getParameters().get(
				21)).setValue("1,2,3,4,5,6,7,8,9,10,11,12");
		((NumberParameter) element.getParameters().get(
				19)).setValue(100f);
		// The Reaper host and the sensors file come from the arguments, if given.
		if (args.length > 0)
			((TextParameter) element.getParameters().get(MateriaAnimata.PARAM_OSC_HOST)).setValue(args[0]);
		// Each argument is applied only when it is present, so running with fewer arguments leaves
		// the matching parameter at the value the element was created with.
		if (args.length > 1)
			((TextParameter) element.getParameters().get(MateriaAnimata.PARAM_SENSOR_POSITIONS_FILE)).setValue(args[1]);

		facade.addElement(customElement, 1, 0, false);
		facade.addElement(skeletonElement, 2, 0, false);

		System.out.println("Starting...");

		// play is called last, after both elements are configured and added to the new
		// performance.
		facade.play();
	}

}
