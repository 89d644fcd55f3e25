/*
 * Sets up a performance holding a ReaperPlayer element and a SkeletonAgent, then starts it. A new
 * performance is created before any element is added, and both elements are added before play is
 * called. The ReaperPlayer's Reaper host and configuration file parameters are set from the
 * command line before it is wrapped and added.
 */
package mitavel.scholz.marine.agent.reaperplayer.test;

import mitavel.scholz.marine.agent.reaperplayer.ReaperPlayer;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;

public class Test {

	public static void main(String[] args) {
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.setBackgroundColor(-1);
		
		facade.newPerformance();

	    // Carrega o elemento
	    ReaperPlayer element = new ReaperPlayer();
		// The Reaper host and the configuration file come from the arguments, if given.
		if (args.length > 0)
			((TextParameter) element.getParameters().get(ReaperPlayer.PARAM_REAPER_IP)).setValue(args[0]);
		// Arguments are positional, so a configuration file can only be given after a host
		// argument.
		if (args.length > 1)
			((TextParameter) element.getParameters().get(ReaperPlayer.PARAM_CONFIG_FILE)).setValue(args[1]);
		CustomElement customElement = new CustomElement(element, element.getName(), 65535);
		
		SkeletonAgent skeleton  = new SkeletonAgent();
	    CustomElement skeletonElement = new CustomElement(skeleton, skeleton.getName(), 65280);
	    
		facade.addElement(customElement, 1, 0, false);
	    facade.addElement(skeletonElement, 2, 0, false);
		System.out.println("Starting...");
		facade.play();
	}

}
