/*
 * Receiver side of ContextEvent; the bus calls onContextEvent once per fired event with that
 * event's type.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.javafx.util.EventHandler;

public interface ContextEventHandler extends EventHandler {

	void onContextEvent(ContextEvent.ContextEventType eventType);

}
