/*
 * A vertical stack of an up button, a label and a down button that steps an integer through a
 * closed range and shows it zero-padded in the label. Call load first to set the value and bounds,
 * since until then all three are zero. Up wraps from the maximum to the minimum and down wraps the
 * other way.
 */
package mitavel.scholz.marine.javafx.view.widget;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

/**
 * Up and down buttons to step through a range of values, with a label to display the current value.
 */
public class VerticalScroll extends VBox{
    private static final int MIN_PADDING = 2;
    
    private final Button up = new Button();
    private final Label label = new Label();
    private final Button down = new Button();
    
    private int value;
    private int minValue;
    private int maxValue;

    private void init() {
        getChildren().addAll(up, label, down);
                
        up.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // The pad width is the digit count of maxValue, but never below two: maxValue 100
                // gives "%03d", so 7 shows as "007", while maxValue 9 gives "%02d" and shows "07".
                int max = Math.max(MIN_PADDING, Integer.toString(maxValue).length());
                String format = "%0" + max + "d";
                value++;

                // Stepping past the top wraps to minValue, so with range 0 to 59, value 59 steps
                // to 0.
                if (value > maxValue)
                    value = minValue;

                label.setText(String.format(format, value));
            }
        });

        down.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                int max = Math.max(MIN_PADDING, Integer.toString(maxValue).length());
                String format = "%0" + max + "d";
                value--;

                // Stepping below the bottom wraps to maxValue, so with range 0 to 59, value 0
                // steps to 59.
                if (value < minValue)
                    value = maxValue;

                label.setText(String.format(format, value));
            }
        });
        
        setStyle();
        bindProperties();
    }  
    
    private void setStyle()
    {
        setWidth(25);
        setHeight(45);
        
        up.getStyleClass().add("upSmallButton");
        label.getStyleClass().add("verticalScrollLabel");
        down.getStyleClass().add("downSmallButton");
    }
    
    private void bindProperties()
    {
    }        

    public VerticalScroll() {
        init();
    }

    /**
     * The bounds are stored without checking that minValue is at most maxValue, and value is not
     * clamped to the range.
     */
    public void load(int value, int minValue, int maxValue) {
        this.value = value;
        this.maxValue = maxValue;
        this.minValue = minValue;

        int max = Math.max(MIN_PADDING, Integer.toString(maxValue).length());
        String format = "%0" + max + "d";

        label.setText(String.format(format, value));
    }

    public int getValue() {
        return this.value;
    }
}
