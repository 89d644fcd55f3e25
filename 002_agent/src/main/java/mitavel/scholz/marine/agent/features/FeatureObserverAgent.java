/*
 * Draws a scrolling line graph of one movement feature's value, read each frame from the shared
 * FeaturesPool for a chosen joint. update reloads the parameters, maps the value onto the display
 * height and advances two positions. next is where the newest segment ends in an off-screen buffer
 * twice the display width. left is where that buffer is placed on screen. paint clears an old
 * strip, draws the new segment, shows the buffer once or twice so the scroll wraps without a seam,
 * and adds optional grid lines and a min/max text line from HistoryBO.
 */
package mitavel.scholz.marine.agent.features;

import java.util.List;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.feature.Feature;
import mitavel.scholz.marine.core.feature.FeatureFactory;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.persistence.binary.FeatureSerializer;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;
import mitavel.scholz.marine.core.utils.ColorUtil;

import processing.core.PApplet;
import processing.core.PGraphics;

public class FeatureObserverAgent extends Element {
    
    // Parameters constants
    public static final int PARAM_FEATURE = 0;
    /**
     * Keys into super.parameters; loadParameters reads every value back by the same key.
     */
    public static final int PARAM_JOINT = 1;
    public static final int PARAM_FGD_COLOR = 2;
    public static final int PARAM_HISTORY = 3;
    public static final int PARAM_NUM_GRID_LINES = 4;
    public static final int PARAM_GRID_COLOR = 5;
    public static final int PARAM_SPEED = 6;
    
    // Constants
    private static final float MAX_SPEED_VALUE = 30f;
    /**
     * Stroke weight of the graph line.
     */
    private static final int LINE_HEIGHT = 5;
    /**
     * Upper bound of the grid-lines slider, also quoted in its description text.
     */
    private static final int MAX_GRID_LINES = 11;
    private static final int DFLT_GRID_LINES = 5;
    
    // Drawing
    private PGraphics graphics;
    private float left; // Left of graph in screen coordinates
    private float middleW; // Half W
    private float width; // Width of side of graph
    private float doubleW; // Double width of graph
    /**
     * Kept within 0..doubleW by wrapping; starts at one display width.
     */
    private float next; // Next position for value
    private float prevValue; // Previous value, to draw the line in-between
    private float value; // Current value to draw
    /**
     * Pixels moved per update, rounded from the slider, so always whole.
     */
    private float speed;
    
    // Obj structure
    private Feature feature;
    private JointEnum joint;
    
    // Aux
    private int bkgColor;
    private int fgdColor;
    private int gridColor;
    private int numGridLines;
    /**
     * Created in setup; loadParameters writes to it, so update throws NullPointerException if
     * setup has not run.
     */
    private HistoryBO historyValues;
    
