/*
 * Carries one Transition to each LoadTransitionConfigEventHandler registered on the bus, which
 * receives it through onLoadTransitionConfigEvent when the event is fired.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.util.Event;

public class LoadTransitionConfigEvent extends Event<LoadTransitionConfigEventHandler> {

	private Transition transition;

	public LoadTransitionConfigEvent(Transition transition) {
		this.transition = transition;
	}

	public void dispatch(LoadTransitionConfigEventHandler handler) {
		handler.onLoadTransitionConfigEvent(transition);
	}

}
