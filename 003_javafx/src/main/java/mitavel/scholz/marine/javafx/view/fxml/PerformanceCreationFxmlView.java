/*
 * Drives a performance editor screen: a paged library of element plugins, a paged grid of custom
 * elements, a row of transitions and four tracks of placed elements. Edits go through the shared
 * PerformanceFacade, after which the affected area is cleared and rebuilt from the facade's
 * element table, and the registered PerformanceCreationViewListener is told that the performance
 * changed. The class listens to its own child widgets, so their clicks, drags and drops come back
 * here as callbacks. The last element click is remembered in two fields, which loadElement reads
 * later to decide whether to add a new custom element or recolor an existing one. A
 * PlaybackIndicator on its own thread calls back updatePlaybackIndication to highlight the current
 * column.
 */
package mitavel.scholz.marine.javafx.view.fxml;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;
import javafx.stage.FileChooser;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.ElementTable;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.CommandTransition;
import mitavel.scholz.marine.core.performance.transition.TimerTransition;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.core.plugin.ElementPlugin;
import mitavel.scholz.marine.core.utils.FilesUtil;
import mitavel.scholz.marine.javafx.Factory;
import mitavel.scholz.marine.javafx.i18n.TextKey;
import mitavel.scholz.marine.javafx.listener.PerformanceActionWidgetListener;
import mitavel.scholz.marine.javafx.listener.PerformanceCreationViewListener;
import mitavel.scholz.marine.javafx.listener.PerformanceElementUsedWidgetListener;
import mitavel.scholz.marine.javafx.listener.PerformanceElementWidgetListener;
import mitavel.scholz.marine.javafx.listener.PerformanceUsedActionWidgetListener;
import mitavel.scholz.marine.javafx.listener.PlaybackIndicatorListener;
import mitavel.scholz.marine.javafx.model.bo.MatrixPositionBO;
import mitavel.scholz.marine.javafx.model.enums.PerformanceAction;
import mitavel.scholz.marine.javafx.presenter.PlaybackIndicator;
import mitavel.scholz.marine.javafx.view.PerformanceCreationView;
import mitavel.scholz.marine.javafx.view.widget.ElementUsedWidget;
import mitavel.scholz.marine.javafx.view.widget.ElementWidget;
import mitavel.scholz.marine.javafx.view.widget.PerformanceActionWidget;
import mitavel.scholz.marine.javafx.view.widget.PerformanceColWidget;
import mitavel.scholz.marine.javafx.view.widget.PerformanceUsedActionWidget;

public class PerformanceCreationFxmlView extends FxmlView implements PerformanceCreationView, PerformanceActionWidgetListener, PerformanceUsedActionWidgetListener, PerformanceElementWidgetListener, PerformanceElementUsedWidgetListener, PlaybackIndicatorListener {

    /**
     * Used to filter the file choosers; savePerformance also appends ".mfp" itself when the chosen
     * name lacks it.
     */
    private static final String PERFORMANCE_FILE_EXTENSION = "mfp";
    private static final String ELEMENT_FILE_EXTENSION = "mar";

    /**
     * Page sizes match the grid loops: 6 is 2 rows of 3 columns for library elements, and 12 is 3
     * rows of 4 columns for custom elements.
     */
    private static final int ELEMENTS_PAGE_SIZE = 6;
    private static final int CUSTOM_ELEMENTS_PAGE_SIZE = 12;

    /**
     * Help texts are fixed English strings here, while dialog titles elsewhere come from the
     * language bundle.
     */
    private static final String IMPORT_ELEMENTS_TIP_TEXT = "Import elements to library.";
    private static final String ELEMENTS_TIP_TEXT = "Click any element in the box above\nto save as a custom element\nin this area.";
    private static final String TRANSITION_TIP_TEXT = "Drag and drop transitions to this area.";
    private static final String TRACKS_TIP_TEXT = "Drag and drop custom elements to this area.";

    @FXML
    private PerformanceActionWidget timerActionController;

    @FXML
    private PerformanceActionWidget operatorActionController;

    @FXML
    private GridPane performanceElementsGridPane;

    @FXML
    private Button loadElements;

    @FXML
    private Button elementsPrevButton;

    @FXML
    private Button elementsNextButton;

    @FXML
    private Button customElementsPrevButton;

    @FXML
    private Button customElementsNextButton;

    @FXML
    private GridPane performanceCustomElementsGridPane;

