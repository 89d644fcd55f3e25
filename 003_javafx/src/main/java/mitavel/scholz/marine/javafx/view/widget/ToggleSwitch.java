/*
 * Two-state switch drawn as a single label. Clicking the label flips the switchedOn property, and
 * a change listener on that property updates the text and colors. Code that sets the property from
 * outside through switchOnProperty updates the look the same way.
 */
package mitavel.scholz.marine.javafx.view.widget;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class ToggleSwitch extends HBox {

    private final String ON = "ON";
    private final String OFF = "OFF";
    
    private final Label label = new Label();
    
    //property switchedOn
    private SimpleBooleanProperty switchedOn = new SimpleBooleanProperty(false);
    public SimpleBooleanProperty switchOnProperty() {
        return switchedOn;
    }
    
    //<editor-fold defaultstate="collapsed" desc="TOGGLE SWITCH">
    private void init() {
        label.setText(OFF);

        getChildren().addAll(
                label);

        label.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Flips the current value, so each click always fires the change listener.
                switchedOn.set(!switchedOn.get());
            }
        });
        
        setStyle();
        bindProperties();
    }

    private void setStyle() {
        this.setWidth(80);
        label.setAlignment(Pos.CENTER);
    }

    private void bindProperties() {
        // The label fills the whole switch, so a click anywhere on it toggles.
        label.prefWidthProperty().bind(widthProperty());
        label.prefHeightProperty().bind(heightProperty());
    }

    public ToggleSwitch() {
        init();

        switchedOn.addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                // t1 is the new value. Green with white text means on, grey with black text means
                // off, and both the label and the box are restyled.
                if (t1) {
                    label.setText(ON);
                    label.setStyle("-fx-text-fill: white;");
                    ToggleSwitch.this.setStyle("-fx-background-color: green; -fx-text-fill: white;");
                } else {
                    label.setText(OFF);
                    label.setStyle("-fx-text-fill: black;");
                    ToggleSwitch.this.setStyle("-fx-background-color: #ccc; -fx-text-fill: black;");
                }
            }
        });
    }
    //</editor-fold>
}
