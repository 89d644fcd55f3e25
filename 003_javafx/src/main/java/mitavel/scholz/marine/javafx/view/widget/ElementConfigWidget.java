package mitavel.scholz.marine.javafx.view.widget;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.utils.ColorUtil;
import mitavel.scholz.marine.core.utils.FilesUtil;
import mitavel.scholz.marine.javafx.i18n.TextKey;
import mitavel.scholz.marine.javafx.listener.ElementConfigWidgetListener;

/**
 * The ElementConfigWidget class presents all the information about the selected instruction and allows its customisation
 *
 */
public class ElementConfigWidget extends Widget {

    private static final double WIDTH = 600;

    private static final double HEIGHT = 525;

    private static final String CUSTOM_ID_TOOLTIP = "Custom Element ID";

    @FXML
    private ImageView elementView;

    @FXML
    private ColorPicker elementColor;

    @FXML
    private Label elementName;

    @FXML
    private Label elementAuthor;

    @FXML
    private Label elementVersion;

    @FXML
    private Text elementDescription;

    @FXML
    private VBox elementParameters;

    @FXML
    private Button parametersPrevButton;

    @FXML
    private Button parametersNextButton;

    private int curParametersPage;

    private ElementConfigWidgetListener elementConfigWidgetListener;

    private CustomElement element;

    private Tooltip colorTooltip;

    private List<ElementParameterWidget> parameterWidgets;

    /**
     * Method to disable the navigation among parameters and to modify the parametesPage to be loaded
     *
     * @param event
     */
    @FXML
    public void onPrevPageParametersClick(ActionEvent event) {
        parametersNextButton.setDisable(false);
        if(curParametersPage > 0) {
            curParametersPage--;
            loadParametersPage();
            if(curParametersPage == 0) {
                parametersPrevButton.setDisable(true);
            } else {
                parametersPrevButton.setDisable(false);
            }
        }
    }

    /**
     * Method to disable the navigation among parameters and to modify the parametesPage to be loaded
     *
     * @param event
     */
    @FXML
    public void onNextPageParametersClick(ActionEvent event) {
        if(curParametersPage < (parameterWidgets.size() - 1) / 4) {
            parametersPrevButton.setDisable(false);
            curParametersPage++;
            loadParametersPage();
            if(curParametersPage == (parameterWidgets.size() - 1) / 4) {
                parametersNextButton.setDisable(true);
            } else {
                parametersNextButton.setDisable(false);
            }
        } else {
            // Reached only when already on the last page; the previous button is then disabled
            // even if earlier pages exist.
            parametersPrevButton.setDisable(true);
        }
    }

    /**
     * Method to save every parameter choosen from the different available parametersWidgets
     *
     * @param event
     */
    @FXML
    public void onSaveButtonClick(ActionEvent event) {
        // Every widget writes back into its own Parameter before the listener gets the element, so
        // the listener sees the edited values.
        for(ElementParameterWidget widget:parameterWidgets){
            widget.saveParameterValue();
        }
        Color color = elementColor.getValue();

        // Channels are rounded, so a channel of 0.999 becomes 255.
        int red = (int) Math.round(color.getRed() * 255);
        int green = (int) Math.round(color.getGreen() * 255);
        int blue = (int) Math.round(color.getBlue() * 255);

        // The element color doubles as its custom ID key, as the tooltip on the picker says.
        element.setKey(ColorUtil.getColor(red, green, blue));
        elementConfigWidgetListener.onSaveElementConfigClick(element);
    }

    /**
     * Cancels the element configuration
     *
     * @param event
     */
    @FXML
    public void onCancelButtonClick(ActionEvent event) {
        elementConfigWidgetListener.onCancelElementConfigClick();
    }

    /**
     * The ElementConfigWidget widget isn't resizable, so set max size to the pref size
     *
     * @param url
     * @param resourceBundle
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        super.initialize(url, resourceBundle);

        super.root.setMaxWidth(WIDTH);
        super.root.setPrefWidth(WIDTH);
        super.root.setMaxHeight(HEIGHT);
        super.root.setPrefHeight(HEIGHT);

        //Creates the Tooltip to be shown if someone stays over the color picker control
        colorTooltip = new Tooltip(CUSTOM_ID_TOOLTIP);
        colorTooltip.getStyleClass().add("tooltip");
        Tooltip.install(elementColor, colorTooltip);
    }

    /**
     * Adds the user selected elements listener
     * @param listener
     */
    @Override
    public void addEventListener(EventListener listener) {
        if (listener instanceof ElementConfigWidgetListener) {
            this.elementConfigWidgetListener = (ElementConfigWidgetListener) listener;
        }
    }

