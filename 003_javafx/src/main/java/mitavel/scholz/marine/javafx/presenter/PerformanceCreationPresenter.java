/*
 * Presents the performance editor: it creates, opens and saves performances through the
 * PerformanceFacade singleton and tracks the file path and unsaved state. Context events from the
 * bus act only while this view is active. New, open and window close ask the view for discard
 * confirmation first when there are unsaved changes and a performance exists. Playback and element
 * controls go straight to the facade. Configuration requests from the view are re-fired as bus
 * events for the app presenter.
 */
package mitavel.scholz.marine.javafx.presenter;

import java.io.IOException;

import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.core.utils.ColorUtil;
import mitavel.scholz.marine.javafx.listener.PerformanceCreationViewListener;
import mitavel.scholz.marine.javafx.model.enums.Context;
import mitavel.scholz.marine.javafx.presenter.event.ContextEvent;
import mitavel.scholz.marine.javafx.presenter.event.ContextEventHandler;
import mitavel.scholz.marine.javafx.presenter.event.LoadElementConfigEvent;
import mitavel.scholz.marine.javafx.presenter.event.LoadTransitionConfigEvent;
import mitavel.scholz.marine.javafx.presenter.event.ReloadTracksEventHandler;
import mitavel.scholz.marine.javafx.presenter.event.SaveElementEventHandler;
import mitavel.scholz.marine.javafx.presenter.event.SaveTransitionConfigEventHandler;
import mitavel.scholz.marine.javafx.util.EventBus;
import mitavel.scholz.marine.javafx.view.PerformanceCreationView;
import mitavel.scholz.marine.javafx.view.View;

