/*
 * Receiver for LoadElementConfigEvent, with one overload for a plain element plus its directory
 * and one for an existing CustomElement.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.javafx.util.EventHandler;

public interface LoadElementConfigEventHandler extends EventHandler {

    void onLoadElementConfigEvent(Element element, String directory);

    void onLoadElementConfigEvent(CustomElement element);

}
