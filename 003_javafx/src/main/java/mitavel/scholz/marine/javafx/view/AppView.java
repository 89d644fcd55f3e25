/*
 * Main-window contract: exposes the pane that hosts sub-views and opens configuration for a plain
 * element with its directory, for a CustomElement or for a Transition.
 */
package mitavel.scholz.marine.javafx.view;

import javafx.scene.layout.Pane;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.Transition;

public interface AppView {

	Pane getViewsContainer();

	void loadElementConfiguration(Element element, String directory);

	void loadElementConfiguration(CustomElement element);

	void loadTransitionConfiguration(Transition transition);

}