    /**
     * Default constructor.
     */
    public FeatureObserverAgent() {
        super();
        super.setName("Movement Observer");
        super.setAuthor("Alex Example");
        super.setVersion("1.1.0");
        super.setDescription("This element draws a graph with instantaneous value of " +
                "a given movement quality.");
        // Creates a list of built in features to be choosen from
        List<Feature> featuresList = FeatureFactory.buildAllBuiltInFeatures();
        // Default selection, used as both the parameter's value and its default.
        Feature featObj = FeatureFactory.buildById("contraction_index", 0f, null);
        // Triggering parameters
        NumberParameter speedParam = new NumberParameter(
                InputTypeEnum.INTEGER_SLIDER, PARAM_SPEED, "Speed", 
                "Speed in which graphic rolls through screen.", 
                MAX_SPEED_VALUE, MAX_SPEED_VALUE, 1, MAX_SPEED_VALUE);
        SelectionParameter featureParam = new SelectionParameter(
                InputTypeEnum.SELECTION_LIST, PARAM_FEATURE, "Feature", 
                "Feature to be observed.", featObj, featObj, 
                featuresList, "name", new FeatureSerializer());
        SelectionParameter jointParam = new SelectionParameter(
                InputTypeEnum.SELECTION_LIST, PARAM_JOINT, "Joint", 
                "Joint to be observed, if feature relates to a joint.", JointEnum.HEAD, 
                JointEnum.HEAD, JointEnum.getAsList(), "name", new JointEnumSerializer());
        ColorParameter fgdColorParam = new ColorParameter(InputTypeEnum.COLOR, 
                PARAM_FGD_COLOR, "Line Color", "Graphics line color.", -65536, 
                -65536);
        NumberParameter numGridLinesParam = new NumberParameter(
                InputTypeEnum.INTEGER_SLIDER, PARAM_NUM_GRID_LINES, "Grid Lines", 
                "Number of grid lines to be shown." + " Grid lines are equally distributed" + 
                " in display height." + " [0 - " + MAX_GRID_LINES + "]", 
                DFLT_GRID_LINES, DFLT_GRID_LINES, 0, MAX_GRID_LINES);
        ColorParameter gridColorParam = new ColorParameter(InputTypeEnum.COLOR, 
                PARAM_GRID_COLOR, "Grid Color", "Graphics grid color.", 
                -8947849, -8947849);
        FlagParameter historyParam = new FlagParameter(InputTypeEnum.SWITCH, 
                PARAM_HISTORY, "Show Min/Max Values", "Show historical minimum and maximum values.", 
                true, true);
        // Each parameter is stored under its PARAM_ key.
        super.parameters.put(PARAM_SPEED, speedParam);
        super.parameters.put(PARAM_FEATURE, featureParam);
        super.parameters.put(PARAM_JOINT, jointParam);
        super.parameters.put(PARAM_FGD_COLOR, fgdColorParam);
        super.parameters.put(PARAM_NUM_GRID_LINES, numGridLinesParam);
        super.parameters.put(PARAM_GRID_COLOR, gridColorParam);
        super.parameters.put(PARAM_HISTORY, historyParam);
    }

    @Override
    public void setup() {
        // Create historical data object
        historyValues = new HistoryBO();
        // Load parameters
        loadParameters();
        // With an 800-pixel-wide display: middleW 400, width 800, doubleW 1600, left starts at
        // -400 and next at 800.
        middleW = performance.displayWidth / 2f;
        width = performance.displayWidth; // Width of side of graph
        doubleW = 2*performance.displayWidth; // Double width of graph
        // The view is centered on the origin, so -middleW puts the buffer's left edge at the
        // display's left edge.
        left = -1 * middleW;
        next = width;
        bkgColor = performance.getBackgroundColor();        
        // Create Graphics
        if (graphics == null) {
            graphics = performance.createGraphics(Math.round(doubleW), 
                    super.performance.displayHeight);
        }
        // Clears the graphics
        graphics.beginDraw();
        graphics.rectMode(PApplet.CORNER);
        graphics.noStroke();
        graphics.fill(bkgColor);
        graphics.rect(0, 0, doubleW, super.performance.displayHeight);
        graphics.endDraw();
    }

    private void loadParameters() {
        speed = Math.round(((NumberParameter)super.parameters.get(PARAM_SPEED)).getValue());
        feature = (Feature)((SelectionParameter)super.parameters.get(PARAM_FEATURE)).getValue();
        joint = (JointEnum)((SelectionParameter)super.parameters.get(PARAM_JOINT)).getValue();
        fgdColor = ColorUtil.setAlpha(((ColorParameter)super.parameters.get(PARAM_FGD_COLOR)).getValue(), (byte)255);
        gridColor = ColorUtil.setAlpha(((ColorParameter)super.parameters.get(PARAM_GRID_COLOR)).getValue(), (byte)255);
        // The cast truncates toward zero.
        numGridLines = (int)((NumberParameter)super.parameters.get(PARAM_NUM_GRID_LINES)).getValue();
        // History settings are pushed on every load, so a change to the switch or line color shows
        // on the next frame.
        historyValues.setShowHistory(((FlagParameter)super.parameters.get(PARAM_HISTORY)).getValue());
        historyValues.setColor(fgdColor);
    }
    
