/*
 * Base for FXML controllers: FXMLLoader injects viewPane and calls initialize, which stores the
 * resource bundle and then calls the subclass's bind hook. activate marks the view active and
 * returns viewPane for display, and inactivate clears the flag and calls the subclass's reset.
 */
package mitavel.scholz.marine.javafx.view.fxml;

import java.io.File;
import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import mitavel.scholz.marine.javafx.view.View;

public abstract class FxmlView implements View, Initializable, EventListener {

	protected ResourceBundle textsBundle;

	@FXML
	protected Pane viewPane;

	protected boolean active;

	public void initialize(URL location, ResourceBundle resources) {
		textsBundle = resources;
		bind();
	}

	protected abstract void bind();

	/**
	 * Builds a chooser that starts in the user's home directory with one filter; for example,
	 * extension "xml" gives the description "Arquivo XML" and the pattern "*.xml".
	 */
	protected FileChooser getFileChooser(String message, String fileFilterExtension) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(message);
		fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
		fileChooser.getExtensionFilters()
				.add(new ExtensionFilter("Arquivo " + fileFilterExtension.toUpperCase(),
						"*." + fileFilterExtension));
		return fileChooser;
	}

	@Override
	public Node activate() {
		active = true;
		return viewPane;
	}

	@Override
	public void inactivate() {
		active = false;
		reset();
	}

	@Override
	public boolean isActive() {
		return active;
	}

}
