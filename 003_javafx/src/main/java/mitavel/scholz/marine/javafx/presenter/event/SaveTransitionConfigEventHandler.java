/*
 * Receiver for SaveTransitionConfigEvent; the bus passes it the Transition held by the event.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.util.EventHandler;

public interface SaveTransitionConfigEventHandler extends EventHandler {

	void onSaveTransitionConfigEvent(Transition transition);

}
