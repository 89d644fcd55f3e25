/*
 * Base for presenters that pair a context, a view and a shared event bus. The constructor calls
 * bind, so a subclass override of bind runs before that subclass's own fields are assigned. go
 * puts the activated view into a display pane and then lets the subclass load its data. As a
 * window handler, a close request destroys the performance facade and exits the JVM.
 */
package mitavel.scholz.marine.javafx.presenter;

import java.util.EventListener;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.stage.WindowEvent;

import mitavel.scholz.marine.core.PerformanceFacade;
import mitavel.scholz.marine.javafx.model.enums.Context;
import mitavel.scholz.marine.javafx.util.EventBus;
import mitavel.scholz.marine.javafx.view.View;

public abstract class AbstractPresenter implements EventListener, EventHandler<WindowEvent> {

    // IMPLEMENTATION
    protected final Context context;
    protected final View view;
    protected final EventBus eventBus;

    // CONSTRUCTOR
    public AbstractPresenter(Context context, View view, EventBus eventBus) {
        this.context = context;
        this.view = view;
        this.eventBus = eventBus;
        bind();
    }

    protected void bind() {
        view.addEventListener(this);
    }

    protected abstract void loadView();

    public void go(Pane display) {
        final ObservableList<Node> children = display.getChildren();
        // Clearing first leaves this view as the only child, so presenters replace one another in
        // the same pane.
        children.clear();
        children.add(view.activate());
        loadView();
    }

    public View getView() { return this.view; }

    @Override
    public void handle(WindowEvent event) {
        if (event != null && WindowEvent.WINDOW_CLOSE_REQUEST.equals(event.getEventType())) {
        try {
            PerformanceFacade.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exit happens even when destroy throws, since that exception is only printed.
        System.exit(0);
        }
    }
}
