/*
 * Shows one slot of a performance grid, addressed by track and position, which either holds a
 * custom element or is empty, and lets the user fill, move or clear it. initialize wires
 * drag-and-drop, swipe and style handlers on root. Drops, swipes and CTRL+click pass the change to
 * the registered PerformanceElementUsedWidgetListener and then refresh the style. The shown
 * element, its index, track and position are assigned only in setCustomElement. Drag payloads are
 * semicolon-separated strings whose first field is a widget class name, so this slot reads
 * payloads from ElementWidget too.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.io.File;
import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.SwipeEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.utils.ColorUtil;
import mitavel.scholz.marine.core.utils.FilesUtil;
import mitavel.scholz.marine.javafx.listener.PerformanceElementUsedWidgetListener;
import mitavel.scholz.marine.javafx.listener.PerformanceElementWidgetListener;

/**
 * ElementUsedWidget represents a performance element which has been used in a performance.
 */
public class ElementUsedWidget extends Widget {
    /**
     * Style class names for a filled slot, an empty slot and a slot under an acceptable drag;
     * setStyle keeps exactly one of them on root.
     */
    private final static String ELEMENT_USED            ="elementUsed";
    private final static String ELEMENT_USED_EMPTY      ="elementUsedEmpty";
    private final static String ELEMENT_USED_SHADOWED   ="elementUsedShadowed";
    @FXML private ImageView elementUsedFullView;
    @FXML private Pane elementUsedColorIndicator;
    @FXML private Region emptyRegion;

    private PerformanceFacade facade;

    /**
     * These stay 0 until setCustomElement runs; track and position go into drag payloads and every
     * listener call, elementListIndex only into the click callback.
     */
    private int elementListIndex;
    private int track;
    private int position;

    private CustomElement customElement;

    private PerformanceElementUsedWidgetListener performanceElementUsedWidgetListener;
    private Tooltip tooltip;

    /**
     * Initialize component.
     * @param location FXML location.
     * @param resources FXML resources
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        elementUsedFullView.setVisible(false);
        elementUsedColorIndicator.setVisible(false);
        emptyRegion.setVisible(true);

        // The facade is asked on each drag enter and drag over for the last transition index, so
        // the allowed drop range follows the current performance.
        facade = PerformanceFacade.getInstance();

        root.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Empty slots never start a drag, so only a filled slot can be moved.
                if (customElement != null) {
                    Dragboard db = root.startDragAndDrop(TransferMode.MOVE);
                    ClipboardContent content = new ClipboardContent();
                    // Payload is class name, track and position; for track 1, position 4 it ends
                    // in ";1;4", which the drop handler parses back.
                    content.putString(ElementUsedWidget.class.getCanonicalName() + ";" + track + ";" + position);
                    db.setContent(content);
                    event.consume();
                }
            }
        });
        root.setOnDragEntered(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Drags that started on this same root are ignored, as are drags carrying no
                // string, so a slot is never highlighted as a target for itself.
                if(event.getGestureSource() != root && event.getDragboard().hasString()) {
                    String[] params    = event.getDragboard().getString().split(";");
                    String classname   = params[0];
                    if(classname.equalsIgnoreCase(ElementUsedWidget.class.getCanonicalName()) || classname.equalsIgnoreCase(ElementWidget.class.getCanonicalName())) {
                        // A slot accepts drops up to one past the last transition index; with
                        // getLastTransitionIndex() returning 3, positions 0 to 4 are highlighted
                        // and 5 is not.
                        if(position <= facade.getLastTransitionIndex() + 1) {
                            setStyle(ELEMENT_USED_SHADOWED);
                        }
                    }
                }

                event.consume();
            }
        });
        root.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // JavaFX delivers a drop only if drag over accepted a transfer mode, so this
                // repeats the enter checks and accepts MOVE under the same position limit.
                if(event.getGestureSource() != root && event.getDragboard().hasString()) {
                    String[] params    = event.getDragboard().getString().split(";");
                    String classname   = params[0];
                    if(classname.equalsIgnoreCase(ElementUsedWidget.class.getCanonicalName()) || classname.equalsIgnoreCase(ElementWidget.class.getCanonicalName())) {
                        if(position <= facade.getLastTransitionIndex() + 1)
                            event.acceptTransferModes(TransferMode.MOVE);
                    }
                }

                event.consume();
            }
        });
        root.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;

                if (db.hasString()) {
                    String[] params    = event.getDragboard().getString().split(";");
                    String classname   = params[0];

                    // A payload from another used slot is a move from its track and position; a
                    // payload from ElementWidget adds an element from the list. Any other class
                    // name sets no listener call but still ends as a completed drop.
                    if(classname.equalsIgnoreCase(ElementUsedWidget.class.getCanonicalName())) {
                        // Integer.parseInt throws if a payload field is not a number.
                        int sourceTrack     = Integer.parseInt(params[1]);
                        int sourcePosition  = Integer.parseInt(params[2]);
                        performanceElementUsedWidgetListener.moveUsedElement(sourceTrack, sourcePosition, track, position, false);

                    } else if(classname.equalsIgnoreCase(ElementWidget.class.getCanonicalName())) {
                        // The ElementWidget payload carries only the element list index after the
                        // class name.
                        int elementListIndex    = Integer.parseInt(params[1]);
                        performanceElementUsedWidgetListener.addUsedElement(elementListIndex, track, position, false);
                    }

                    // Clears the drop highlight; the style follows whatever customElement holds
                    // once the listener call has returned.
                    if(customElement != null)
                        setStyle(ELEMENT_USED);
                    else
                        setStyle(ELEMENT_USED_EMPTY);

                    success = true;
                }
                // Reports to the drag source whether the drop was handled; it is false only when
                // the dragboard held no string.
                event.setDropCompleted(success);

                event.consume();
            }
        });
        root.setOnDragExited(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Leaving the slot removes the highlight set on drag enter.
                if(customElement != null)
                    setStyle(ELEMENT_USED);
                else
                    setStyle(ELEMENT_USED_EMPTY);

                event.consume();
            }
        });
        root.setOnDragDone(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // Clears the dragboard once the drag this slot started has finished.
                event.getDragboard().clear();
                event.consume();
            }
        });
        // Swipe down and swipe up both clear the slot the same way.
        root.setOnSwipeDown(new EventHandler<SwipeEvent>() {
            @Override
            public void handle(SwipeEvent event) {
                performanceElementUsedWidgetListener.removeUsedElement(track, position);

                if(customElement != null)
                    setStyle(ELEMENT_USED);
                else
                    setStyle(ELEMENT_USED_EMPTY);
            }
        });
        root.setOnSwipeUp(new EventHandler<SwipeEvent>() {
            @Override
            public void handle(SwipeEvent event) {
                performanceElementUsedWidgetListener.removeUsedElement(track, position);

                if(customElement != null)
                    setStyle(ELEMENT_USED);
                else
                    setStyle(ELEMENT_USED_EMPTY);
            }
        });
    }

    /**
     * Associates a given event listener to this widget.
     * @param listener Event listener.
     */
    @Override
    public void addEventListener(EventListener listener) {
        // Any listener that fails the instanceof check is ignored and leaves the field unchanged.
        if(listener instanceof PerformanceElementWidgetListener)
            performanceElementUsedWidgetListener = (PerformanceElementUsedWidgetListener)listener;
    }

