package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;

/**
 * Listener interface for {@link PerformanceElementWidget}.
 *
 */
public interface PerformanceElementWidgetListener {

    /**
     * Indicates that a (resource) element has been selected.
     *
     * @param element
     * @param clickCount transient parameter which contains the click count of the current click action
     * @param jarPath
     * @param moduleExists
     */
    void onPerformanceElementClick(Element element, int clickCount, String jarPath, boolean moduleExists);

    /**
     * Indicates that a custom element has been selected.
     *
     * @param customElement
     * @param clickCount    transient parameter which contains the click count of the current click action
     * @param moduleExists
     */
    void onPerformanceElementClick(CustomElement customElement, int clickCount, boolean moduleExists);
    
    /**
     * Indicates a double click on a custom element.
     * 
     * @param customElement 
     */
    void onPerformanceElementDoubleClick(CustomElement customElement);
}