    @Override
    public double getWidth() {
        return WIDTH;
    }

    @Override
    public double getHeight() {
        return HEIGHT;
    }

    /**
     * Clean the ElementParameter Page
     */
    private void clearParametersPage() {
        elementParameters.getChildren().clear();
    }

    /**
     * Loads the current parameters page, at most 4 parameters
     */
    private void loadParametersPage() {
        clearParametersPage();
        // A page shows at most 4 widgets, starting at index page*4; the loop stops at the end of
        // the list or when 4 children are present. Example: 10 widgets on page 2 shows indexes 8
        // and 9.
        for(int i = curParametersPage * 4;i < parameterWidgets.size() && elementParameters.getChildren().size() != 4; i++) {
            elementParameters.getChildren().add(parameterWidgets.get(i).getRoot());
        }
        // With 4 or fewer parameters there is a single page, so next stays disabled from the first
        // load onward.
        if(parameterWidgets.size() <= 4) {
            parametersNextButton.setDisable(true);
        }
    }

    /**
     * Loads an element and each of its parameters, information
     * @param element is the selected instruction
     * @param editable whether a element can be editable
     */
    public void loadElement(CustomElement element, boolean editable) {

        if (editable) {
            elementColor.setDisable(false);
            elementColor.setCursor(Cursor.HAND);
        } else {
            elementColor.setDisable(true);
            elementColor.setCursor(Cursor.DEFAULT);
        }
        elementColor.setOpacity(1);

        // parameterWidgets is rebuilt on every load; curParametersPage is not reset here, so a
        // second load keeps the previous page index.
        this.element = element;
        parameterWidgets = new ArrayList<>();
        // Parameters come from a map with no given order, so they are sorted by id to give a
        // stable order and stable pages.
        List<Parameter> parameters = new ArrayList<>(element.getElement().getParameters().values());
        Collections.sort(parameters, new Comparator<Parameter>() {
            @Override
            public int compare(Parameter param1, Parameter param2) {
                return param1.getId().compareTo(param2.getId());
            }
        });

        for (Parameter parameter : parameters) {
            ElementParameterWidget widget;

            widget = (ElementParameterWidget) super.factory.createWidget(ElementParameterWidget.class);
            // The editable flag is passed as widgetDefaultValue, so editable elements start from
            // parameter defaults and read-only ones show the current values.
            widget.setParameter(parameter, editable,this);
            parameterWidgets.add(widget);

        }

        // Set image view
        ConfigurationManager configManager = ConfigurationManager.getInstance();
        String iconFilepath = FilesUtil.concatenateURL(
                configManager.getRootDirectory(),
                configManager.getPluginsFolder(),
                element.getDirectory(),
                "img",
                "icon-large.png"
        );
        elementView.setImage(new Image(new File(iconFilepath).toURI().toString()));
        //set the color of the element
        // Alpha is forced to 1 because the key stores only RGB.
        elementColor.setValue(Color.web(ColorUtil.getWebRGB(element.getKey()), 1));

        //Loads the information in the templates as name, author, version, description
        elementName.setText(element.getName());
        elementAuthor.setText(super.languageBundle.getString(TextKey.ELEMENT_AUTHOR) + " " + element.getElement().getAuthor());
        elementVersion.setText(super.languageBundle.getString(TextKey.ELEMENT_VERSION) + " " + element.getElement().getVersion());
        elementDescription.setText(element.getElement().getDescription());

        loadParametersPage();
    }

    /**
     * Show the parameter description when a parameter is activated
     * @param description
     */
    public void showParameterDescription(String description) {
        elementDescription.setText(description);
    }

    /**
     * Show the element general description when a parameter is "de-activated"
     */
    public void hideParameterDescription() {
        // Needs loadElement to have run first; element is null until then.
        elementDescription.setText(element.getElement().getDescription());
    }
}