    /**
     * Listens for a mouse click event.
     * Removes the used element on CTRL+click, otherwise notifies the associated listener with custom element, list index, track and position.
     * @param event Mouse click event.
     */
    @FXML
    public void onElementUsedClick(MouseEvent event) {
        // Clicks on an empty slot do nothing; with CTRL held the slot is cleared, otherwise the
        // listener gets the element and its coordinates.
        if(customElement != null) {
            if(event.isControlDown()) {
                performanceElementUsedWidgetListener.removeUsedElement(track, position);

                if(customElement != null)
                    setStyle(ELEMENT_USED);
                else
                    setStyle(ELEMENT_USED_EMPTY);

            } else
                performanceElementUsedWidgetListener.onPerformanceElementUsedClick(customElement, elementListIndex, track, position);
        }
    }

    /**
     * Sets custom element.
     * @param element Used custom element.
     * @param elementListIndex List index.
     * @param track Track.
     * @param position Performance position.
     */
    public void setCustomElement(CustomElement element, int elementListIndex, int track, int position) {
        this.customElement  = element;
        this.elementListIndex   = elementListIndex;
        this.track          = track;
        this.position       = position;

        boolean slotEmpty = true;

        // A null element leaves the image and color untouched and only switches visibility to the
        // empty region.
        if(element != null) {
            ConfigurationManager config = ConfigurationManager.getInstance(); // get singleton instance
            // Large icon path is root directory, plugins folder, element directory, "img",
            // "icon-large.png" joined by FilesUtil.concatenateURL; the File is then turned into a
            // URI string for Image.
            String icon = FilesUtil.concatenateURL(new String[]{config.getRootDirectory(), config.getPluginsFolder(), element.getDirectory(), "img", "icon-large.png"});

            elementUsedFullView.setImage(new Image(new File(icon).toURI().toString()));
            // The indicator color comes from the element key through ColorUtil.getWebRGB.
            elementUsedColorIndicator.setStyle("-fx-background-color:" + ColorUtil.getWebRGB(element.getKey()));

            slotEmpty = false;
        }

        emptyRegion.setVisible(slotEmpty);
        elementUsedFullView.setVisible(!slotEmpty);
        elementUsedColorIndicator.setVisible(!slotEmpty);

        // An empty slot gets a white inline border.
        if(slotEmpty)
            root.setStyle("-fx-border-color: #fff");

        if(customElement != null)
            setStyle(ELEMENT_USED);
        else
            setStyle(ELEMENT_USED_EMPTY);

        // Each call creates and installs a new tooltip on the image view.
        tooltip = new Tooltip("CTRL+click to remove.");
        tooltip.getStyleClass().add("tooltip");
        Tooltip.install(elementUsedFullView, tooltip);
    }

    /**
     * Gets the associated custom element.
     * @return Custom element.
     */
    public CustomElement getCustomElement() {
        return customElement;
    }

    /**
     * Sets color.
     * @param color CSS color value.
     */
    public void setColor(String color) {
        // Replaces the whole inline style of the indicator, including the color set from the
        // element key.
        elementUsedColorIndicator.setStyle("-fx-pref-height: 8; -fx-background-color:" + color);
    }

    @Override
    public double getWidth() {
        return 0;
    }

    @Override
    public double getHeight() {
        return 0;
    }

    /**
     * Sets the style and appearance for this component.
     * @param style Style
     */
    private void setStyle(String style) {
        // Removes all three state classes before adding one, so repeated calls never leave two
        // state classes on root.
        root.getStyleClass().remove(ELEMENT_USED);
        root.getStyleClass().remove(ELEMENT_USED_EMPTY);
        root.getStyleClass().remove(ELEMENT_USED_SHADOWED);

        root.getStyleClass().add(style);
    }
}