    @FXML
    private HBox performanceAreaCols;

    @FXML
    private HBox performanceActions;

    @FXML
    private HBox track1;

    @FXML
    private HBox track2;

    @FXML
    private HBox track3;

    @FXML
    private HBox track4;

    @FXML
    private Button backwardButton;

    @FXML
    private Button forwardButton;

    @FXML
    private Button playButton;

    @FXML
    private Button stopButton;

    @FXML
    private Region playbackIndicator1;

    @FXML
    private Region playbackIndicator2;

    @FXML
    private Region playbackIndicator3;

    @FXML
    private Region playbackIndicator4;

    @FXML
    private Region playbackIndicator5;

    @FXML
    private Region playbackIndicator6;

    @FXML
    private Region playbackIndicator7;

    @FXML
    private Label elementsHelpLabel;

    @FXML
    private Label transitionsAreaHelpLabel;

    @FXML
    private Label performanceAreaHelpLabel1;

    @FXML
    private Label performanceAreaHelpLabel2;

    @FXML
    private Label performanceAreaHelpLabel3;

    @FXML
    private Label performanceAreaHelpLabel4;

    /**
     * Backgrounds swapped onto the seven indicator regions: the in-use fill marks the playing
     * column, and the idle one has a null fill, so nothing is painted.
     */
    private Background playbackInUse, playbackIddle;

    private PerformanceCreationViewListener performanceViewListener;
    /**
     * A widget's position in its list is the index handed to it through setElement, and
     * addUsedElement later resolves a dropped element by that same position.
     */
    private List<ElementWidget> elementWidgets, customElementWidgets;

    /**
     * Zero-based page numbers; each page starts at page times the page size in its widget list.
     */
    private int curElementsPage, curCustomElementsPage;

    /**
     * True when the last click was on a library element and false for a custom element;
     * loadElement reads it to choose between appending a new custom widget and recoloring the one
     * at elementSelectedIndex.
     */
    private boolean defaultElementSelected;
    private int elementSelectedIndex;

    private ResourceBundle lang;
    private PerformanceFacade facade;
    private PlaybackIndicator playbackIndicator;

    private Tooltip loadElementsTooltip;

    public PerformanceCreationFxmlView() {
        lang = Factory.getInstance().getLanguageBundle();
        facade = PerformanceFacade.getInstance();
        elementWidgets = new ArrayList<>();
        customElementWidgets = new ArrayList<>();

        playbackInUse = new Background(new BackgroundFill(Paint.valueOf("0x33111111"), CornerRadii.EMPTY, Insets.EMPTY));
        playbackIddle = new Background(new BackgroundFill(null, CornerRadii.EMPTY, Insets.EMPTY));
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The parent's initialize runs first, before any of the injected controls are touched
        // here.
        super.initialize(location, resources);

        // Tagging the two palette widgets tells their click callbacks which transition kind to
        // create in onPerformanceActionClick.
        timerActionController.setAction(PerformanceAction.TIMER);
        operatorActionController.setAction(PerformanceAction.COMMAND);

        updatePlaybackButtonsState();
        // With no widgets yet, (0 - 1) / 6 is 0 under Java's truncating division, so both page
        // buttons start disabled.
        updateElementsPageControllers();
        // Started once per initialize; the indicator's thread reports the playing column back
        // through updatePlaybackIndication.
        initPlaybackIndicator();

        loadElementsTooltip = new Tooltip(IMPORT_ELEMENTS_TIP_TEXT);
        loadElementsTooltip.getStyleClass().add("tooltip");
        loadElements.setTooltip(loadElementsTooltip);
        elementsHelpLabel.setText(ELEMENTS_TIP_TEXT);
        transitionsAreaHelpLabel.setText(TRANSITION_TIP_TEXT);
        performanceAreaHelpLabel1.setText(TRACKS_TIP_TEXT);
        performanceAreaHelpLabel2.setText(TRACKS_TIP_TEXT);
        performanceAreaHelpLabel3.setText(TRACKS_TIP_TEXT);
        performanceAreaHelpLabel4.setText(TRACKS_TIP_TEXT);
    }

    /**
     * Each button mirrors one facade predicate, so this runs after every action that can change
     * the transitions or the playback state.
     */
    private void updatePlaybackButtonsState() {
        backwardButton.setDisable(!facade.canMoveBackward());
        forwardButton.setDisable(!facade.canMoveForward());

        playButton.setDisable(!facade.canPlay());
        stopButton.setDisable(!facade.canStop());
    }