    @Override
    public void update() {
        // Parameters are re-read every frame, so edits made during the performance apply at once.
        loadParameters();
        // Get Value
        if (feature != null) {
            // Only the selected feature's id is used; the live value comes from the pool entry for
            // that id and joint.
            Feature feat = FeaturesPool.getInstance().getFeature(feature.getId(), joint);
            float floatValue = 0;
            // Without a pool entry, value and prevValue keep their old heights and only the scroll
            // positions advance.
            if (feat != null) {
                floatValue = feat.getValue();
                prevValue = value;
                // Maps linearly from the feature's own min..max to 0..displayHeight and rounds;
                // 0.25 in 0..1 on a 600-pixel display gives 150. PApplet.map does not clamp, so
                // out-of-range values land outside the buffer.
                value = Math.round(PApplet.map(floatValue, feat.getMinValue(), 
                        feat.getMaxValue(), 0, super.performance.displayHeight));
                // Historical data values 
                historyValues.update(floatValue, feature.getName());
            }
            // Translate (simple)
            left -= speed;
            // With width 800, once left drops below -2000 it moves up by 1600, back near its
            // start.
            if (left < -(doubleW + middleW)) {
                left += doubleW;
            }
            next += speed;
            // With doubleW 1600 and speed 30, next goes from 1590 to 1620 and wraps to 20.
            if (next > doubleW) {
                next -= doubleW;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void paint() {
        // Null until setup has run, so nothing is drawn before then.
        if (graphics != null) {
            //clears old and updates graphics
            graphics.beginDraw();
            graphics.rectMode(PApplet.CORNER);
            graphics.fill(bkgColor);
            graphics.stroke(bkgColor);
            // Position where the gap begins at right
            float gx = next - width - speed;
            if (gx < 0) {
                graphics.rect(gx, 0, speed, performance.displayHeight);
                gx += doubleW;
            }
            graphics.rect(gx, 0, speed, performance.displayHeight);
            // Draw the new value
            graphics.strokeWeight(LINE_HEIGHT);
            graphics.stroke(fgdColor);
            graphics.noFill();
            // When the write position has just wrapped, the segment starts before the buffer, so it
            // is also drawn at the end of the buffer to keep the line continuous across the wrap.
            if (next < speed) {
                // We need to draw two lines
                graphics.line(next - speed + doubleW, prevValue, next + doubleW, value);
            }
            // Segment speed pixels long, from the previous height to the current one, ending at
            // next.
            graphics.line(next - speed, prevValue, next, value);
            graphics.endDraw();
            performance.begin2D();
            // At or below -(width + middleW), the buffer's right end no longer reaches the view's
            // right edge, so a second copy is drawn one buffer width to the right.
            float cx = left;
            if (cx <= -(width + middleW)) {
                performance.imageMode(PApplet.CORNER);
                // Top placed at -displayHeight/2, the top of the centered view.
                performance.image(graphics, cx, -(performance.displayHeight/2));
                cx += doubleW;
                performance.image(graphics, cx, -(performance.displayHeight/2));
            } else {
                performance.image(graphics, cx, -(performance.displayHeight/2));
            }
            // Draw grid
            if (numGridLines > 0) {
                performance.stroke(gridColor);
                performance.strokeWeight(2);
                float y = 0;
                // The height is split into numGridLines + 1 equal bands: with 600 pixels and 5
                // lines, dist is 100 and lines fall at y -200, -100, 0, 100 and 200.
                float dist = super.performance.displayHeight / (numGridLines + 1f);
                float halfWidth = super.performance.displayWidth / 2;
                float halfHeight = super.performance.displayHeight / 2;
                for (int i=1; i<=numGridLines; i++) {
                    y = (i * dist) - halfHeight;
                    performance.line(-halfWidth, y, halfWidth, y);
                }
            }
            // Name / History information
            historyValues.paint(super.performance);
            performance.end2D();
        }
    }
}
