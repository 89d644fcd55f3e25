/*
 * Manual entry point that opens a new performance, wraps one ReaperAgent in a CustomElement, adds
 * it to the facade and starts playback. An optional first argument sets the agent's target host
 * before the element is built.
 */
package mitavel.scholz.marine.agent.reaper.test;

import mitavel.scholz.marine.agent.reaper.ReaperAgent;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class ReaperAgentTest {

	public static void main(String[] args) {

		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.newPerformance();

		ReaperAgent reaper = new ReaperAgent();
		// The Reaper host comes from the first argument, if given.
		if (args.length > 0)
			((TextParameter) reaper.getParameters().get(ReaperAgent.PARAM_TARGET_HOST)).setValue(args[0]);
		CustomElement customReaper = new CustomElement(reaper, reaper.getName(),
				255);

		facade.addElement(customReaper, 0, 0, false);

		System.out.println("Starting...");
		facade.play();

	}

}
