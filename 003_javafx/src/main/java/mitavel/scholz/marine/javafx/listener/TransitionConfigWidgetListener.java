package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.transition.Transition;

/**
 * Listener interface for {@link TransitionConfigWidget}.
 *
 */
public interface TransitionConfigWidgetListener {

    /**
     * Indicates that a transition has been configured and saved.
     *
     * @param transition
     */
    void onSaveTransitionConfigClick(Transition transition);

    /**
     * Indicates a canceled transition configuration.
     */
    void onCancelTransitionConfigClick();
}
