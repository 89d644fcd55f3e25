/*
 * Lets the user pick a directory: the inherited choose button opens a directory chooser and writes
 * the chosen absolute path into the inherited label. A cancelled dialog leaves the label
 * unchanged.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

public class DirectorySelectionBox extends FileDirectorySelectionBox {
    private final DirectoryChooser fileChooser;

    public DirectorySelectionBox() {
        super();
        fileChooser = new DirectoryChooser();
    }

    @Override
    protected void init() {
        choose.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                // Passing null shows the dialog without an owner window.
                File file = fileChooser.showDialog(null);
                // the dialog returns null when it is cancelled
                if (file == null) {
                    return;
                }
                label.setText(file.getAbsolutePath());
            }
        });
        super.init();
    }
}
