package mitavel.scholz.marine.javafx.model.enums;

/**
 * The screens of the application; the class name X names fxml/XView.fxml and presenter.XPresenter.
 */
public enum Context {
    APP("App"), PERFORMANCE_CREATION("PerformanceCreation");

    private final String className;

    Context(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
