/*
 * Contract for the performance editing screen: loading plugin and custom elements into its lists,
 * opening and saving a performance (each returning a String), a boolean discard confirmation, and
 * reloading transitions, tracks or the whole performance.
 */
package mitavel.scholz.marine.javafx.view;

import java.util.List;

import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.plugin.ElementPlugin;

public interface PerformanceCreationView {

	void loadPerformance();

	void loadAllElements(List<ElementPlugin> elements);

	void clearElements();

	void loadCustomElements(List<CustomElement> elements);

	void loadElement(CustomElement element);

	String openPerformance();

	String savePerformance();

	Performance getPerformance();

	boolean showPerformanceDiscardConfirmDialog();

	void reloadTransitions();

	void reloadTracks();

	void reloadPerformance();

}
