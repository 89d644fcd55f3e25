/*
 * Lifecycle for swappable screens: activate returns the node to display, inactivate switches it
 * off, reset clears it, and listeners can be attached.
 */
package mitavel.scholz.marine.javafx.view;

import java.util.EventListener;

import javafx.scene.Node;

public interface View {

    Node activate();

    void inactivate();

    boolean isActive();

    void reset();

    void addEventListener(EventListener listener);

}
