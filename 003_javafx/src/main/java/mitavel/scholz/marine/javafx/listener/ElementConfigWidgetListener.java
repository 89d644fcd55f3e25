package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.element.CustomElement;

/**
 * Listener interface for the {@link ElementConfigWidget}.
 *
 */
public interface ElementConfigWidgetListener {

    /**
     * Indicates that the configuration for an element is done.
     *
     * @param customElement
     */
    void onSaveElementConfigClick(CustomElement customElement);

    /**
     * Indicates that the configuration is canceled.
     */
    void onCancelElementConfigClick();
}