    /**
     * Registering this view with the palette widgets is what routes their clicks to
     * onPerformanceActionClick.
     */
    @Override
    protected void bind() {
        timerActionController.addEventListener(this);
        operatorActionController.addEventListener(this);
    }

    @Override
    public void reset() {

    }

    /**
     * Only a PerformanceCreationViewListener is kept, and a later one replaces the earlier one;
     * most handlers call it without a null check, so it must be registered before the user
     * interacts with the screen.
     */
    @Override
    public void addEventListener(EventListener listener) {
        if (listener instanceof PerformanceCreationViewListener) {
            performanceViewListener = (PerformanceCreationViewListener)listener;
        }
    }

    @Override
    public void loadPerformance() {
        // Clearing first means the help labels start visible, and the load hides them only when it
        // finds transitions or placed elements; with no performance in the facade nothing is
        // loaded and the labels stay visible.
        clearPerformanceUIElements();
        loadPerformanceUIElements();

        updatePlaybackButtonsState();
    }

    /**
     * Appends to any widgets already held, so clearElements must run first to replace the library
     * rather than extend it.
     */
    @Override
    public void loadAllElements(List<ElementPlugin> elements) {
        for (int i = 0; i < elements.size(); i++) {
            ElementPlugin elementPlugin = elements.get(i);

            ElementWidget elementWidget = (ElementWidget)Factory.getInstance().createWidget(ElementWidget.class);
            elementWidget.addEventListener(this);

            // The displayed file name is the last separator-delimited segment of the plugin's file
            // URL, for example "plugins/drums.mar" gives "drums.mar".
            String[] split = FilesUtil.splitByFileSeparator(elementPlugin.getFileUrl());
            String fileName = split[split.length - 1];
            elementWidget.setElement(elementPlugin.getElement(), fileName, i);

            elementWidgets.add(elementWidget);
        }

        // Load current page
        loadElementsPage();
    }

    @Override
    public void clearElements() {
        elementWidgets.clear();
    }

