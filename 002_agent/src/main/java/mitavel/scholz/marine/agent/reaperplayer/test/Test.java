package mitavel.scholz.marine.agent.reaperplayer.test;

import mitavel.scholz.marine.agent.reaperplayer.ReaperPlayer;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;

/**
 * Starts a performance with a Reaper player element and a skeleton agent, each wrapped as a custom
 * element, then begins playback.
 */
public class Test {

	public static void main(String[] args) {
		PerformanceFacade facade = PerformanceFacade.getInstance();
		facade.setBackgroundColor(-1);
		
		facade.newPerformance();

	    // Carrega o elemento
	    ReaperPlayer element = new ReaperPlayer();
		// The integer passed alongside the element is an opaque value handed to CustomElement; the
		// skeleton uses a different one.
		CustomElement customElement = new CustomElement(element, element.getName(), 65535);
		
		SkeletonAgent skeleton  = new SkeletonAgent();
	    CustomElement skeletonElement = new CustomElement(skeleton, skeleton.getName(), 65280);
	    
		// Added before play() so both elements are part of the new performance when it starts.
		facade.addElement(customElement, 1, 0, false);
	    facade.addElement(skeletonElement, 2, 0, false);
		System.out.println("Starting...");
		facade.play();
	}

}
