/*
 * Controller for the main window loaded from FXML: initialize sets defaults, tooltips and handlers
 * and starts a background StatusChecker, whose callbacks drive the skeleton indicators and the
 * frame-rate label. Toolbar buttons become ContextEvent types passed to the AppViewListener, and
 * the colour picker forwards its value to the same listener. Configuration requests open in the
 * PopupWidget, and the widget's save and update callbacks go back through the listener. An
 * AppViewListener must have been supplied through addEventListener before any button, picker or
 * popup callback runs, since those calls use the field without a null check.
 */
package mitavel.scholz.marine.javafx.view.fxml;

import java.net.URL;
import java.util.EventListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.listener.AppViewListener;
import mitavel.scholz.marine.javafx.listener.PopupWidgetListener;
import mitavel.scholz.marine.javafx.listener.StatusCheckerListener;
import mitavel.scholz.marine.javafx.presenter.StatusChecker;
import mitavel.scholz.marine.javafx.presenter.event.ContextEvent.ContextEventType;
import mitavel.scholz.marine.javafx.view.AppView;
import mitavel.scholz.marine.javafx.view.widget.PopupWidget;

public class AppFxmlView extends FxmlView implements AppView, PopupWidgetListener, StatusCheckerListener {

	private static final String BCKGROUND_COLOR_TOOLTIP_TEXT = "Projection background color.";
	private static final String OPEN_PERFORMANCE_TOOLTIP_TEXT = "Open Performance";
	private static final String NEW_PERFORMANCE_TOOLTIP_TEXT = "New Performance";
	private static final String SAVE_PERFORMANCE_TOOLTIP_TEXT = "Save Performance";
	private static final String SAVE_PERFORMANCE_AS_TOOLTIP_TEXT = "Save Performance as...";

	/**
	 * Set only by addEventListener; it stays null until a listener of that type is passed, and a
	 * later one replaces it.
	 */
	private AppViewListener appViewListener;

	@FXML
	private StackPane viewContentPane;
	/**
	 * The name ending in Controller follows the FXMLLoader convention for an fx:include, so this
	 * field receives the controller of the included node whose fx:id is popup.
	 */
	@FXML
	private PopupWidget popupController;

	@FXML
	private HBox statusCheckerWidgetBox;
	@FXML
	private Button newButton;
	@FXML
	private Button openButton;
	@FXML
	private Button saveButton;
	@FXML
	private Button saveAsButton;
	@FXML
	private ColorPicker perfBkgColor;
	@FXML
	private StackPane statusCheckerPane;
	@FXML
	private HBox activeBox;
	@FXML
	private HBox inactiveBox;
	@FXML
	private Label fpsRate;
	@FXML
	private HBox skeletonActiveBox;
	@FXML
	private HBox skeletonInactiveBox;
	@FXML
	private Label clickToActivateLabel;

	/**
	 * True while a StatusChecker is meant to be running; it is always switched together with the
	 * visibility of activeBox and inactiveBox.
	 */
	private boolean checkingStatus;
	private StatusChecker statusChecker;

