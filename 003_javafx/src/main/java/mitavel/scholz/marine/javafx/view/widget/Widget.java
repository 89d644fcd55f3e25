/*
 * An abstract base for widgets built from FXML: FXML injects the root pane, and initialize stores
 * the resource bundle for subclasses to read. Listener registration and size are left to
 * subclasses.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import mitavel.scholz.marine.javafx.Factory;

public abstract class Widget implements Initializable, EventListener{
    
    @FXML
    protected Pane root;
    
    protected ResourceBundle languageBundle;
    
    /**
     * Fetched once per widget when it is constructed.
     */
    protected Factory factory = Factory.getInstance();
     
    
    @Override
    public void initialize(URL url, ResourceBundle languageBundle) {
        this.languageBundle = languageBundle;
    }
    
    public Node getRoot()
    {
       return root;
    }
    
    public abstract void addEventListener(EventListener listener);
    
    public abstract double getWidth();
    
    public abstract double getHeight();
}
