package mitavel.scholz.marine.javafx.view.widget;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;

/**
 * A custom widget containing three parts:
 * - A label showing the currently selected item
 * - A left button selecting the previous item
 * - A right button selecting the next item
 * 
 * Use case: if there is a list of items used as parameter
 * Just do: 
 * selectionBox.load(selectionParameter, loadDefault);
 * and read the selected item with selectionBox.getValue().
 */
public class SelectionBox extends HBox {

    /**
     * Cycles through the values of a SelectionParameter. The index wraps in both directions.
     */
    private final Label label = new Label();
    private final Button leftButton = new Button();
    private final Button rightButton = new Button();
    
    private int index;
    private List<String> listLabels;
    private List<Object> list;

    private void init() {
        getChildren().addAll(leftButton, label, rightButton);

        //LEFT BUTTON
        leftButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Stepping left from the first item wraps to the last one, for example index 0
                // with 3 items becomes 2.
                index--;
                if (index < 0) {
                    index = listLabels.size() - 1;
                }
                
                label.setText(listLabels.get(index));
            }
        });

        //RIGHT BUTTON
        rightButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Stepping right past the last item wraps to 0, for example index 2 with 3 items
                // becomes 0.
                index++;
                if (index > listLabels.size() - 1) {
                    index = 0;
                }
                
                label.setText(listLabels.get(index));
            }
        });

        setStyle();
        bindProperties();
    }

    private void setStyle() {
        this.setWidth(80);
        this.setAlignment(Pos.CENTER);
        leftButton.getStyleClass().add("selectionBoxLeftButton");
        label.getStyleClass().add("selectionBoxLabel");
        rightButton.getStyleClass().add("selectionBoxRightButton");
    }

    private void bindProperties() {
    }
    
    public SelectionBox() {
        init();
    }
    
    public void load(SelectionParameter selectionParameter, boolean loadDefault) {
        this.list = selectionParameter.getList();
        // Labels and values are matched by position, so both lists must have the same order and
        // length.
        this.listLabels = selectionParameter.getListLabels();
        
        // indexOf returns -1 when the value is not found in the list, and then listLabels.get(-1)
        // throws.
        if(loadDefault) this.index = list.indexOf(selectionParameter.getDefaultValue());
        else this.index = list.indexOf(selectionParameter.getValue());
        
        label.setText(listLabels.get(index));
    }
    
    public Object getValue() {
        return list.get(index);
    }
}
