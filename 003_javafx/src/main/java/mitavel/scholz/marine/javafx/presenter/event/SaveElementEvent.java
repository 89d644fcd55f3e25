/*
 * Carries one CustomElement to each SaveElementEventHandler registered on the bus, delivering it
 * through onSaveElementEvent when the event is fired.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.javafx.util.Event;

public class SaveElementEvent extends Event<SaveElementEventHandler> {

    private CustomElement customElement;

    public SaveElementEvent(CustomElement customElement) {
        this.customElement = customElement;
    }

    public void dispatch(SaveElementEventHandler handler) {
        handler.onSaveElementEvent(customElement);
    }

}
