/*
 * Displays one performance action, such as a command or timer transition, as a labelled icon that
 * can be dragged or double-clicked. setAction derives the label text, style classes and tooltip
 * from the enum value. The drag payload carries the class name and that text separated by a
 * semicolon. A primary-button double click passes the action to the registered
 * PerformanceActionWidgetListener.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;

import mitavel.scholz.marine.javafx.listener.PerformanceActionWidgetListener;
import mitavel.scholz.marine.javafx.model.enums.PerformanceAction;

/**
 * PerformanceActionWidget represents a widget with a performance action e.g. timer.
 * Action widgets are draggable.
 */
public class PerformanceActionWidget extends Widget {
    /**
     * Tooltip texts exist only for COMMAND and TIMER; any other action gets no tooltip.
     */
    private static final String COMMAND_TRANSITION_TOOLTIP = "Command Transition";
    private static final String TIMER_TRANSITION_TOOLTIP = "Timer Transition";

    //region FXML components
    @FXML private Pane icon;
    @FXML private Label label;
    @FXML private String actionText;
    //endregion
    private PerformanceAction action;
    private PerformanceActionWidgetListener eventListener;
    private Tooltip tooltip;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        root.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Unlike element slots, a drag always starts; if neither setAction nor
                // setActionText has run, actionText is null and the payload ends in "null".
                Dragboard db = root.startDragAndDrop(TransferMode.MOVE);
                ClipboardContent content = new ClipboardContent();
                content.putString(PerformanceActionWidget.class.getCanonicalName() + ";" + actionText);
                db.setContent(content);
                event.consume();
            }
        });

        root.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Only a primary-button double click reaches the listener; single clicks and other
                // buttons do nothing here.
                if(event.getButton().equals(MouseButton.PRIMARY)){
                    if(event.getClickCount() == 2){
                        eventListener.onPerformanceActionClick(action);
                    }
                }
            }
        });
    }

    /**
     * Setting performance action type.
     * @param action Performance action type.
     */
    public void setAction(PerformanceAction action) {
        this.action = action;

        if(this.action != null) {
            String actionString = this.action.toString();
            setActionText(actionString);
        }

        // Resetting to null first means label.setTooltip(null) removes an earlier tooltip when the
        // new action has none.
        tooltip = null;

        if(PerformanceAction.COMMAND.equals(this.action))
            tooltip = new Tooltip(COMMAND_TRANSITION_TOOLTIP);
        else if(PerformanceAction.TIMER.equals(this.action))
            tooltip = new Tooltip(TIMER_TRANSITION_TOOLTIP);

        label.setTooltip(tooltip);
        if(tooltip != null)
            tooltip.getStyleClass().add("tooltip");
    }

    /**
     * Setting performance action text.
     * @param actionText Performance action text.
     */
    public void setActionText(String actionText) {
        this.actionText = actionText;

        if(this.actionText != null) {
            // Class names use the lowercased text, so "TIMER" gives "action-icon-timer" and
            // "action-label-timer".
            icon.getStyleClass().add("action-icon-" + this.actionText.toLowerCase());
            label.getStyleClass().add("action-label-" + this.actionText.toLowerCase());

            label.setText(this.actionText);
        }
    }

    @FXML
    public void onActionClick(MouseEvent event) {

    }

    /**
     * Register an event listener.
     * @param listener Event listener.
     */
    @Override
    public void addEventListener(EventListener listener) {
        // A listener of any other type is ignored.
        if(listener instanceof PerformanceActionWidgetListener)
            eventListener = (PerformanceActionWidgetListener)listener;
    }

    @Override
    public double getWidth() {
        return 0;
    }

    @Override
    public double getHeight() {
        return 0;
    }
}
