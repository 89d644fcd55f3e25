package mitavel.scholz.marine.javafx.listener;

import mitavel.scholz.marine.javafx.model.enums.PerformanceAction;

/**
 * Listener interface for {@link PerformanceActionWidget}.
 *
 */
public interface PerformanceActionWidgetListener {

    /**
     * Indicates that a performance action has been activated.
     *
     * @param performanceAction
     */
    void onPerformanceActionClick(PerformanceAction performanceAction);
}