	/**
	 * The button is disabled only while fireContextEvent runs and is enabled again once that call
	 * returns.
	 */
	private void onToolBarClick(Button button, ContextEventType eventType) {
		button.setDisable(true);
		appViewListener.fireContextEvent(eventType);
		button.setDisable(false);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The superclass stores the bundle and then calls bind, which uses popupController;
		// FXMLLoader injects the @FXML fields before calling initialize, so that field is already
		// set.
		super.initialize(location, resources);

		// The skeleton indicator starts in the inactive state until the first
		// updateStatusInformation call reports otherwise.
		skeletonActiveBox.setVisible(false);
		skeletonInactiveBox.setVisible(true);

		clickToActivateLabel.setTextAlignment(TextAlignment.CENTER);

		// Opaque black is set before the onAction handler is attached, so this initial value is
		// not sent to appViewListener.
		perfBkgColor.setValue(new Color(0, 0, 0, 1));
		perfBkgColor.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				appViewListener.setBackgroundColor(perfBkgColor.getValue());
			}
		});

		statusCheckerPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				onStatusCheckerClick(event);
				// Consuming the click keeps it from bubbling up to parent nodes.
				event.consume();
			}
		});
		// Status checking is on from startup, so the active box is visible first.
		initStatusChecker();

		// Each control gets its own Tooltip instance with the "tooltip" style class added so the
		// stylesheet can target it.
		Tooltip tooltip = new Tooltip(BCKGROUND_COLOR_TOOLTIP_TEXT);
		tooltip.getStyleClass().add("tooltip");
		perfBkgColor.setTooltip(tooltip);

		tooltip = new Tooltip(NEW_PERFORMANCE_TOOLTIP_TEXT);
		tooltip.getStyleClass().add("tooltip");
		newButton.setTooltip(tooltip);
		tooltip = new Tooltip(OPEN_PERFORMANCE_TOOLTIP_TEXT);
		tooltip.getStyleClass().add("tooltip");
		openButton.setTooltip(tooltip);
		tooltip = new Tooltip(SAVE_PERFORMANCE_TOOLTIP_TEXT);
		tooltip.getStyleClass().add("tooltip");
		saveButton.setTooltip(tooltip);
		tooltip = new Tooltip(SAVE_PERFORMANCE_AS_TOOLTIP_TEXT);
		tooltip.getStyleClass().add("tooltip");
		saveAsButton.setTooltip(tooltip);
	}

	private void initStatusChecker() {
		// A new StatusChecker is created on every start, with this view as its listener and 1000L
		// passed to its constructor, and it runs on its own thread.
		statusChecker = new StatusChecker(this, 1000L);
		new Thread(statusChecker).start();
		checkingStatus = true;
		activeBox.setVisible(true);
		inactiveBox.setVisible(false);
	}

	/**
	 * Asks the running checker to stop through setActive(false), then drops the reference so the
	 * next start builds a fresh instance; the null check covers a stop when no checker exists.
	 */
	private void shutdownStatusChecker() {
		if (statusChecker != null) {
			statusChecker.setActive(false);
		}
		checkingStatus = false;
		activeBox.setVisible(false);
		inactiveBox.setVisible(true);
		statusChecker = null;
	}

	/**
	 * Each click alternates between stopping and starting, following checkingStatus.
	 */
	protected void onStatusCheckerClick(MouseEvent event) {
		if (checkingStatus) {
			shutdownStatusChecker();
		} else {
			initStatusChecker();
		}
	}

	@Override
	protected void bind() {
		popupController.addEventListener(this);
	}

	@FXML
	public void onNewButtonClick(ActionEvent event) {
		// The event source is cast to Button, so this handler must be wired only to a Button; the
		// new-performance button maps to ContextEventType.LOAD.
		onToolBarClick((Button) event.getSource(), ContextEventType.LOAD);
	}

	@FXML
	public void onOpenButtonClick(ActionEvent event) {
		onToolBarClick((Button) event.getSource(), ContextEventType.OPEN);
	}

	@FXML
	public void onSaveButtonClick(ActionEvent event) {
		onToolBarClick((Button) event.getSource(), ContextEventType.SAVE);
	}

	@FXML
	public void onSaveAsButtonClick(ActionEvent event) {
		onToolBarClick((Button) event.getSource(), ContextEventType.SAVE_AS);
	}

	@Override
	public void reset() {
	}

	@Override
	public void addEventListener(EventListener listener) {
		// Only an AppViewListener is kept; listeners of any other type are ignored without error.
		if (listener instanceof AppViewListener) {
			appViewListener = (AppViewListener) listener;
		}
	}

	@Override
	public Pane getViewsContainer() {
		return viewContentPane;
	}

	@Override
	public void loadElementConfiguration(Element element, String directory) {
		// The popup gets the copy returned by clone rather than the passed element, wrapped as a
		// CustomElement named after it with 0 and the directory; true is passed here, while the
		// CustomElement overload passes false.
		Element elementCopy = element.clone();
		popupController.showElementConfiguration(new CustomElement(elementCopy, elementCopy.getName(), 0, directory),
				true);
	}

	@Override
	public void loadElementConfiguration(CustomElement element) {
		popupController.showElementConfiguration(element, false);
	}

	@Override
	public void saveCustomElement(CustomElement element) {
		appViewListener.saveCustomElement(element);
	}

	@Override
	public void loadTransitionConfiguration(Transition transition) {
		popupController.showTransitionConfiguration(transition);
	}

	@Override
	public void updateTransition(Transition transition) {
		appViewListener.updateTransition(transition);
	}

	@Override
	public void updateStatusInformation(boolean active, float frameRate) {
		skeletonActiveBox.setVisible(active);
		skeletonInactiveBox.setVisible(!active);

		fpsRate.setText(String.format(Locale.US, "%1$.1f", frameRate));
	}

}
