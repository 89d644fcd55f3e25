/*
 * Routes events to handlers by handler interface: addHandler files a handler under its Class key,
 * and fireEvent looks up the list stored under the event's associated type and dispatches to each
 * entry in registration order.
 */
package mitavel.scholz.marine.javafx.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    /**
     * Keyed by the handler interface's Class object, which is also what Event.getAssociatedType
     * returns for lookup.
     */
    private final Map<Object, List<? extends EventHandler>> handlers = new HashMap<Object, List<? extends EventHandler>>();

    @SuppressWarnings("unchecked")
    public <H extends EventHandler> void addHandler(Class<H> handlerType, H handler) {
        List<H> eventHandlers = (List<H>) handlers.get(handlerType);
        if (eventHandlers == null) {
            eventHandlers = new ArrayList<H>();
            handlers.put(handlerType, eventHandlers);
        }

        // Registering the same handler twice for one type is ignored, since contains compares with
        // equals, so each handler is dispatched at most once per event.
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    @SuppressWarnings("unchecked")
    public <H extends EventHandler> void fireEvent(Event<H> event) {
        List<? extends EventHandler> eventHandlers = handlers.get(event.getAssociatedType());
        // Firing an event whose handler type has no registrations does nothing.
        if (eventHandlers != null) {
            for (EventHandler handler : eventHandlers) {
                ((Event<EventHandler>) event).dispatch(handler);
            }
        }
    }

}
