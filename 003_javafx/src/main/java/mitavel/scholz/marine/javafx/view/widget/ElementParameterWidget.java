/*
 * Shows and edits one element parameter, choosing the control from the parameter's input type.
 * setParameter fills the matching control with either the parameter's default or its current value
 * and makes only that control visible. saveParameterValue later reads the same control back into
 * the parameter, so the two switches must cover the same input types with the same casts.
 * initialize keeps the slider and its text field in step and, on hover, asks the owning
 * ElementConfigWidget to show this parameter's description. setParameter has to run before saving
 * or before the slider text field loses focus, since both read the parameter field.
 */
package mitavel.scholz.marine.javafx.view.widget;

import java.net.URL;
import java.util.EventListener;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TextParameter;
import mitavel.scholz.marine.core.performance.element.parameter.TimeParameter;
import mitavel.scholz.marine.core.utils.ColorUtil;

/**
 * The ElementParameterWidget Class is used to modify the instructions
 *
 */
public class ElementParameterWidget extends Widget {

    /**
     * Passed as the second argument to timeChooser.load when a TIME parameter is loaded.
     */
    private final int TIME_CHOOSER_MAX_HOURS = 2;

    @FXML
    private Label parameterName;

    @FXML
    private HBox sliderControlPane;

    @FXML
    private Slider parameterSliderControl;

    @FXML
    private TextField parameterSliderControlValue;

    @FXML
    private HBox colorControlPane;

    @FXML
    private ColorPicker parameterColorControl;

    @FXML
    private ToggleSwitch toggleSwitchPane;

    @FXML
    private TextField textField;

    @FXML
    private SelectionBox selectionBox;

    @FXML
    private TimeChooser timeChooser;

    @FXML
    private FileSelectionBox fileSelectionBox;

    @FXML
    private DirectorySelectionBox directorySelectionBox;

    private Parameter parameter;

    /**
     * Is "%.2f" for float sliders and "%.0f" for integer sliders. It stays null for every other
     * input type, so slider text is only formatted once a slider parameter has been loaded.
     */
    private String sliderFormat;

    /**
     * The instance to the father to communicate with him
     */
    private ElementConfigWidget father;

    /**
     * Private method for updating slider value
     *
     * @param value
     */
    private void updateSliderValue(Number value) {
        // Both formats accept the boxed Float default and the slider's Double values. For example,
        // 3.456 shows as "3.46" on a float slider and "3" on an integer slider.
        parameterSliderControlValue.setText(String.format(sliderFormat, value));
    }