    /**
     * A widget that throws while being built or colored is printed and skipped, and the remaining
     * elements are still loaded.
     */
    @Override
    public void loadCustomElements(List<CustomElement> elements) {
        for (int i = 0; i < elements.size(); i ++) {
            try {
                CustomElement customElement = elements.get(i);
                ElementWidget elementWidget = (ElementWidget)Factory.getInstance().createWidget(ElementWidget.class);
                elementWidget.addEventListener(this);
                elementWidget.setElement(customElement, i);
                elementWidget.setColor(customElement.getKey());

                customElementWidgets.add(elementWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadCustomElementsPage();
    }

    /**
     * Gives the zero-based page holding a zero-based index: with 12 per page, index 11 is on page
     * 0 and index 12 is on page 1.
     */
    private int computePage(int size, int elementsPerPage) {
        return (size/elementsPerPage);
    }

    /**
     * Called after the user saves an element configuration; the flags set by the last element
     * click decide what the save means.
     */
    @Override
    public void loadElement(CustomElement customElement) {
        if (defaultElementSelected) {
            ElementWidget elementWidget = (ElementWidget)Factory.getInstance().createWidget(ElementWidget.class);
            elementWidget.addEventListener(this);
            // The new widget's index is the list size before adding, which keeps it equal to its
            // list position.
            elementWidget.setElement(customElement, customElementWidgets.size());
            elementWidget.setColor(customElement.getKey());

            customElementWidgets.add(elementWidget);

            // Show the page holding the newly added element
            curCustomElementsPage = computePage(customElementWidgets.size() - 1, CUSTOM_ELEMENTS_PAGE_SIZE);
            loadCustomElementsPage();
        } else {
            // After a custom element was clicked, only the selected widget's color is refreshed
            // from the element's key.
            customElementWidgets.get(elementSelectedIndex).setColor(customElement.getKey());
        }
    }

    /**
     * Fills the 2 by 3 library grid from the current page. The start index is a multiple of 6 and
     * so of 3, so the first pass sets row 0, and the loop stops when a third row would begin. For
     * page 1, indexes 6 to 11 fill rows 0 and 1, and index 12 makes row 2, which ends the loop.
     */
    private void loadElementsPage() {
        clearElementsPage(performanceElementsGridPane);
        int row = -1;

        for (int i = curElementsPage * ELEMENTS_PAGE_SIZE; i < elementWidgets.size(); i++) {
            if (i % 3 == 0) {
                row++;
            }

            if (row > 1) {
                break;
            }

            getNodeByRowColumnIndex(row, i%3, performanceElementsGridPane).getChildren().add(elementWidgets.get(i).getRoot());
        }
        updateElementsPageControllers();
    }

    private void updateElementsPageControllers() {
        elementsPrevButton.setDisable(curElementsPage <= 0);
        // The last page index is (size - 1) / 6, so with 7 widgets page 1 is the last and Next is
        // disabled there.
        elementsNextButton.setDisable(curElementsPage >= (elementWidgets.size() - 1)/ELEMENTS_PAGE_SIZE);
    }

    private void updateCustomElementsPageControllers() {
        customElementsPrevButton.setDisable(curCustomElementsPage <= 0);
        customElementsNextButton.setDisable(curCustomElementsPage >= (customElementWidgets.size() - 1)/CUSTOM_ELEMENTS_PAGE_SIZE);
    }

    /**
     * Same paging as loadElementsPage but on a 3 by 4 grid; it also swaps the help label and the
     * grid, showing the label only when there are no custom elements.
     */
    private void loadCustomElementsPage() {
        clearElementsPage(performanceCustomElementsGridPane);
        int row = -1;

        for (int i = curCustomElementsPage * CUSTOM_ELEMENTS_PAGE_SIZE; i < customElementWidgets.size(); i++) {
            if (i % 4 == 0) {
                row++;
            }

            if (row > 2) {
                break;
            }

            getNodeByRowColumnIndex(row, i%4, performanceCustomElementsGridPane).getChildren().add(customElementWidgets.get(i).getRoot());
        }
        updateCustomElementsPageControllers();

        boolean isEmpty = (customElementWidgets.size() == 0);

        elementsHelpLabel.setVisible(isEmpty);
        performanceCustomElementsGridPane.setVisible(!isEmpty);
    }

    /**
     * Linear search over the grid's cells; every child is expected to carry both a row and a
     * column index and to be a Pane, and null is returned when no cell matches.
     */
    private Pane getNodeByRowColumnIndex(int row, int column, GridPane gridPane) {
        Pane result = null;
        ObservableList<Node> children = gridPane.getChildren();

        for (Node node : children) {
            if(GridPane.getRowIndex(node) == row && GridPane.getColumnIndex(node) == column) {
                result = (Pane) node;
                break;
            }
        }

        return result;
    }

    /**
     * Empties each cell pane but keeps the cells themselves, since the page loaders look them up
     * again by row and column.
     */
    private void clearElementsPage(GridPane gridPane) {
        ObservableList<Node> children = gridPane.getChildren();

        Pane element = null;
        for (Node node : children) {
            element = (Pane)node;
            element.getChildren().clear();
        }
    }

    @Override
    public Performance getPerformance() {
        return facade.getPerformance();
    }

    /**
     * Returns the chosen absolute path, or null when the dialog is cancelled.
     */
    @Override
    public String openPerformance() {
        String result = null;
        FileChooser mfpFileChooser = super.getFileChooser("Open Performance", PERFORMANCE_FILE_EXTENSION);
        File performanceFile = mfpFileChooser.showOpenDialog(null);

        if (performanceFile != null) {
            result = performanceFile.getAbsolutePath();
        }

        return result;
    }

    @Override
    public String savePerformance() {
        String result = null;
        FileChooser mfpFileChooser = getFileChooser(lang.getString(TextKey.PERFORMANCE_SAVE_TITLE), PERFORMANCE_FILE_EXTENSION);
        File performanceFile = mfpFileChooser.showSaveDialog(null);

        if (performanceFile != null) {
            result = performanceFile.getAbsolutePath();

            // For example, "/shows/opening" becomes "/shows/opening.mfp", while a name already
            // ending in ".mfp" is left unchanged.
            if (!result.endsWith(".mfp")) {
                result += ".mfp";
            }
        }

        return result;
    }

    /**
     * Returns the chosen element file's absolute path, or null when cancelled.
     */
    public String importElement() {
        String result = null;
        FileChooser marFileChooser = super.getFileChooser(lang.getString(TextKey.PLUGIN_IMPORT_TITLE), ELEMENT_FILE_EXTENSION);
        File elementFile = marFileChooser.showOpenDialog(null);

        if (elementFile != null) {
            result = elementFile.getAbsolutePath();
        }

        return result;
    }

    @FXML
    public void onLoadElementsClick(ActionEvent actionEvent) {
        String filePath = importElement();

        // Cancelling the dialog does nothing; otherwise the listener performs the import and is
        // expected to supply the widgets through the load methods.
        if (filePath != null) {
            performanceViewListener.importElement(filePath);
        }
    }

    @FXML
    public void onPrevPageElementsClick(ActionEvent actionEvent) {
        // The guards keep the page index from going below zero, independently of the button's
        // disabled state.
        if (curElementsPage > 0) {
            --curElementsPage;
            loadElementsPage();
        }
    }

    @FXML
    public void onNextPageElementsClick(ActionEvent actionEvent) {
        // Advances only while the current page is below the widget count divided by the page size,
        // using integer division.
        if (curElementsPage < (elementWidgets.size() / ELEMENTS_PAGE_SIZE)) {
            ++curElementsPage;
            loadElementsPage();
        }
    }

    @FXML
    public void onPrevPageCustomElementsClick(ActionEvent actionEvent) {
        if (curCustomElementsPage > 0) {
            --curCustomElementsPage;
            loadCustomElementsPage();
        }
    }

    @FXML
    public void onNextPageCustomElementsClick(ActionEvent actionEvent) {
        // Same integer-division bound as the library pager, with 12 per page.
        if (curCustomElementsPage < (customElementWidgets.size() / CUSTOM_ELEMENTS_PAGE_SIZE)) {
            ++curCustomElementsPage;
            loadCustomElementsPage();
        }
    }

    @FXML
    public void onPlayButtonClick() {
        // The listener acts first, so the button states and the column highlight that follow read
        // the facade after the play.
        performanceViewListener.play();

        updatePlaybackButtonsState();
        updateColumnTracking();
    }

    @FXML
    public void onStopButtonClick() {
        performanceViewListener.stop();

        updatePlaybackButtonsState();
        // Stopping clears every column highlight instead of reading a position.
        resetColumnTracking();
    }

    @FXML
    public void onForwardButtonClick() {
        performanceViewListener.moveForward();

        updatePlaybackButtonsState();
        updateColumnTracking();
    }

    @FXML
    public void onBackwardButtonClick() {
        performanceViewListener.moveBackward();

        updatePlaybackButtonsState();
        updateColumnTracking();
    }

    /**
     * A palette click passes no position, so the new transition is appended at the end of the
     * performance.
     */
    @Override
    public void onPerformanceActionClick(PerformanceAction action) {
        addPerformanceAction(action, null);
        updatePlaybackButtonsState();
    }

    private void addPerformanceAction(PerformanceAction action, Integer position) {
        // The transition row is cleared before the facade changes and is rebuilt from the facade
        // afterwards, so the UI never keeps stale widgets.
        clearTransitionsUIElements();

        switch (action) {
            case COMMAND :
                Transition commandTransition = new CommandTransition();

                if (position == null) {
                    facade.addTransition(commandTransition);

                } else {
                    // A position from a drop inserts the transition at that index, passing true as
                    // the facade's flag.
                    facade.addTransition(commandTransition, position, true);
                }

                performanceViewListener.setChanged(true);
                break;

            case TIMER :
                Transition timerTransition = new TimerTransition();
                ((TimerTransition)timerTransition).setDuration(0, 1, 0, 0);

                if (position == null) {
                    facade.addTransition(timerTransition);

                } else {
                    facade.addTransition(timerTransition, position, true);
                }

                performanceViewListener.setChanged(true);
                break;
        }

        loadTransitionsUIElements();
    }

    @Override
    public void onPerformanceUsedActionClick(Transition transition) {
        // Only timer transitions open a configuration; clicks on command transitions are ignored.
        if (transition != null && transition instanceof TimerTransition) {
            performanceViewListener.loadTransitionConfig(transition);
        }
    }

    @Override
    public void removeTransition(int transitionIndex) {
        facade.removeTransition(transitionIndex);
        reloadTransitions();

        performanceViewListener.setChanged(true);
        updatePlaybackButtonsState();
    }

    @Override
    public void moveTransition(int fromTransitionIndex, int toTransitionIndex) {
        // A move is a remove followed by an insert, so the target index is interpreted by the
        // facade after the source slot is gone.
        Transition transition = facade.removeTransition(fromTransitionIndex);
        facade.addTransition(transition, toTransitionIndex, true);

        reloadTransitions();

        performanceViewListener.setChanged(true);
        updatePlaybackButtonsState();
    }

    /**
     * Reached when a palette transition is dropped at a given slot, unlike the append done by
     * onPerformanceActionClick.
     */
    @Override
    public void addTransition(PerformanceAction action, Integer elementIndex) {
        addPerformanceAction(action, elementIndex);
        updatePlaybackButtonsState();
    }

    @Override
    public void onPerformanceElementClick(Element element, int index, String configUrl, boolean removeElement) {
        // Remembering a library selection makes a later loadElement add a new custom element
        // instead of recoloring one.
        defaultElementSelected = true;
        elementSelectedIndex = index;

        if (removeElement) {
            performanceViewListener.removeElement(element, configUrl);

        } else {
            performanceViewListener.loadElementConfig(element, configUrl);
        }
    }

    @Override
    public void onPerformanceElementClick(CustomElement customElement, int index, boolean removeElement) {
        // Remembering a custom selection makes a later loadElement recolor the widget at this
        // index.
        defaultElementSelected = false;
        elementSelectedIndex = index;

        if (removeElement) {
            performanceViewListener.removeElement(customElement);

        } else {
            performanceViewListener.loadElementConfig(customElement);
        }
    }

    @Override
    public void onPerformanceElementDoubleClick(CustomElement customElement) {
        // Must add an element to first track, first available position
        defaultElementSelected = false;
        MatrixPositionBO trackAndPositionAvailable = getFirstTrackAndPositionAvailable();

        if (trackAndPositionAvailable != null) {
            addUsedElement(customElement, trackAndPositionAvailable.getRow(), trackAndPositionAvailable.getColumn(), false);
        }
    }

    /**
     * Finds the first free slot for a double-clicked element. The limit is the index of the first
     * empty transition, and each track is scanned in order over positions 0 up to that limit
     * inclusive. With transitions [T, T, null], track 0 checks positions 0 to 2 before track 1 is
     * tried. If no transition slot is empty, the limit stays 0 and only position 0 of each track
     * is checked; null means no slot was found.
     */
    private MatrixPositionBO getFirstTrackAndPositionAvailable() {
        ElementTable elementTable = facade.getPerformance().getElementTable();

        if (elementTable != null) {
            CustomElement[][] elements = elementTable.getElements();
            Transition[] transitions = elementTable.getTransitions();
            int firstAvailablePosition = 0;

            if (transitions != null) {
                for (int i = 0; i < transitions.length; i++) {
                    if (transitions[i] == null) {
                        firstAvailablePosition = i;
                        break;
                    }
                }
            }

            if (elements != null) {
                for (int track = 0; track < elements.length; track++) {
                    for (int position = 0; position <= firstAvailablePosition; position++) {
                        if (elements[track][position] == null) {
                            return new MatrixPositionBO(track, position);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onPerformanceElementUsedClick(CustomElement customElement, int index, int track, int position) {
        // A click on a placed element is handled like a click on its library custom element, which
        // sets the selection and opens its configuration but never removes it.
        onPerformanceElementClick(customElement, index, false);
    }

    @Override
    public void removeUsedElement(int track, int position) {
        facade.removeElement(track, position, false);
        reloadTracks();

        performanceViewListener.setChanged(true);
    }

    /**
     * Blocks until the dialog closes and returns true only when OK was chosen.
     */
    @Override
    public boolean showPerformanceDiscardConfirmDialog() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);

        alert.setTitle(lang.getString(TextKey.PERFORMANCE_DISCARD_DIALOG));
        alert.setHeaderText(lang.getString(TextKey.PERFORMANCE_DISCARD_TITLE));
        alert.setContentText(lang.getString(TextKey.PERFORMANCE_DISCARD_MSG));

        Optional<ButtonType> result = alert.showAndWait();
        return result.get() == ButtonType.OK;
    }


    @Override
    public void moveUsedElement(int fromTrack, int fromPosition, int toTrack, int toPosition, boolean overwrite) {
        // Moving removes the element from its source slot and places it at the target, passing
        // overwrite through to the facade.
        CustomElement customElement = facade.removeElement(fromTrack, fromPosition, false);
        facade.addElement(customElement, toTrack, toPosition, overwrite);

        reloadTracks();

        performanceViewListener.setChanged(true);
    }

    @Override
    public void addUsedElement(int elementIndex, int track, int position, boolean overwrite) {
        // The index is a position in customElementWidgets, which matches the index each custom
        // widget was given.
        CustomElement customElementWidget = customElementWidgets.get(elementIndex).getCustomElement();
        addUsedElement(customElementWidget, track, position, overwrite);
    }

    /**
     * Every placement, from a drop or a double-click, goes through the facade, then the tracks are
     * rebuilt and the performance is marked changed.
     */
    private void addUsedElement(CustomElement customElement, int track, int position, boolean overwrite) {
        facade.addElement(customElement, track, position, overwrite);

        reloadTracks();

        performanceViewListener.setChanged(true);
    }

    @Override
    public void reloadTransitions() {
        clearTransitionsUIElements();
        loadTransitionsUIElements();
    }

    @Override
    public void reloadTracks() {
        clearTracksUIElements();
        loadTracksUIElements();
    }

    /**
     * Transitions are rebuilt before the tracks, but the two do not depend on each other here.
     */
    @Override
    public void reloadPerformance() {
        reloadTransitions();
        reloadTracks();
    }

    private void clearPerformanceUIElements() {
        clearTransitionsUIElements();
        clearTracksUIElements();
    }

    private void clearTransitionsUIElements() {
        // The action row and the column backgrounds are cleared together because
        // loadTransitionsUIElements rebuilds both in step.
        performanceActions.getChildren().clear();
        performanceAreaCols.getChildren().clear();

        transitionsAreaHelpLabel.setVisible(true);
    }

    /**
     * The help labels are shown again here and are hidden only when loadTracksUIElements finds a
     * placed element.
     */
    private void clearTracksUIElements() {
        track1.getChildren().clear();
        track2.getChildren().clear();
        track3.getChildren().clear();
        track4.getChildren().clear();

        performanceAreaHelpLabel1.setVisible(true);
        performanceAreaHelpLabel2.setVisible(true);
        performanceAreaHelpLabel3.setVisible(true);
        performanceAreaHelpLabel4.setVisible(true);
    }

    private void loadPerformanceUIElements() {
        if (facade.getPerformance() != null) {
            loadTransitionsUIElements();
            loadTracksUIElements();
        }
    }

    /**
     * Builds the transition row from the facade's table. Each slot gets a widget and a separator
     * even when it is empty, so drops can target any index, while a column background and hiding
     * the help label happen only for filled slots. For [T, null, T], three action widgets and two
     * columns are added.
     */
    private void loadTransitionsUIElements() {
        Transition[] transitions = facade.getPerformance().getElementTable().getTransitions();

        // A leading spacer is added to each row first, so the action widgets and the columns start
        // at the same offset.
        insertRegion(performanceActions, "firstTransitionEmptyRegion");
        insertRegion(performanceAreaCols, "firstTransitionColsEmptyRegion");

        for (int i = 0; i < transitions.length; i ++) {
            if (transitions[i] != null) {
                transitionsAreaHelpLabel.setVisible(false);
                insertTransitionColumn();
            }

            insertTransitionUIElement(transitions[i], i);
            insertRegion(performanceActions, "transitionSeparatorRegion");
        }
    }

    /**
     * The slot index is given to the widget so its remove, move and drop callbacks can report
     * which slot they refer to.
     */
    private void insertTransitionUIElement(Transition transition, int index) {
        PerformanceUsedActionWidget widget = (PerformanceUsedActionWidget)Factory.getInstance().createWidget(PerformanceUsedActionWidget.class);
        widget.setTransition(transition, index);
        widget.addEventListener(this);

        performanceActions.getChildren().add(widget.getRoot());
    }

    private void insertRegion(Pane parent, String styleClass) {
        Region region = new Region();
        region.getStyleClass().add(styleClass);
        parent.getChildren().add(region);
    }

    private void insertTransitionColumn() {
        PerformanceColWidget widget = (PerformanceColWidget)Factory.getInstance().createWidget(PerformanceColWidget.class);
        performanceAreaCols.getChildren().add(widget.getRoot());
    }

    /**
     * The table's first dimension is the track, mapped to track1 to track4 as col + 1, and the
     * second is the position. Every slot gets a used-element widget, so empty slots can accept
     * drops. A placed element keeps its place only when a custom widget with the same name and key
     * exists, and otherwise its index is -1.
     */
    private void loadTracksUIElements() {
        CustomElement[][] elements = facade.getPerformance().getElementTable().getElements();

        for (int col = 0; col < elements.length; col++) {
            Pane track = getTrackPane(col + 1);

            for (int row = 0; row < elements[col].length; row++) {
                CustomElement customElement = elements[col][row];
                int customElementIndex = -1;

                if (customElement != null) {
                    customElementIndex = locateCustomElementIndex(customElement.getName(), customElement.getKey());

                    // A single placed element on any track hides all four help labels.
                    performanceAreaHelpLabel1.setVisible(false);
                    performanceAreaHelpLabel2.setVisible(false);
                    performanceAreaHelpLabel3.setVisible(false);
                    performanceAreaHelpLabel4.setVisible(false);
                }

                insertCustomElementUIElement(track, customElement, customElementIndex, col, row);
                insertRegion(track, "emptySeparatorRegion");
            }
        }
    }

    /**
     * Matches on both name and key, so two custom elements with the same name but different keys
     * stay distinct; returns the widget's own list index, or -1 when nothing matches.
     */
    private int locateCustomElementIndex(String elementName, int elementKey) {
        for (ElementWidget widget : customElementWidgets) {
            if (widget != null && widget.getCustomElement() != null) {
                CustomElement customElement = widget.getCustomElement();

                if (customElement.getName() != null && customElement.getName().equals(elementName) && customElement.getKey() == elementKey) {
                    return widget.getElementListIndex();
                }
            }
        }

        return -1;
    }

    private void insertCustomElementUIElement(Pane parent, CustomElement customElement, int customElementIndex, int track, int position) {
        // An element with no matching library widget is shown as an empty slot rather than with an
        // invalid index.
        if (customElementIndex < 0) {
            customElement = null;
        }

        if (parent != null) {
            ElementUsedWidget widget = (ElementUsedWidget)Factory.getInstance().createWidget(ElementUsedWidget.class);
            widget.setCustomElement(customElement, customElementIndex, track, position);
            widget.addEventListener(this);

            parent.getChildren().add(widget.getRoot());
        }
    }

    /**
     * Only track numbers 1 to 4 have panes; any other number gives null, which
     * insertCustomElementUIElement skips.
     */
    private Pane getTrackPane(int track) {
        if (track == 1) {
            return track1;
        }

        if (track == 2) {
            return track2;
        }

        if (track == 3) {
            return track3;
        }


        if (track == 4) {
            return track4;
        }

        return null;
    }

    /**
     * The highlight moves only while the facade reports that playback is not stopped, using the
     * table's current position as the column.
     */
    private void updateColumnTracking() {
        if (facade != null && !facade.isStoped()) {
            Performance performance = facade.getPerformance();

            if (performance.getElementTable() != null) {
                updatePlaybackIndication(performance.getElementTable().getCurrentPosition());
            }
        }
    }

    /**
     * Resetting all seven regions before each highlight leaves at most one column marked at a
     * time.
     */
    private void resetColumnTracking() {
        playbackIndicator1.setBackground(playbackIddle);
        playbackIndicator2.setBackground(playbackIddle);
        playbackIndicator3.setBackground(playbackIddle);
        playbackIndicator4.setBackground(playbackIddle);
        playbackIndicator5.setBackground(playbackIddle);
        playbackIndicator6.setBackground(playbackIddle);
        playbackIndicator7.setBackground(playbackIddle);
    }

    /**
     * Columns 0 to 6 map to indicator regions 1 to 7; any other value leaves every region idle,
     * because the reset runs first.
     */
    @Override
    public void updatePlaybackIndication(int currentColumn) {
        resetColumnTracking();

        switch (currentColumn) {

            case 0 :
                playbackIndicator1.setBackground(playbackInUse);
                break;

            case 1 :
                playbackIndicator2.setBackground(playbackInUse);
                break;

            case 2 :
                playbackIndicator3.setBackground(playbackInUse);
                break;

            case 3 :
                playbackIndicator4.setBackground(playbackInUse);
                break;

            case 4 :
                playbackIndicator5.setBackground(playbackInUse);
                break;

            case 5 :
                playbackIndicator6.setBackground(playbackInUse);
                break;

            case 6 :
                playbackIndicator7.setBackground(playbackInUse);
                break;

            default:
                break;
        }
    }

    /**
     * The indicator is given this view as its listener and runs on its own thread, so its
     * callbacks arrive from that thread rather than from the caller of initialize.
     */
    private void initPlaybackIndicator() {
        playbackIndicator = new PlaybackIndicator(this, 900L);
        (new Thread(playbackIndicator)).start();
    }
}
