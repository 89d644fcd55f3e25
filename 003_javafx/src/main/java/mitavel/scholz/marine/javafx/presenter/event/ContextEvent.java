/*
 * Carries one toolbar context action (load, open, save or save as) to each ContextEventHandler
 * registered on the event bus, passing only the enum value.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.javafx.util.Event;

public class ContextEvent extends Event<ContextEventHandler> {

    private ContextEventType eventType;

    public ContextEvent(ContextEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * The stored type is handed over unchanged, so handlers branch on it themselves.
     */
    public void dispatch(ContextEventHandler handler) {
        handler.onContextEvent(eventType);
    }

    public enum ContextEventType {
        LOAD, OPEN, SAVE, SAVE_AS
    }

}