    /**
     * Method to recognise the typology of parameter from the core module
     *
     * @param p
     * @param widgetDefaultValue
     * @param father is the container of this parameter
     */
    public void setParameter(Parameter p, boolean widgetDefaultValue, ElementConfigWidget father) {
        // The parameter and father are stored even when p is null, which is why the hover handlers
        // check both for null.
        parameter = p;
        this.father = father;
        if (p != null) {
            // A null step marks that the FLOAT_SLIDER case has not set one, which lets the shared
            // slider code below tell the two slider types apart.
            Double step = null;
            float defaultValue;

            InputTypeEnum inputType = parameter.getInput();

            parameterName.setText(parameter.getName());

            switch (inputType) {
                // Sets two decimals and a 0.01 step, then falls through into INTEGER_SLIDER. The
                // null checks there keep these values. An integer slider reaches those checks with
                // nothing set and gets "%.0f" and 1.0. Because sliderFormat is a field, this
                // assumes the widget was not loaded with a float slider before.
                case FLOAT_SLIDER:
                    sliderFormat = "%.2f";
                    step = 0.01;
                case INTEGER_SLIDER: //no break, same configuration of float
                    // if the sliderFormat is not already configured we are using an INTEGER_SLIDER
                    if (sliderFormat == null) {
                        sliderFormat = "%.0f";
                    }

                    // if the step is not already configured we are using an INTEGER_SLIDER
                    if (step == null) {
                        step = 1.0;
                    }

                    NumberParameter numberParameter = (NumberParameter) parameter;
                    // A true flag picks the parameter's default, and false picks its current
                    // value. Every case below follows the same rule.
                    defaultValue = widgetDefaultValue ? numberParameter.getDefaultValue() : numberParameter.getValue();

                    sliderControlPane.setVisible(true);
                    // The block increment is the amount the slider moves on a keyboard step: 0.01
                    // for a float slider and 1 for an integer slider.
                    parameterSliderControl.setBlockIncrement(step);
                    parameterSliderControl.setMin(numberParameter.getMinValue());
                    parameterSliderControl.setMax(numberParameter.getMaxValue());
                    // The range is set before the value, so the value is clamped to the new min
                    // and max and not to the slider's earlier range.
                    parameterSliderControl.setValue(defaultValue);
                    // The text is written directly because the value listener fires only on a
                    // change. A default equal to the slider's current value would otherwise leave
                    // the text field empty.
                    updateSliderValue(defaultValue);
                    break;
                case TEXT_BOX:
                    TextParameter textParameter = (TextParameter) parameter;
                    String defaultTextValue = widgetDefaultValue ? textParameter.getDefaultValue() : textParameter.getValue();

                    textField.setText(defaultTextValue);
                    textField.setVisible(true);
                    break;
                case COLOR:
                    ColorParameter colorParameter = (ColorParameter) parameter;
                    int defaultColorValue = widgetDefaultValue ? colorParameter.getDefaultValue() : colorParameter.getValue();

                    // The stored int becomes a web RGB string with alpha forced to 1, so the
                    // picker always shows an opaque color.
                    parameterColorControl.setValue(Color.web(
                            ColorUtil.getWebRGB(defaultColorValue), 1
                    ));
                    colorControlPane.setVisible(true);
                    break;
                case DIRECTORY_PATH:
                    textParameter = (TextParameter) parameter;
                    defaultTextValue = widgetDefaultValue ? textParameter.getDefaultValue() : textParameter.getValue();

                    directorySelectionBox.load(defaultTextValue);
                    directorySelectionBox.setVisible(true);
                    break;
                case FILE_PATH:
                    textParameter = (TextParameter) parameter;
                    defaultTextValue = widgetDefaultValue ? textParameter.getDefaultValue() : textParameter.getValue();

                    fileSelectionBox.load(defaultTextValue);
                    fileSelectionBox.setVisible(true);
                    break;
                case SELECTION_LIST:
                    SelectionParameter selectionParameter = (SelectionParameter) parameter;

                    // The selection box gets the whole parameter plus the flag and chooses the
                    // default or current selection itself.
                    selectionBox.load(selectionParameter, widgetDefaultValue);
                    selectionBox.setVisible(true);
                    break;
                case SWITCH:
                    FlagParameter flagParameter = (FlagParameter) parameter;
                    boolean defaultSwitchValue = widgetDefaultValue ? flagParameter.getDefaultValue() : flagParameter.getValue();

                    // The switch state goes through its property, so bindings on switchOnProperty
                    // see the loaded value.
                    toggleSwitchPane.switchOnProperty().setValue(defaultSwitchValue);
                    toggleSwitchPane.setVisible(true);
                    break;
                case TIME:
                    TimeParameter timeParameter = (TimeParameter) parameter;
                    long defaultTime = widgetDefaultValue ? timeParameter.getDefaultValue() : timeParameter.getValue();

                    timeChooser.load(defaultTime, TIME_CHOOSER_MAX_HOURS);
                    timeChooser.setVisible(true);
                    break;
            }
        }
    }

    /**
     * Method to save the parameter setted by the user
     */
    public void saveParameterValue() {

        // Reads back from the control that setParameter made visible for this input type. Types
        // with no case leave the parameter unchanged.
        switch (parameter.getInput()) {
            case FLOAT_SLIDER:
                NumberParameter numberParameter = (NumberParameter) parameter;
                // The slider's double is narrowed to float, so a value like 0.123456789 keeps only
                // float precision.
                numberParameter.setValue((float) parameterSliderControl.getValue());
                break;
            case INTEGER_SLIDER:
                numberParameter = (NumberParameter) parameter;
                // A dragged value like 3.4 is stored as the whole number the text field shows.
                numberParameter.setValue(Math.round(parameterSliderControl.getValue()));
                break;
            case TEXT_BOX:
                TextParameter textParameter = (TextParameter) parameter;
                textParameter.setValue(textField.getText());
                break;
            case COLOR:
                ColorParameter colorParameter = (ColorParameter) parameter;

                Color rgb = parameterColorControl.getValue();

                // ColorUtil turns the picker's channel values, each from 0.0 to 1.0, into the int
                // stored on the parameter. The picker's opacity is not passed.
                int value = ColorUtil.translateDoubleColor(
                        rgb.getRed(),
                        rgb.getGreen(),
                        rgb.getBlue()
                );

                colorParameter.setValue(value);
                break;
            case DIRECTORY_PATH:
                textParameter = (TextParameter) parameter;
                // Stores whatever path the box currently holds. It is left unchanged when the
                // chooser dialog was cancelled.
                textParameter.setValue(directorySelectionBox.getFilepath());
                break;
            case FILE_PATH:
                textParameter = (TextParameter) parameter;
                textParameter.setValue(fileSelectionBox.getFilepath());
                break;
            case SELECTION_LIST:
                SelectionParameter selectionParameter = (SelectionParameter) parameter;
                selectionParameter.setValue(selectionBox.getValue());
                break;
            case SWITCH:
                FlagParameter flagParameter = (FlagParameter) parameter;
                flagParameter.setValue(toggleSwitchPane.switchOnProperty().getValue());
                break;
            case TIME:
                TimeParameter timeParameter = (TimeParameter) parameter;
                timeParameter.setValue(timeChooser.getValue());
                break;
        }
    }