public class PerformanceCreationPresenter extends AbstractPresenter implements PerformanceCreationViewListener,
        ContextEventHandler, SaveElementEventHandler, SaveTransitionConfigEventHandler, ReloadTracksEventHandler {

    /**
     * New performances get 4 tracks with 6 element slots each.
     */
    private final int MAX_TRACKS = 4;
    private final int MAX_ELEMENTS_PER_TRACK = 6;

    private PerformanceCreationView performanceView;
    private PerformanceFacade facade;
    /**
     * Path of the last open or save; null for a new performance, which makes save fall back to
     * save-as.
     */
    private String currPath;
    /**
     * Set by transition saves and by the view through setChanged; cleared after new, open and a
     * successful save.
     */
    private boolean hasChanges;


    // CONSTRUCTOR
    public PerformanceCreationPresenter(Context context, View view, EventBus eventBus) {
        super(context, view, eventBus);
        performanceView = (PerformanceCreationView)view;
        facade = PerformanceFacade.getInstance();
        hasChanges = false;
    }


    // PRIVATE METHODS
    private void loadPerformance() {
        boolean confirmedChanges = false;

        // Without a loaded performance the dialog is skipped. Example: hasChanges true and the
        // user declines, so confirmedChanges stays false and nothing is replaced.
        if (facade.getPerformance() != null && hasChanges) {
            confirmedChanges = performanceView.showPerformanceDiscardConfirmDialog();
        }

        if (!hasChanges || confirmedChanges) {
            facade.newPerformance(MAX_TRACKS, MAX_ELEMENTS_PER_TRACK);
            performanceView.loadPerformance();
            hasChanges = false;
            // A new performance has no file yet, so the next save asks for a path.
            currPath = null;
        }
    }

    private void openPerformance() {
        boolean confirmedChanges = false;

        if (facade.getPerformance() != null && hasChanges) {
            confirmedChanges = performanceView.showPerformanceDiscardConfirmDialog();
        }

        if (!hasChanges || confirmedChanges) {
            // The path comes from the view's open dialog; a null result is ignored by the public
            // overload.
            openPerformance(performanceView.openPerformance());
        }
    }

    /**
     * A null path, e.g. from a cancelled file dialog, leaves everything unchanged; an opened
     * performance has no changes.
     */
    public void openPerformance(String path) {
        if (path != null) {
            facade.openPerformance(path);
            currPath = path;
            performanceView.loadPerformance();
            hasChanges = false;
        }
    }

    private void savePerformance() {
        if (currPath != null) {
            facade.savePerformance(currPath);
            hasChanges = false;
        } else {
            savePerformanceAs();
        }
    }

    private void savePerformanceAs() {
        // A null result leaves currPath and hasChanges as they were.
        String chosenPath = performanceView.savePerformance();
        if (chosenPath != null) {
            facade.savePerformance(chosenPath);
            currPath = chosenPath;
            hasChanges = false;
        }
    }


    // OVERRIDE
    @Override
    protected void bind() {
        super.bind();
        // Registered in bind, which runs from the base constructor; the transition save handler is
        // registered by the app presenter instead.
        super.eventBus.addHandler(ContextEventHandler.class, this);
        super.eventBus.addHandler(SaveElementEventHandler.class, this);
        super.eventBus.addHandler(ReloadTracksEventHandler.class, this);
    }

    @Override
    protected void loadView() {
        // Starts from a fresh empty performance, then fills the element lists from plugins and
        // custom elements.
        loadPerformance();
        performanceView.loadAllElements(facade.loadAllElementPlugins());
        performanceView.loadCustomElements(facade.loadAllCustomElements());
    }

    @Override
    public void onContextEvent(ContextEvent.ContextEventType eventType) {
        // Events arriving while this view is inactive are ignored.
        if (view.isActive()) {
            switch (eventType) {
                case LOAD:
                    loadPerformance();
                    break;
                case OPEN:
                    openPerformance();
                    break;
                case SAVE:
                    savePerformance();
                    break;
                case SAVE_AS:
                    savePerformanceAs();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveElementEvent(CustomElement customElement) {
        // The saved element is added to the view's element list; tracks are reloaded by a separate
        // event.
        facade.saveCustomElement(customElement);
        performanceView.loadElement(customElement);
    }

    @Override
    public void removeElement(Element element, String configName) {
    }

    @Override
    public void removeElement(CustomElement customElement) {
    }

    @Override
    public void onSaveTransitionConfigEvent(Transition transition) {
        // A changed transition marks the performance unsaved, so a later new, open or close asks
        // first.
        hasChanges = true;
        performanceView.reloadTransitions();
    }

    @Override
    public void onReloadTracksEvent() {
        performanceView.reloadTracks();
    }

    @Override
    public void loadElementConfig(Element element, String configName) {
        super.eventBus.fireEvent(new LoadElementConfigEvent(element, configName));
    }

    @Override
    public void loadElementConfig(CustomElement customElement) {
        super.eventBus.fireEvent(new LoadElementConfigEvent(customElement));
    }

    @Override
    public void loadTransitionConfig(Transition transition) {
        super.eventBus.fireEvent(new LoadTransitionConfigEvent(transition));
    }

    @Override
    public void importElement(String path) {
        try {
            facade.importElementPlugin(path);
            // The element list is rebuilt from all plugins, now including the imported one; if the
            // import throws, the list is left untouched.
            performanceView.clearElements();
            performanceView.loadAllElements(facade.loadAllElementPlugins());
        } catch (IOException e) {
            // TODO log
            e.printStackTrace();
        }
    }

    @Override
    public void play() {
        // One control toggles between play and pause.
        if (facade.isPlaying()) {
            facade.pause();
        } else {
            facade.play();
        }
    }

    @Override
    public void stop() {
        facade.stop();
    }

    @Override
    public void moveForward() {
        facade.moveForward();
    }

    @Override
    public void moveBackward() {
        facade.moveBackward();
    }

    @Override
    public void setChanged(boolean changed) {
        hasChanges = changed;
    }

    @Override
    public void handle(WindowEvent event) {
        if (event != null && WindowEvent.WINDOW_CLOSE_REQUEST.equals(event.getEventType())) {
            // Only a close request runs the unsaved-change check; any other event goes straight to
            // the base handler.
            boolean confirmedChanges = false;

            if (facade.getPerformance() != null && hasChanges) {
                confirmedChanges = performanceView.showPerformanceDiscardConfirmDialog();
            }

            // Consuming the event keeps the window open: no destroy and no exit.
            if (hasChanges && !confirmedChanges){
                event.consume();
                return;
            }
        }

        // Reached when there are no changes or discarding was confirmed; for a close request the
        // base handler destroys the facade and exits.
        super.handle(event);
    }

    public void setBackgroundColor(Color color) {
        // JavaFX color components are doubles from 0 to 1; ColorUtil converts them to the form the
        // facade takes.
        facade.setBackgroundColor(ColorUtil.translateDoubleColor(color.getRed(), color.getGreen(), color.getBlue()));
    }

    public void fireCommand(int key) {
        // Commands are ignored while no performance exists.
        if (facade.getPerformance() != null) {
            facade.getPerformance().fireCommand(key);
        }
    }
}
