/*
 * Top-level presenter that builds a presenter for each other context through Factory and shows the
 * performance creation presenter's view inside the app view's container. Actions from the app view
 * become event bus events (context, element save, track reload, transition save) or direct calls
 * on the performance creation presenter, reached by casting its map entry. Load-configuration
 * events coming back over the bus are passed into the app view. Window close is handed to the
 * performance creation presenter, so its unsaved-change check runs before the base handler's exit.
 */
package mitavel.scholz.marine.javafx.presenter;

import java.io.IOException;
import java.util.EnumMap;

import javafx.scene.paint.Color;
import javafx.stage.WindowEvent;

import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.transition.Transition;
import mitavel.scholz.marine.javafx.Factory;
import mitavel.scholz.marine.javafx.listener.AppViewListener;
import mitavel.scholz.marine.javafx.model.enums.Context;
import mitavel.scholz.marine.javafx.presenter.event.ContextEvent;
import mitavel.scholz.marine.javafx.presenter.event.LoadElementConfigEventHandler;
import mitavel.scholz.marine.javafx.presenter.event.LoadTransitionConfigEventHandler;
import mitavel.scholz.marine.javafx.presenter.event.ReloadTracksEvent;
import mitavel.scholz.marine.javafx.presenter.event.SaveElementEvent;
import mitavel.scholz.marine.javafx.presenter.event.SaveTransitionConfigEvent;
import mitavel.scholz.marine.javafx.presenter.event.SaveTransitionConfigEventHandler;
import mitavel.scholz.marine.javafx.util.EventBus;
import mitavel.scholz.marine.javafx.view.AppView;
import mitavel.scholz.marine.javafx.view.View;

public class AppPresenter extends AbstractPresenter implements AppViewListener, LoadElementConfigEventHandler,
    LoadTransitionConfigEventHandler {

    // IMPLEMENTATION
    private AppView appView;
    /**
     * Holds one presenter for each context except this one's; a context whose creation failed has
     * no entry, so get returns null for it.
     */
    private EnumMap<Context, AbstractPresenter> presenters;
    /**
     * The view now shown in the container; it is inactivated before the next presenter takes the
     * container.
     */
    private View currentView;


    // CONSTRUCTOR
    public AppPresenter(Context context, View view, EventBus eventBus) {
        super(context, view, eventBus);
        appView = (AppView)view;
        presenters = new EnumMap<Context, AbstractPresenter>(Context.class);

        for (Context item : Context.values()) {
            // The presenter's own context is skipped, so the map has no entry for it.
            if (!item.equals(context)) {
                try {
                    // IOException and reflection failures are printed and the loop continues,
                    // leaving that context unmapped.
                    presenters.put(item, Factory.getInstance().createPresenter(item));
                } catch (IOException e) {
                    // TODO log
                    e.printStackTrace();
                } catch (ReflectiveOperationException e) {
                    // TODO log
                    e.printStackTrace();
                }
            }
        }
    }

    private void activatePresenterView(AbstractPresenter presenter) {
        // Passing an AppPresenter does nothing, so the app view is not placed inside its own
        // container.
        if (!(presenter instanceof AppPresenter)) {
            if (currentView != null) {
                currentView.inactivate();
            }

            presenter.go(appView.getViewsContainer());
            currentView = presenter.getView();
        }
    }


    // OVERRIDE
    @Override
    protected void bind() {
        super.bind();
        // bind runs from the base constructor, before appView and presenters are assigned, so it
        // may only use the event bus set by the base class.
        super.eventBus.addHandler(LoadElementConfigEventHandler.class, this);
        super.eventBus.addHandler(LoadTransitionConfigEventHandler.class, this);
    }

    @Override
    protected void loadView() {
        activatePresenterView(presenters.get(Context.PERFORMANCE_CREATION));

        // Registered here rather than in bind, because presenters is still null while bind runs
        // from the base constructor.
        super.eventBus.addHandler(SaveTransitionConfigEventHandler.class,
            (PerformanceCreationPresenter)presenters.get(Context.PERFORMANCE_CREATION));
    }

    @Override
    public void fireContextEvent(ContextEvent.ContextEventType eventType) {
        super.eventBus.fireEvent(new ContextEvent(eventType));
    }

    @Override
    public void saveCustomElement(CustomElement customElement) {
        super.eventBus.fireEvent(new SaveElementEvent(customElement));
        // Each custom element save also triggers a track reload through a second event.
        super.eventBus.fireEvent(new ReloadTracksEvent());
    }

    @Override
    public void onLoadElementConfigEvent(Element element, String configName) {
        appView.loadElementConfiguration(element, configName);
    }

    @Override
    public void onLoadElementConfigEvent(CustomElement customElement) {
        appView.loadElementConfiguration(customElement);
    }

    @Override
    public void onLoadTransitionConfigEvent(Transition transition) {
        appView.loadTransitionConfiguration(transition);
    }

    @Override
    public void updateTransition(Transition transition) {
        // Handled by the performance creation presenter registered in loadView, which marks the
        // performance as changed and reloads transitions.
        super.eventBus.fireEvent(new SaveTransitionConfigEvent(transition));
    }

    public void openPerformance(String path) {
        AbstractPresenter p = presenters.get(Context.PERFORMANCE_CREATION);

        // Does nothing when the performance creation presenter could not be created.
        if (p != null) {
            ((PerformanceCreationPresenter)p).openPerformance(path);
        }
    }

    @Override
    public void setBackgroundColor(Color color) {
        ((PerformanceCreationPresenter)presenters.get(Context.PERFORMANCE_CREATION)).setBackgroundColor(color);
    }

    @Override
    public void handle(WindowEvent event) {
        // Delegated so the performance creation presenter can ask about unsaved changes; its
        // handler then calls the base handler, which destroys the facade and exits.
        presenters.get(Context.PERFORMANCE_CREATION).handle(event);
    }

    @Override
    public void fireCommand(int key) {
        ((PerformanceCreationPresenter)presenters.get(Context.PERFORMANCE_CREATION)).fireCommand(key);
    }
}
