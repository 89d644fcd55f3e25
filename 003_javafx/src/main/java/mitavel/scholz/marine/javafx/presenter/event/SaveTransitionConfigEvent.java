/*
 * Carries one Transition to each SaveTransitionConfigEventHandler registered on the bus,
 * delivering it through onSaveTransitionConfigEvent when the event is fired.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.util.Event;

public class SaveTransitionConfigEvent extends Event<SaveTransitionConfigEventHandler> {

	private Transition transition;

	public SaveTransitionConfigEvent(Transition transition) {
		this.transition = transition;
	}

	public void dispatch(SaveTransitionConfigEventHandler handler) {
		handler.onSaveTransitionConfigEvent(transition);
	}

}
