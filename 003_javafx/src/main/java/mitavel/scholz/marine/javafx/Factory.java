package mitavel.scholz.marine.javafx;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;

import mitavel.scholz.marine.javafx.i18n.Language;
import mitavel.scholz.marine.javafx.model.enums.Context;
import mitavel.scholz.marine.javafx.presenter.AbstractPresenter;
import mitavel.scholz.marine.javafx.util.EventBus;
import mitavel.scholz.marine.javafx.view.View;
import mitavel.scholz.marine.javafx.view.widget.Widget;

/**
 * Essential factory for views, widgets, presenters and others.
 *
 */
public final class Factory {

    // PATHS
    private static final String RESOURCES_PATH = "mitavel/scholz/marine/javafx/view/";
    /**
     * These are classpath-relative paths with no leading slash, as the context class loader
     * expects.
     */
    private static final String VIEWS_PATH = RESOURCES_PATH + "fxml/";
    private static final String WIDGETS_PATH = RESOURCES_PATH + "widget/";
    private static final String CSS_PATH = RESOURCES_PATH + "css/Style.css";

    // instance
    private static Factory instance;

    // language
    private ResourceBundle languageBundle;

    // light event bus
    private EventBus eventBus;

    private Factory() {
        // The bundle is always loaded for English; Language.PT_BR is not chosen here.
        languageBundle = ResourceBundle.getBundle(Language.PATH, new Locale(Language.EN));

        eventBus = new EventBus();
    }

    public ResourceBundle getLanguageBundle() {
        return languageBundle;
    }

    public String getStyle() {
        return CSS_PATH;
    }

    /**
     * Creates and returns a widget.
     *
     * @param clazz type of widget
     * @return widget
     */
    public Widget createWidget(Class<? extends Widget> clazz) {
        // The widget's FXML file must be named after the class, e.g. a class Foo loads
        // widget/Foo.fxml.
        String widgetName = clazz.getSimpleName();
        String fullPath = WIDGETS_PATH + widgetName + ".fxml";

        URL url = Thread.currentThread().getContextClassLoader().getResource(fullPath);
        FXMLLoader widgetLoader = new FXMLLoader(url);
        widgetLoader.setResources(languageBundle);

        // A load failure is thrown on, so no caller gets a widget without a controller.
        try {
            widgetLoader.load();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load " + fullPath, e);
        }

        return widgetLoader.getController();
    }

    /**
     * Creates and returns a view.
     *
     * @param context type of view
     * @return view
     * @throws IOException
     */
    private View createView(Context context) throws IOException {
        String viewName = context.getClassName();
        // The context's class name X maps to fxml/XView.fxml.
        String fullPath = VIEWS_PATH + viewName + "View.fxml";

        URL url = Thread.currentThread().getContextClassLoader().getResource(fullPath);
        FXMLLoader viewLoader = new FXMLLoader(url);
        viewLoader.setResources(languageBundle);

        viewLoader.load();
        return viewLoader.getController();
    }

    /**
     * Lazy and unsynchronised, so it relies on being called from one thread.
     */
    public static Factory getInstance() {
        if (instance == null) {
            instance = new Factory();
        }

        return instance;
    }

    /**
     * Creates and returns a presenter.
     *
     * @param context type of presenter
     * @return presenter
     * @throws IOException
     * @throws ReflectiveOperationException
     */
    public AbstractPresenter createPresenter(Context context) throws IOException, ReflectiveOperationException {
        View view = createView(context);

        // The presenter class is found by name as <package>.presenter.XPresenter and must have a
        // public constructor taking (Context, View, EventBus); every presenter shares the one
        // event bus.
        return ((AbstractPresenter) Class.forName(this.getClass().getPackage().getName() + ".presenter." + context.getClassName() + "Presenter").getConstructor(Context.class, View.class, EventBus.class).newInstance(context, view, eventBus));
    }
}
