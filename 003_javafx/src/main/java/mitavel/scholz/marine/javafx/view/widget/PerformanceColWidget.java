package mitavel.scholz.marine.javafx.view.widget;

import java.util.EventListener;

/**
 * PerformanceColWidget is one column of the performance area, loaded from its FXML.
 */
public class PerformanceColWidget extends Widget {

    @Override
    public void addEventListener(EventListener listener) {
        // A column has no events.
    }

    @Override
    public double getWidth() {
        return 0;
    }

    @Override
    public double getHeight() {
        return 0;
    }
}
