package mitavel.scholz.marine.javafx.view.widget;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * FileDirectorySelectionBox represents a file or directory field with a selection button.
 */
public abstract class FileDirectorySelectionBox extends HBox {
    /**
     * Both controls are created in the constructor before init() runs, because subclass init()
     * overrides use them.
     */
    protected final TextField label;
    protected final Button choose;

    /**
     * Initialize component and attach all components to it.
     */
    protected void init() {
        // Order matters: the children are added first, then styled, then bound.
        getChildren().addAll(new Node[]{label, choose});
        setStyle();
        bindProperties();
    }

    /**
     * Setting style and appearance of component.
     */
    protected void setStyle() {
        this.setWidth(80);
        this.setAlignment(Pos.CENTER);

        label.getStyleClass().add("parameterFileSelectionText");
        choose.getStyleClass().add("parameterFileSelectionButton");
    }

    /**
     * Bind properties; subclasses may override this.
     */
    protected void bindProperties() {

    }

    /**
     * Constructor.
     */
    protected FileDirectorySelectionBox() {
        // These must be assigned before init(), which reads both fields.
        label = new TextField();
        choose = new Button();

        init();
    }

    /**
     * Sets file or directory path.
     * @param filepath File path.
     */
    protected void load(String filepath) {
        // The text field content is the value that getFilepath returns.
        label.setText(filepath);
    }

    /**
     * Gets set file or directory path.
     * @return File or directory path.
     */
    public String getFilepath() {
        return label.getText();
    }
}
