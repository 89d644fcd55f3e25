package mitavel.scholz.marine.agent.features;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PApplet;

/**
 * Non-interface element support class containing historic information about a movement feature.
 * 
 */
public class HistoryBO {
    
    private final float H_DIST = 40;
    private final float W_DIST = 30;
    private final int FONT_SIZE = 25;
    
    private int index;
    /**
     * The extreme starting values act as markers for no data yet, which paint shows as "---".
     */
    private float minValue = Float.MAX_VALUE;
    private float maxValue = -Float.MAX_VALUE;
    private String name = "";
    private boolean showHistory;
    private int color;
    
    /**
     * Constructor.
     * 
     * @param index The index in which this object should be drawn
     */
    public HistoryBO(int index) {
        this.index = index;
    }
    
    /**
     * Default constructor for historical values of first-line displayed.
     */
    public HistoryBO() {
        this(0);
    }
    
    /**
     * Update minimum and maximum values based on value.
     * 
     * @param value The value to be compared against current minimum and maximum.
     * @param name The name of the feature observed to be shown
     */
    public void update(float value, String name) {
        // The name is replaced on every update, but the min and max are never reset when the
        // observed feature changes.
        this.name = name;
        if (value > maxValue) {
            maxValue = value;
        }
        if (value < minValue) {
            minValue = value;
        }
    }
    
    /**
     * Paint the historical data into the agent stage.
     * 
     * @param performance Performance element so the graph will be drawn on
     */
    public void paint(Performance performance) {
        if (showHistory
                && performance != null
                && this.name != null) {
            float y = computePositionY(performance.displayHeight);
            // Draws name of feature
            performance.begin2D();
            performance.fill(color);
            performance.textSize(FONT_SIZE);
            // The text is flipped around the X axis so it reads upright in the performance's 2D
            // coordinates.
            performance.rotateX(PApplet.PI);
            String print = "";
            if (name != null && !name.isEmpty()) {
                print = name + " | ";
            }
            if (minValue < Float.MAX_VALUE) {
                print += "Min: " + String.format("%.2f", minValue) + " | ";
            } else {
                print += "Min: --- | ";
            }
            if (maxValue > -Float.MAX_VALUE) {
                print += "Max: " + String.format("%.2f", maxValue);
            } else {
                print += "Max: ---";
            }
            performance.text(print, -performance.displayWidth/2 + W_DIST, y);
            performance.end2D();
        }
    }

    /**
     * Compute the position (y) of text to be drawn based on the index
     * of this object and the display height.
     * 
     * @param displayHeight The height of the display compositor
     * @return The position for text-drawing
     */
    private float computePositionY(float displayHeight) {
        // Each index moves the text down by 40, starting from the top edge at -displayHeight/2.
        return -displayHeight/2 + H_DIST * index;
    }
    
    /**
     * Tells if this object should be drawn or not.
     * 
     * @param showHistory Flag indicating whether the object should be visible or not in screen
     */
    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    /**
     * Sets drawing color.
     * 
     * @param color Drawing color, packed
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets object index to be used on multi values display.
     * 
     * @param index Index based in 0 (zero) - first
     */
    public void setIndex(int index) {
        this.index = index;
    }
    
}
