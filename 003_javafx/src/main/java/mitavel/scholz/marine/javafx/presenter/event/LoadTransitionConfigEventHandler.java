/*
 * Receiver for LoadTransitionConfigEvent; the bus hands it the transition stored in the event.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.util.EventHandler;

public interface LoadTransitionConfigEventHandler extends EventHandler {

	void onLoadTransitionConfigEvent(Transition transition);

}
