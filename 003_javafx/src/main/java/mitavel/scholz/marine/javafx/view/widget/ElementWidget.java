package mitavel.scholz.marine.javafx.view.widget;

import java.io.File;
import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.animation.PauseTransition;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.utils.ColorUtil;
import mitavel.scholz.marine.core.utils.FilesUtil;
import mitavel.scholz.marine.javafx.listener.PerformanceElementWidgetListener;

/**
 * ElementWidget represents a performance element in the element panel.
 */
public class ElementWidget extends Widget {
    @FXML private ImageView elementFullView;
    @FXML private Pane elementColorIndicator;

    /**
     * A widget holds either a plain Element or a CustomElement. Dragging and the click branch
     * depend on which one is set.
     */
    private Element element;
    private String directory;
    private CustomElement customElement;
    private PerformanceElementWidgetListener performanceElementWidgetListener;
    private int elementListIndex;
    private Tooltip tooltip;
    private final PauseTransition pendingClick = new PauseTransition(Duration.millis(300));

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Only custom elements can be dragged. The payload is
        // "canonicalClassName;elementListIndex", which ElementUsedWidget parses on drop.
        root.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if(element == null && customElement != null) {
                    Dragboard db = root.startDragAndDrop(TransferMode.MOVE);
                    ClipboardContent content = new ClipboardContent();
                    content.putString(ElementWidget.class.getCanonicalName() + ";" + elementListIndex);
                    db.setContent(content);
                    event.consume();
                }
            }
        });
    }

    /**
     * Associate an event listener.
     * @param listener Event listener.
     */
    @Override
    public void addEventListener(EventListener listener) {
        if(listener instanceof PerformanceElementWidgetListener)
            performanceElementWidgetListener = (PerformanceElementWidgetListener)listener;
    }

    /**
     * Performs on mouse click.
     * @param event Mouse event.
     */
    @FXML
    public void onElementClick(MouseEvent event) {
        // A custom element's single click waits for a possible second click, which places the
        // element instead; the editor that the single click opens would otherwise take it.
        if(customElement == null)
            singleClickAction(event.isControlDown());
        else if(event.getClickCount() == 2) {
            pendingClick.stop();
            doubleClickAction();
        } else {
            boolean ctrlDown = event.isControlDown();
            pendingClick.setOnFinished(finished -> singleClickAction(ctrlDown));
            pendingClick.playFromStart();
        }
    }

    /**
     * Handles single mouse click.
     * @param ctrlDown Whether the control key is pressed.
     */
    public void singleClickAction(boolean ctrlDown) {
        // The custom element takes precedence when both are set. With neither set, the click does
        // nothing.
        if(customElement != null)
            performanceElementWidgetListener.onPerformanceElementClick(customElement, elementListIndex, ctrlDown);
        else if(element != null)
            performanceElementWidgetListener.onPerformanceElementClick(element, elementListIndex, directory, ctrlDown);
    }

    /**
     * Handles double mouse click.
     */
    public void doubleClickAction() {
        // Passes customElement as is, which is null for a widget built from a plain Element.
        performanceElementWidgetListener.onPerformanceElementDoubleClick(customElement);
    }

    /**
     * Set element to widget.
     * @param element Element.
     * @param directory Directory
     * @param elementListIndex List index.
     */
    public void setElement(Element element, String directory, int elementListIndex) {
        this.element = element;
        this.elementListIndex = elementListIndex;
        this.directory = directory;

        // configure and load image
        ConfigurationManager config = ConfigurationManager.getInstance(); // get singleton instance
        // The small icon is read from <root>/<plugins>/<directory>/img/icon.png.
        String iconpath = FilesUtil.concatenateURL(new String[]{config.getRootDirectory(), config.getPluginsFolder(), this.directory, "img", "icon.png"});
        elementFullView.setImage(new Image(new File(iconpath).toURI().toString())); // load image

        // creating a tooltip for the widget
        tooltip = new Tooltip(element.getName());
        tooltip.getStyleClass().add("tooltip");
        Tooltip.install(elementFullView, tooltip);

    }

    /**
     * Set a custom element to widget.
     * @param element Custom element.
     * @param elementListIndex List index.
     */
    public void setElement(CustomElement element, int elementListIndex) {
        // Stores a clone, so later changes to the caller's element do not alter this widget's
        // element.
        this.customElement = element.clone();
        this.elementListIndex = elementListIndex;

        // configure and load image
        ConfigurationManager config = ConfigurationManager.getInstance(); // get singleton instance
        // The path comes from the argument rather than from the clone.
        String iconpath = FilesUtil.concatenateURL(new String[]{config.getRootDirectory(), config.getPluginsFolder(), element.getDirectory(), "img", "icon.png"});
        elementFullView.setImage(new Image(new File(iconpath).toURI().toString())); // load image

        // creating tooltip for widget
        tooltip = new Tooltip(element.getName());
        tooltip.getStyleClass().add("tooltip");
        Tooltip.install(elementFullView, tooltip);
    }

    /**
     * Get custom element.
     * @return Custom element
     */
    public CustomElement getCustomElement() {
        return customElement;
    }

    /**
     * Set element color.
     * @param key Color key.
     */
    public void setColor(int key) {
        // Replaces the whole inline style, including the 5px preferred height.
        elementColorIndicator.setStyle("-fx-pref-height: 5; -fx-background-color:" + ColorUtil.getWebRGB(key));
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
     * Get list index.
     * @return Int list index.
     */
    public int getElementListIndex() {
        return elementListIndex;
    }
}
