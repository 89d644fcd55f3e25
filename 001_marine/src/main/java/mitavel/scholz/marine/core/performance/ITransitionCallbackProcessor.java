/*
 * Receives a callback from a transition listener when a transition fires.
 */
package mitavel.scholz.marine.core.performance;

import mitavel.scholz.marine.core.performance.transition.Transition;

public interface ITransitionCallbackProcessor {
	
	public void transitionFired(Transition transition);

}
