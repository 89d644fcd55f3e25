/*
 * Runnable that watches registered transitions, including through keyboard input, and notifies its
 * callback processors when one fires; stop ends its work.
 */
package mitavel.scholz.marine.core.performance;

import java.util.List;

import mitavel.scholz.marine.core.performance.transition.Transition;

public interface ITransitionListener extends Runnable {
	
	public void addCallbackProcessor(ITransitionCallbackProcessor processor);
	
	public void removeCallbackProcessor(ITransitionCallbackProcessor processor);

	public List<ITransitionCallbackProcessor> getCallbackProcessors();
	
	public void addTransition(Transition transition);
	
	public void removeTransition(Transition transition);
	
	public void processKeyboardInput(char key, int keyCode);
	
	public void stop();

}
