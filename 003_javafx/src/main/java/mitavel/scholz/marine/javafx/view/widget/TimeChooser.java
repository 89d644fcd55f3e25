/*
 * Hours, minutes and seconds picker built from three VerticalScroll columns separated by colon
 * labels. load splits a millisecond time into its three parts through TimeUtil and sets each
 * column's range. getValue joins the current column values back into milliseconds through
 * TimeUtil.
 */
package mitavel.scholz.marine.javafx.view.widget;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import mitavel.scholz.marine.core.utils.TimeUtil;

public class TimeChooser extends HBox {

    /**
     * Lower bound shared by the hours column; the upper bound is supplied by the caller of load.
     */
    private final int HOURS_MIN = 0;

    private final int MINUTES_MIN = 0;
    /**
     * Minutes and seconds both range from 0 to 59.
     */
    private final int MINUTES_MAX = 59;

    private final int SECONDS_MIN = 0;
    private final int SECONDS_MAX = 59;

    private final VerticalScroll hours = new VerticalScroll();
    private final VerticalScroll minutes = new VerticalScroll();
    private final VerticalScroll seconds = new VerticalScroll();
    private final Label separator1 = new Label();
    private final Label separator2 = new Label();

    private void init() {
        getChildren().addAll(hours, separator1, minutes, separator2, seconds);

        setStyle();
        bindProperties();

        //initialize 
        hours.load(0, HOURS_MIN, 1);

        separator1.setText(":");

        minutes.load(0, MINUTES_MIN, MINUTES_MAX);

        separator2.setText(":");

        seconds.load(0, SECONDS_MIN, SECONDS_MAX);
    }

    private void setStyle() {
        this.setWidth(80);
        this.setAlignment(Pos.CENTER);

        hours.setAlignment(Pos.CENTER);
        separator1.setAlignment(Pos.CENTER);
        minutes.setAlignment(Pos.CENTER);
        separator2.setAlignment(Pos.CENTER);
        seconds.setAlignment(Pos.CENTER);

        hours.getStyleClass().add("verticalScroll");
        separator1.getStyleClass().add("timeSeparator");
        // Separators also carry the column style class so they line up with the scroll columns.
        separator1.getStyleClass().add("verticalScroll");
        minutes.getStyleClass().add("verticalScroll");
        separator2.getStyleClass().add("timeSeparator");
        separator2.getStyleClass().add("verticalScroll");
        seconds.getStyleClass().add("verticalScroll");
    }

    private void bindProperties() {

    }

    public TimeChooser() {
        init();
    }

    /**
     * hoursAsMax caps the hours column, so callers limit the longest time that can be chosen; the
     * seconds and minutes caps stay at 59.
     */
    public void load(final long timeInMilliseconds, int hoursAsMax) {
        final long timeHours = TimeUtil.getHours(timeInMilliseconds);
        final long timeMinutes = TimeUtil.getMinutes(timeInMilliseconds);
        final long timeSeconds = TimeUtil.getSeconds(timeInMilliseconds);

        // The long parts are narrowed to int before loading into the columns.
        hours.load((int) timeHours, HOURS_MIN, hoursAsMax);
        minutes.load((int) timeMinutes, MINUTES_MIN, MINUTES_MAX);
        seconds.load((int) timeSeconds, SECONDS_MIN, SECONDS_MAX);
    }
    
    public long getValue() {
        // The trailing 0 passed to TimeUtil.getTime is a fixed value, so the result is built only
        // from the three column values.
        return TimeUtil.getTime(hours.getValue(), minutes.getValue(), seconds.getValue(), 0);
    }
}