    /**
     * Method to control the correctness of the value typed in the textfield and to move the slider
     *
     * @param url
     * @param resourceBundle
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        //update jfx value
        parameterSliderControl.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
                // Each slider move rewrites the text field using the current sliderFormat.
                updateSliderValue(newValue);
            }
        });

        //update jfx slider value
        parameterSliderControlValue.focusedProperty().addListener((ov, oldValue, newValue) -> {

            // Text is checked only when the field loses focus, so partial input such as "-" or
            // "3." is not rejected while the user is typing.
            if (!newValue) {
                Double doubleValue = null;
                Integer integerValue = null;
                boolean valid = false;

                // Parse failures are swallowed and leave both values null. The input then counts
                // as invalid and is replaced by the slider's current value.
                if(InputTypeEnum.FLOAT_SLIDER.equals(parameter.getInput())){
                    try {
                        doubleValue = Double.parseDouble(parameterSliderControlValue.getText());
                    } catch (Exception e) { }
                } else if(InputTypeEnum.INTEGER_SLIDER.equals(parameter.getInput())){
                    try {
                        // parseInt rejects decimals, so typing "3.5" on an integer slider is
                        // treated as invalid.
                        integerValue = Integer.parseInt(parameterSliderControlValue.getText());
                    } catch (Exception e) { }
                }

                if (doubleValue != null) {
                    double min = parameterSliderControl.getMin();
                    double max = parameterSliderControl.getMax();
                    valid = min <= doubleValue && doubleValue <= max;
                } else if (integerValue != null) {
                    // The bounds are truncated to int. With a min of 0.5, for example, 0 passes
                    // this check, and the slider then clamps it to 0.5.
                    int min = (int) parameterSliderControl.getMin();
                    int max = (int) parameterSliderControl.getMax();
                    valid = min <= integerValue && integerValue <= max;
                }

                if (valid) {
                    // The already validated text is parsed again as a double. On an integer
                    // slider, "7" becomes 7.0.
                    double actual = Double.parseDouble(parameterSliderControlValue.getText());
                    // Setting the slider fires the value listener, which reformats the text. For
                    // example, "3.5" on a float slider becomes "3.50".
                    parameterSliderControl.setValue(actual);
                } else {
                    // Invalid input is reverted. On a 0–10 slider at 4, typing 12 restores the
                    // text to "4".
                    String format = String.format(sliderFormat, parameterSliderControl.getValue());
                    parameterSliderControlValue.setText(format);
                }
            }
        });

        // While the pointer is over this widget, the father's description area shows this
        // parameter's description.
        root.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(father != null && parameter != null) {
                    father.showParameterDescription(parameter.getDescription());
                }
            }
        });

        // Leaving the widget restores the element's general description through
        // hideParameterDescription.
        root.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(father != null && parameter != null) {
                    father.hideParameterDescription();
                }
            }
        });
    }

    /**
     * This widget keeps no listener and ignores whatever is passed to it.
     */
    @Override
    public void addEventListener(EventListener listener) {
        // no events to listen
    }

    @Override
    public double getWidth() {
        // Reports 0 for both width and height, unlike ElementConfigWidget, which reports its fixed
        // size.
        return 0;
    }

    @Override
    public double getHeight() {
        return 0;
    }
}
