/*
 * Backs one numbered slot in the performance's row of used actions: the slot either holds a
 * Transition or shows an empty placeholder. initialize wires drag-and-drop and swipe handlers onto
 * the root pane. The owner must then call setTransition to fill in the slot's content and index,
 * and register a PerformanceUsedActionWidgetListener through addEventListener. Drags carry a
 * "class name;value" string. A drop onto a slot asks the listener either to move a transition from
 * another slot or to add a new action at this slot. Ctrl-clicks and swipes ask the listener to
 * remove this slot's transition, and plain clicks report the transition to the listener.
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
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.SwipeEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.transition.CommandTransition;
import mitavel.scholz.marine.core.performance.transition.TimerTransition;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.listener.PerformanceUsedActionWidgetListener;
import mitavel.scholz.marine.javafx.model.enums.PerformanceAction;

public class PerformanceUsedActionWidget extends Widget {

    @FXML
    private StackPane root;
    @FXML
    private Pane icon;
    @FXML
    private Label label;
    @FXML
    private Region emptyRegion;

    /**
     * Shared singleton; its last transition index and last element index decide which slots accept
     * drops and whether removal is allowed.
     */
    private PerformanceFacade facade;
    /**
     * Position of this slot, set by setTransition; it is written into outgoing drag payloads and
     * passed to every listener call.
     */
    private int index;
    /**
     * Null means the slot is empty; the drag handlers and setTransition switch style classes on
     * this.
     */
    private Transition transition;
    /**
     * Called without a null check by the drop, swipe and click handlers, so it must be registered
     * before the user can interact with the slot.
     */
    private PerformanceUsedActionWidgetListener eventListener;
    private Tooltip tooltip;

    //<editor-fold defaultstate="collapsed" desc="initialize">
    @Override
    public void initialize(URL url, ResourceBundle resources) {
        // Starts in the empty look; setTransition later adds the filled or empty class to match
        // the real content.
        root.getStyleClass().add("emptyTransitionUsedSlot");

        icon.setVisible(false);
        label.setVisible(false);
        emptyRegion.setVisible(true);

        facade = PerformanceFacade.getInstance();

        /* ==== DRAG N' DROP ACTIONS === */
        root.setOnDragDetected(new EventHandler<MouseEvent>() {

            // Only a filled slot can be dragged; an empty slot lets the gesture go unconsumed.
            @Override
            public void handle(MouseEvent event) {
                //drag n drop is only possible, if a transition is placed on the slot
                if (transition != null) {
                    //start drag n drop action
                    Dragboard db = root.startDragAndDrop(TransferMode.MOVE);

                    //... and store information: the dragged class and a slot index
                    ClipboardContent content = new ClipboardContent();
                    // The payload is "<canonical class name>;<slot index>". For slot 3 the second
                    // part is "3", which the drop handler parses back as the old index for
                    // moveTransition.
                    content.putString(PerformanceUsedActionWidget.class.getCanonicalName() + ";" + index);
                    db.setContent(content);

                    //consume the event once its been handled
                    event.consume();
                }
            }
        });

        root.setOnDragEntered(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // Ignores drags that started on this same pane, so a slot never highlights itself
                // as a target.
                if (event.getGestureSource() != root && event.getDragboard().hasString()) {
                    final String[] dragboardContent = event.getDragboard().getString().split(";");
                    // The first payload part tells the two drag sources apart: another used slot
                    // (a move) or an action widget from the palette (an add).
                    final boolean isDraggingUsedAction = dragboardContent[0].equalsIgnoreCase(PerformanceUsedActionWidget.class.getCanonicalName());
                    final boolean isDraggingActionWidget = dragboardContent[0].equalsIgnoreCase(PerformanceActionWidget.class.getCanonicalName());

                    if (isDraggingUsedAction || isDraggingActionWidget) {
                        root.getStyleClass().remove("usedAction");

                        // A filled slot only gets a shadow; whether it takes the drop is decided
                        // in the drag-over handler.
                        if (transition != null) {
                            //is already filled
                            root.getStyleClass().add("usedActionShadowed");
                        } else {
                            // These bounds match the drag-over rules, so an empty slot is
                            // highlighted exactly when it would accept. With a last transition
                            // index of 2, a move lights slots 0 to 2 and a new action lights slots
                            // 0 to 3, which is the next free slot.
                            if (isDraggingUsedAction && index <= facade.getLastTransitionIndex()) {
                                root.getStyleClass().add("emptyTransitionUsedSlotDroppable");
                                root.getStyleClass().remove("emptyTransitionUsedSlot");
                            } else if (isDraggingActionWidget && index <= facade.getLastTransitionIndex() + 1) {
                                //add a new transition action
                                root.getStyleClass().add("emptyTransitionUsedSlotDroppable");
                                root.getStyleClass().remove("emptyTransitionUsedSlot");
                            }
                        }

                    }
                }

                // Consumed even when nothing matched, so parent nodes never see this drag-entered
                // event.
                event.consume();
            }
        });

        root.setOnDragOver(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // The same self-drop and payload checks as drag-entered, but here they decide
                // acceptance. JavaFX only delivers a drop to a target that accepted a transfer
                // mode.
                if (event.getGestureSource() != root && event.getDragboard().hasString()) {
                    final String[] dragboardContent = event.getDragboard().getString().split(";");
                    final String actualClass = dragboardContent[0];

                    if (actualClass.equalsIgnoreCase(PerformanceActionWidget.class.getCanonicalName())) {
                        //adding a new action
                        if (index <= facade.getLastTransitionIndex() + 1) {
                            // A new action may go onto any existing position or one past the last
                            // transition, which appends it.
                            event.acceptTransferModes(TransferMode.MOVE);
                        }
                    } else if (actualClass.equalsIgnoreCase(PerformanceUsedActionWidget.class.getCanonicalName())) {
                        //moving an action
                        if (index <= facade.getLastTransitionIndex()) {
                            // A moved transition may only land on an occupied index range, never
                            // past the last transition.
                            event.acceptTransferModes(TransferMode.MOVE);
                        }
                    }

                }

                event.consume();
            }
        });

        root.setOnDragDropped(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                // Indices are not checked again here; the drag-over acceptance above already
                // filtered them.
                Dragboard db = event.getDragboard();
                boolean success = false;

                if (db.hasString()) {
                    final String[] dragboardContent = event.getDragboard().getString().split(";");
                    final String actualClass = dragboardContent[0];

                    if (actualClass.equalsIgnoreCase(PerformanceUsedActionWidget.class.getCanonicalName())) {
                        // The second payload part is the source slot index written by the
                        // drag-detected handler.
                        int oldIndex = Integer.parseInt(dragboardContent[1]);
                        eventListener.moveTransition(oldIndex, index);
                    } else if (actualClass.equalsIgnoreCase(PerformanceActionWidget.class.getCanonicalName())) {
                        // For a palette drag the second part names the action; it is lower-cased
                        // before lookup in PerformanceAction.
                        final PerformanceAction pa = PerformanceAction.getValue(dragboardContent[1].toLowerCase());
                        eventListener.addTransition(pa, index);
                    }

                    // Marked successful whenever the dragboard held a string, even if neither
                    // class name matched.
                    success = true;
                }

                event.setDropCompleted(success);
                event.consume();
            }
        });

        // Undoes the drag-entered highlight and restores the resting style that fits whether the
        // slot is empty or filled.
        root.setOnDragExited(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {

                //remove old style
                root.getStyleClass().remove("emptyTransitionUsedSlotDroppable");
                root.getStyleClass().remove("usedActionShadowed");

                //add new style
                if (transition == null) {
                    root.getStyleClass().add("emptyTransitionUsedSlot");
                } else {
                    root.getStyleClass().add("usedAction");
                }

                event.consume();
            }
        });

        // Runs on the source slot once the gesture ends, so the payload string is discarded.
        root.setOnDragDone(new EventHandler<DragEvent>() {

            @Override
            public void handle(DragEvent event) {
                /* the drag-and-drop gesture ended */
                event.getDragboard().clear();

                event.consume();
            }
        });

        /* == MORE EVENTS === */
        root.setOnSwipeDown(new EventHandler<SwipeEvent>() {

            @Override
            public void handle(SwipeEvent event) {
                // Removal is only requested while the last transition index is at least the last
                // element index; the ctrl-click path uses the same guard.
                if (facade.getLastTransitionIndex() >= facade.getLastElementIndex()) {
                    eventListener.removeTransition(index);
                }
            }
        });

        root.setOnSwipeUp(new EventHandler<SwipeEvent>() {

            @Override
            public void handle(SwipeEvent event) {
                if (facade.getLastTransitionIndex() >= facade.getLastElementIndex()) {
                    eventListener.removeTransition(index);
                }
            }
        });

    }
    //</editor-fold>

    public void setTransition(final Transition transition, final int index) {
        // Replaces the slot's content and position. Style classes are only added here, never
        // removed.
        this.transition = transition;
        this.index = index;

        boolean transitionIsEmpty = true;

        if (transition == null) {
            root.getStyleClass().add("emptyTransitionUsedSlot");
        } else {
            root.getStyleClass().add("usedAction");
            // The label shows the transition's label in upper case; the icon and label style
            // depend on the concrete subtype.
            label.setText(transition.getLabel().toUpperCase());

            // A Transition that is neither CommandTransition nor TimerTransition still gets the
            // text and the "usedAction" class, but no icon class.
            if (transition instanceof CommandTransition) {
                icon.getStyleClass().add("action-icon-command");
                label.getStyleClass().add("action-label-command-used");
            } else if (transition instanceof TimerTransition) {
                icon.getStyleClass().add("action-icon-timer");
                label.getStyleClass().add("action-label-timer-used");
            }

            transitionIsEmpty = false;
        }

        // Exactly one of the placeholder or the icon and label pair is visible at a time.
        icon.setVisible(!transitionIsEmpty);
        label.setVisible(!transitionIsEmpty);
        emptyRegion.setVisible(transitionIsEmpty);

        String tooltipText = null;
        // A null transition fails both instanceof tests, so an empty slot gets no tooltip.
        if (transition instanceof CommandTransition) {
            tooltipText = "CTRL+click to remove.";

        } else if (transition instanceof TimerTransition) {
            tooltipText = "Click to edit. CTRL+click to remove.";
        }

        if (tooltipText != null) {
            this.tooltip = new Tooltip(tooltipText);
            this.label.setTooltip(tooltip);
            this.tooltip.getStyleClass().add("tooltip");
        }
    }

    /**
     * Ctrl-click removes this slot's transition, subject to the same index guard as the swipes.
     * Any other click passes the transition to the listener, and it is null for an empty slot.
     */
    @FXML
    public void onUsedActionClick(final MouseEvent event) {
        if (event.isControlDown()) {
            if (facade.getLastTransitionIndex() >= facade.getLastElementIndex()) {
                eventListener.removeTransition(index);
            }
        } else {
            eventListener.onPerformanceUsedActionClick(transition);
        }
    }

    @Override
    public void addEventListener(final EventListener listener) {
        // Listeners of any other type are silently ignored, leaving the previous one in place.
        if (listener instanceof PerformanceUsedActionWidgetListener) {
            eventListener = (PerformanceUsedActionWidgetListener) listener;
        }
    }

    public int getIndex() {
        return index;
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
