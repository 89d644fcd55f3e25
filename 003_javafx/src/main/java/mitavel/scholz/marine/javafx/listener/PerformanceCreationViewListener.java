package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.Transition;

/**
 * Listener interface for {@link PerformanceCreationView}.
 *
 */
public interface PerformanceCreationViewListener {

    /**
     * Indicates that the configuration for a (resource) element is done.
     *
     * @param element
     * @param jarPath
     */
    void loadElementConfig(Element element, String jarPath);

    /**
     * Indicates that a (resource) element has been removed.
     *
     * @param element
     * @param jarPath
     */
    void removeElement(Element element, String jarPath);

    /**
     * Indicates that the configuration for a custom element is done.
     *
     * @param element
     */
    void loadElementConfig(CustomElement element);

    /**
     * Indicates that a custom element has been removed.
     *
     * @param element
     */
    void removeElement(CustomElement element);

    /**
     * Indicates that the configuration for a transition is done.
     *
     * @param transition
     */
    void loadTransitionConfig(Transition transition);

    /**
     * Indicates that a new component has been imported into the performance.
     *
     * @param componentPath
     */
    void importElement(String componentPath);

    /**
     * Indicates the start of a whole performance.
     */
    void play();

    /**
     * Indicates the stop of a whole performance.
     */
    void stop();

    /**
     * Indicates a pause during the performance.
     */
    void moveForward();

    /**
     * Indicates a undo of a pause during the performance.
     */
    void moveBackward();

    /**
     * Indicates a state change of the performance of the select element depending on performance change.
     *
     * @param changed
     */
    public void setChanged(boolean changed);
}
