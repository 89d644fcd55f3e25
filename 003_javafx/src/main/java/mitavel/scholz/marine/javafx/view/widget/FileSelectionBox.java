package mitavel.scholz.marine.javafx.view.widget;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

/**
 * FileSelectionBox represents a selection box component to get a filepath.
 */
public class FileSelectionBox extends FileDirectorySelectionBox {
    private final FileChooser fileChooser;

    /**
     * Constructor to create a new file chooser.
     */
    public FileSelectionBox() {
        super();
        // init() already ran inside super(), before this assignment. The action handler reads
        // fileChooser only when clicked, by which time it is set.
        fileChooser = new FileChooser();
    }

    @Override
    protected void init() {
        choose.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                File file = fileChooser.showOpenDialog(null);
                // dialog was cancelled
                if (file == null)
                    return;
                // The field gets an absolute path. A cancelled dialog leaves the previous text
                // unchanged.
                label.setText(file.getAbsolutePath());
            }
        });

        // The handler is registered first, then the base init adds and styles the controls.
        super.init();
    }
}
