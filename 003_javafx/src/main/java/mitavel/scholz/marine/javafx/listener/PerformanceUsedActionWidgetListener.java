package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.model.enums.PerformanceAction;

/**
 * Listener interface for {@link PerformanceUsedActionWidget}.
 *
 */
public interface PerformanceUsedActionWidgetListener {

    /**
     * Indicates that the configuration for a transition is done.
     *
     * @param transition
     */
    void onPerformanceUsedActionClick(Transition transition);

    /**
     * Indicates that a transition has been removed.
     *
     * @param index
     */
    void removeTransition(int index);

    /**
     * Indicates that a transition has been moved.
     *
     * @param from
     * @param to
     */
    void moveTransition(int from, int to);

    /**
     * Indicates that a transition has been added.
     *
     * @param performanceAction
     * @param index
     */
    void addTransition(PerformanceAction performanceAction, Integer index);
}
