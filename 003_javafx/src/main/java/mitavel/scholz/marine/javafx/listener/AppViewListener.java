package mitavel.scholz.marine.javafx.listener;

import javafx.scene.paint.Color;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.presenter.event.ContextEvent;

/**
 * Listener interface for {@link AppView}.
 *
 */
public interface AppViewListener {

    /**
     * Fires an application's context event.
     *
     * @param eventType
     */
    void fireContextEvent(ContextEvent.ContextEventType eventType);

    /**
     * Indicates that a custom element has been saved from the popup widget.
     *
     * @param customElement
     */
    void saveCustomElement(CustomElement customElement);

    /**
     * Indicates that a transition has been updated from the popup widget.
     *
     * @param transition
     */
    void updateTransition(Transition transition);

    /**
     * Indicates that the background color has been changed.
     *
     * @param backgroundColor
     */
    void setBackgroundColor(Color backgroundColor);

    /**
     * Indicates that a predefined shortcut has been fired within the application.
     *
     * @param shortcut
     */
    void fireCommand(int shortcut);
}
