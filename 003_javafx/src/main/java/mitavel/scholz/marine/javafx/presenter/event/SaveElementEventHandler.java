/*
 * Receiver for SaveElementEvent; the bus passes it the CustomElement held by the event.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.javafx.util.EventHandler;

public interface SaveElementEventHandler extends EventHandler {

    void onSaveElementEvent(CustomElement customElement);

}
