/*
 * Marker type that bounds the handler parameter of Event and EventBus; it declares no methods.
 */
package mitavel.scholz.marine.javafx.util;

public interface EventHandler {

}
