package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.transition.Transition;

/**
 * Listener interface for {@link PopupWidget}.
 *
 */
public interface PopupWidgetListener {

    /**
     * Indicates that a custom element has been saved.
     *
     * @param customElement
     */
    void saveCustomElement(CustomElement customElement);

    /**
     * Indicates that a transition has been updated.
     *
     * @param lastTransition
     */
    void updateTransition(Transition lastTransition);
}
