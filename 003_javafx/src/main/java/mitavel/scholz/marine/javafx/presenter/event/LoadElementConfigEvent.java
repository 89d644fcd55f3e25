/*
 * Asks handlers to open an element configuration, either for a plain Element with its directory or
 * for an existing CustomElement.
 */
package mitavel.scholz.marine.javafx.presenter.event;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.javafx.util.Event;

public class LoadElementConfigEvent extends Event<LoadElementConfigEventHandler> {

	private Element element;
	private String directory;
	private CustomElement customElement;

	public LoadElementConfigEvent(Element element, String directory) {
		this.element = element;
		this.directory = directory;
	}

	public LoadElementConfigEvent(CustomElement customElement) {
		this.customElement = customElement;
	}

	public void dispatch(LoadElementConfigEventHandler handler) {
		// The first constructor leaves customElement null and the second leaves element null, so a
		// non-null element picks the two-argument overload; an event built with a null element
		// goes to the CustomElement overload.
		if (element != null) {
			handler.onLoadElementConfigEvent(element, directory);
		} else {
			handler.onLoadElementConfigEvent(customElement);
		}
	}

}
