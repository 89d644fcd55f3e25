/*
 * Renders a grid of 3D boxes that rise or sink as a tracked body joint passes over them. The
 * constructor registers the parameters, and setup and update copy them into fields through
 * loadParameters, which rebuilds the Platform grid only when its size or spacing changes. Each
 * paint call reads the chosen joint from FeaturesPool. It then lets every Platform ease its angle
 * toward a lift that grows as the joint comes nearer, and draws each box with a depth and color
 * derived from that angle. fireCommand toggles a pressed state that flattens the grid.
 */
package mitavel.scholz.marine.agent.memoryfoam;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.SelectionParameter;
import mitavel.scholz.marine.core.persistence.binary.JointEnumSerializer;
import mitavel.scholz.marine.core.utils.ColorUtil;

/**
 * Element that simulates a memory foam.
 */
public class MemoryFoam extends Element {

	/**
	 * Keys into the inherited parameters map. The constructor and loadParameters both use them, so
	 * each one must stay unique.
	 */
	public static final int PARAM_JOINT = 0;
	public static final int PARAM_COLOR_FILL = 1;
	public static final int PARAM_COLOR_STROKE = 2;
	public static final int PARAM_BRIGHTNESS = 3;
	public static final int PARAM_LIGHTS = 4;
	public static final int PARAM_BOX_WIDTH = 5;
	public static final int PARAM_NUM_BOXES_W = 6;
	public static final int PARAM_NUM_BOXES_H = 7;
	public static final int PARAM_SPACING = 8;
	public static final int PARAM_ANGLE = 9;
	public static final int PARAM_DIRECTION_SINK = 10;
	public static final int PARAM_RADIUS = 11;
	public static final int PARAM_EASING_MAX = 12;
	public static final int PARAM_EASING_MIN = 13;

	/**
	 * CAMERA_DISTANCE is the resting z of every box, and Z_DESL is the target of zPos while not
	 * pressed. RADIUS_MIN and RADIUS_MAX bound the pixel radius that the 0..1 radius parameter is
	 * mapped onto.
	 */
	private final static float CAMERA_DISTANCE = -100;
	private final static float Z_DESL = -115;
	private final static float RADIUS_MAX = 300;
	private final static float RADIUS_MIN = 50;

	/**
	 * Holds numBoxesW times numBoxesH boxes and is replaced by computeGrid whenever the grid
	 * parameters change.
	 */
	private Platform[] boxes;
	/**
	 * Eases between 0 and Z_DESL. Platform.update maps it to a 0..1 factor that scales how far a
	 * box can move.
	 */
	private float zPos;
	/**
	 * Flipped only by fireCommand. It is read by paint and by every Platform on each frame.
	 */
	private boolean mousePressed = false;
	private boolean isFloor = false;

	// Element parameters
	private int boxWidth;
	private int spacing;
	private boolean lights;
	private float angle;
	private JointEnum joint;
	private boolean directionSink;
	private int colorFill;
	private int colorStroke;
	private float brightness;
	private float easingMax;
	private float easingMin;
	/**
	 * Stored in pixels, already mapped from the 0..1 parameter by loadParameters.
	 */
	private float radius;
	private int	numBoxesW;
	private int	numBoxesH;

	/**
	 * Constructor. Initializes the parameters by their types
	 */
	public MemoryFoam() {
		super();
		super.setName("Memory Foam");
		super.setAuthor("Alex Sample");
		super.setVersion("1.0.0");
		super.setDescription("Simulates a memory foam over a grid of cubes.");

		SelectionParameter jointParameter = new SelectionParameter(
				InputTypeEnum.SELECTION_LIST,
				PARAM_JOINT,
				"Joint",
				"Joint that causes the foam to move.",
				JointEnum.RIGHT_HAND,
				JointEnum.RIGHT_HAND,
				JointEnum.getAsList(),
				"name",
				new JointEnumSerializer());

		ColorParameter fillColorParameter = new ColorParameter(
				InputTypeEnum.COLOR,
				PARAM_COLOR_FILL,
				"Fill Color",
				"Cubes' fill color.",
				0xffff5555,0xffff5555);

		ColorParameter borderColorParameter = new ColorParameter(
				InputTypeEnum.COLOR,
				PARAM_COLOR_STROKE,
				"Border Color",
				"Cubes' border color.",
				0xffff8888,0xffff8888);

		FlagParameter sinkParameter = new FlagParameter(
				InputTypeEnum.SWITCH,
				PARAM_DIRECTION_SINK,
				"Sink",
				"If ON, cubes will sink when activated. Otherwise, they will flote.",
				true,true);

		NumberParameter boxWidthParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_BOX_WIDTH,
				"Box Width",
				"Boxes width in pixels. [5 - 200]",
				40.0f,40.0f,5.0f,200.0f);

		NumberParameter spacingParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_SPACING,
				"Spacing",
				"Spacing between boxes, in pixels. [1 - 50]",
				5.0f,5.0f,1.0f,50.0f);

		NumberParameter widthParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_NUM_BOXES_W,
				"Width",
				"Grid width, in number of boxes. The more boxes are used, the slowlier the response. [1 - 100]",
				70.0f,70.0f,1.0f,100.0f);

		NumberParameter heightParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_NUM_BOXES_H,
				"Height/Depth",
				"Grid height/depth, in number of boxes. The more boxes are used, the slowlier the response. [1 - 100]",
				50.0f,50.0f,1.0f,100.0f);

		NumberParameter cameraAngleParameter = new NumberParameter(
				InputTypeEnum.INTEGER_SLIDER,
				PARAM_ANGLE,
				"Camera Angle",
				"Foam projection angle, in degrees. [0 - 90]",
				15.0f,15.0f,0.0f,90.0f);

		NumberParameter brightnessParameter = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_BRIGHTNESS,
				"Brightness",
				"Maximum brightness. [0 - 1]",
				0f,0f,0f,1f);
		
		NumberParameter maxEasingParameter = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_EASING_MAX,
				"Maximum Easing",
				"Maximum easing value. [0.21 - 1.00]",
				0.25f,0.25f,0.21f,1.0f);

		NumberParameter minEasingParameter = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_EASING_MIN,
				"Minimum Easing",
				"Minimum easing value. [0.01 - 0.20]",
				0.01f,0.01f,0f,0.2f);

		NumberParameter affectRadiusParameter = new NumberParameter(
				InputTypeEnum.FLOAT_SLIDER,
				PARAM_RADIUS,
				"Affect Radius",
				"Sensibility of the foam. [0 - 1]",
				0.3f,0.3f,0f,1f);

		FlagParameter lightingParameter = new FlagParameter(
				InputTypeEnum.SWITCH,
				PARAM_LIGHTS,
				"Activate Lighting",
				"Use virtual lighting on projected cubes surfaces.",
				true,true);

		// Each parameter is stored under the same index constant that was passed to its
		// constructor.
		super.parameters.put(PARAM_JOINT, jointParameter);
		super.parameters.put(PARAM_COLOR_FILL, fillColorParameter);
		super.parameters.put(PARAM_COLOR_STROKE, borderColorParameter);
		super.parameters.put(PARAM_DIRECTION_SINK, sinkParameter);
		super.parameters.put(PARAM_BOX_WIDTH, boxWidthParameter);
		super.parameters.put(PARAM_NUM_BOXES_W, widthParameter);
		super.parameters.put(PARAM_NUM_BOXES_H, heightParameter);
		super.parameters.put(PARAM_SPACING, spacingParameter);
		super.parameters.put(PARAM_ANGLE, cameraAngleParameter);
		super.parameters.put(PARAM_BRIGHTNESS, brightnessParameter);
		super.parameters.put(PARAM_EASING_MAX, maxEasingParameter);
		super.parameters.put(PARAM_EASING_MIN, minEasingParameter);
		super.parameters.put(PARAM_RADIUS, affectRadiusParameter);
		super.parameters.put(PARAM_LIGHTS, lightingParameter);		
	}

	/**
	 * Loads the parameters from their objects
	 */
	private void loadParameters() {
		// Box parameters
		int newBoxWidth = (int)((NumberParameter)super.parameters.get(PARAM_BOX_WIDTH)).getValue();
		int newSpacing = (int)((NumberParameter)super.parameters.get(PARAM_SPACING)).getValue();
		int numBoxesW = (int)((NumberParameter)super.parameters.get(PARAM_NUM_BOXES_W)).getValue();
		int numBoxesH = (int)((NumberParameter)super.parameters.get(PARAM_NUM_BOXES_H)).getValue();
		// Rebuild the grid only if any grid parameter has changed
		if (newBoxWidth != this.boxWidth || newSpacing != this.spacing ||
				numBoxesH != this.numBoxesH || numBoxesW != this.numBoxesW) {
			// The fields start at zero, so the first call builds the grid as long as any of these
			// four values is nonzero.
			this.boxWidth = newBoxWidth;
			this.spacing = newSpacing;
			this.numBoxesH = numBoxesH;
			this.numBoxesW = numBoxesW;
			computeGrid();
		}
		this.lights = ((FlagParameter)super.parameters.get(PARAM_LIGHTS)).getValue();
		this.angle = ((NumberParameter)super.parameters.get(PARAM_ANGLE)).getValue();
		this.joint = (JointEnum)((SelectionParameter)super.parameters.get(PARAM_JOINT)).getValue();
		this.directionSink = ((FlagParameter)super.parameters.get(PARAM_DIRECTION_SINK)).getValue();
		// Alpha is forced to 0xff, so boxes are drawn opaque whatever alpha the color parameter
		// holds.
		this.colorFill = ColorUtil.setAlpha(((ColorParameter)super.parameters.get(PARAM_COLOR_FILL)).getValue(),(byte)0xff);
		this.colorStroke = ColorUtil.setAlpha(((ColorParameter)super.parameters.get(PARAM_COLOR_STROKE)).getValue(),(byte)0xff);
		this.brightness = ((NumberParameter)super.parameters.get(PARAM_BRIGHTNESS)).getValue();
		this.easingMax = ((NumberParameter)super.parameters.get(PARAM_EASING_MAX)).getValue();
		this.easingMin = ((NumberParameter)super.parameters.get(PARAM_EASING_MIN)).getValue();
		float newRadius = ((NumberParameter)super.parameters.get(PARAM_RADIUS)).getValue();
		// Maps the 0..1 slider onto 50..300 pixels, so the default 0.3 becomes 50 + 0.3 * 250 =
		// 125.
		this.radius = Performance.map(newRadius,0,1,RADIUS_MIN,RADIUS_MAX);
		
	}

	@Override
	public void setup() {
		// Loading here builds the grid before paint runs, and paint depends on boxes being filled.
		loadParameters();
	}
	
	/**
	 * Creates the grid boxes.
	 * The boxes are placed around the screen center, having (0,0) in the center
	 * IMPORTANT: if floor orientation is set, the grid is created cosidering that
	 * the y axis represents the depth (z axis of the performance).
	 */
	private void computeGrid() {
		int width = numBoxesW; 
		int height = numBoxesH;
		// Creates the boxes array
		boxes = new Platform[width*height];
		// Each Platform draws through the performance that the element holds at this moment.
		for (int i=0;i<boxes.length;i++)  {
			boxes[i] = new Platform(super.performance);
		}
		int counter = 0;
		// For example, the default width of 40 gives halfBox 20. The grid is centered on (0,0) by
		// starting half a box in from minus half the total extent.
		float halfBox = ((0.0f + boxWidth) / 2.0f);
		// Automatically centers the grid.
		float startW = width*halfBox;
		float startH = height*halfBox;
		// Boxes are stored column by column, with the outer loop walking x and the inner loop
		// walking y. With 3 columns and boxWidth 40, startW is 60, so i takes -40, 0 and 40.
		// Spacing is not used here; it only shrinks each drawn box in display.
		for (float i = -startW + halfBox; i <= startW - halfBox; i += boxWidth) {
			for (float j = -startH + halfBox; j <= startH - halfBox; j += boxWidth) {
				boxes[counter].position(i, j);
				counter++;
			}
		}
	}

	@Override
	public void update() {
		loadParameters();

	}

	@Override
	public void paint() {

		// Recomputed every frame, so a change of plane takes effect without rebuilding the grid.
		isFloor = ProjectionPlane.FLOOR.equals(super.performance.getPlane());

		// Draw boxes
		super.performance.pushMatrix();
		super.performance.smooth();
		// Default camera looks direcly from front
		if (isFloor) {
			// The floor view rotates by PI/2 plus the angle, and other planes rotate by PI plus
			// the angle. The default 15 degrees gives about 1.83 and 3.40 radians.
			super.performance.rotateX(Performance.PI/2.0f + Performance.radians(angle));
		} else {
			super.performance.rotateX(Performance.PI + Performance.radians(angle));
		}
		if (lights == true) {
			super.performance.lights();
			// A grey light pointing along +y after the rotation.
			super.performance.directionalLight(175, 175, 175, 0, 1, 0);
		} else {
			super.performance.noLights();
		}

		// Without a performer or without the chosen joint, the point stays at (0,0), the grid
		// center.
		float mouseX = 0.0f;
		float mouseY = 0.0f;
		// Get coordinates from featuresPool
		PerformerPosition performer =
				FeaturesPool.getInstance().getPerformerPosition();
		if (performer != null) {
			JointPosition joint = performer.getPosition(this.joint);
			if (joint != null) {
				mouseX = joint.getX();
				// Y is negated here, and on the floor depth takes its place. This matches
				// computeGrid, whose y axis stands for the performance z axis in that case.
				mouseY = -joint.getY();
				// Coordinates should be mapped to the floor
				if (isFloor) {
					mouseY = joint.getZ();
				}
			}
		}
		
		// Each box is updated before it is drawn, so display uses this frame's angle and z.
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].update(mouseX,mouseY);
			boxes[i].display();
		}
		// zPos moves 10% of the way to its target each frame, toward 0 when pressed and toward
		// Z_DESL otherwise. Starting from 0 unpressed, it is -11.5 after one frame and -21.85
		// after two. Boxes already used the old value this frame.
		if (mousePressed) {
			zPos += (0 - zPos) * 0.1f;
		} else {
			zPos += (Z_DESL - zPos) * 0.1f;
		}

		super.performance.popMatrix();
	}

	/**
	 * One box of the grid. It has a fixed x and y from computeGrid, an angle an that stays between
	 * 0 and PI and rises as the tracked point comes closer, and a z derived from an and zPos. It
	 * reads the outer element's settings directly.
	 */
	private class Platform {
		private float x;
		private float y;
		private float z;
		private float an;
		private Performance performance;

		/**
		 * Constructor: initializes the boxes at 0,0
		 */
		private Platform(Performance performance) {
			this.performance = performance;
			this.x = 0.0f;
			this.y = 0.0f;
		}

		private void position(float tx, float ty) {
			this.x = tx;
			this.y = ty;
			// Every box starts at the resting depth with no lift.
			this.z = CAMERA_DISTANCE;
			this.an = 0;
		}

		private void update(float ux, float uy) {
			float mdist = Performance.dist(ux, uy, x, y);
			// lift is PI right at the point and falls to 0 at the radius. Easing likewise falls
			// from easingMax to easingMin and is clamped, because past the radius the map runs
			// below easingMin. With radius 125 and the default easings, a box 62.5 away gets lift
			// PI/2 and easing 0.25 - 0.24 * 0.5 = 0.13.
			float lift = Performance.map(mdist, 0, radius, Performance.PI, 0);
			float easing = Performance.map(mdist, 0, radius, easingMax, easingMin);
			if (easing < easingMin) easing = easingMin;
			if (easing > easingMax) easing = easingMax;
			// Inside the radius, an eases toward lift; outside it, an eases back toward 0, so
			// boxes settle once the point moves away.
			if (mdist < radius) {
				an += (lift - an) * easing;
			} else {
				an += (0 - an) * easing;
			}
			// While pressed, an extra pull toward 0 flattens boxes faster.
			if (mousePressed) {
				an += (0 - an) * 0.1f;
			}
			// With zPos at Z_DESL the factor is 1, so an = 0 gives -150 and an = PI gives -50.
			// With zPos at 0 the factor is 0, so every box sits at -100 whatever its angle.
			z = (float) (CAMERA_DISTANCE + -50 * Math.cos(an)* Performance.map(zPos, 0, Z_DESL, 0, 1));
			// Sink flips the sign, so the same values become 150, 50 and 100.
			if (directionSink) {
				z = z * -1;
			}
		}

		private void display() {
			this.performance.pushMatrix();
			this.performance.fill(computeColor(colorFill));
			this.performance.stroke(computeColor(colorStroke));
			this.performance.translate(this.x, this.y, this.z);
			// Boxes are centered boxWidth apart but drawn boxWidth - spacing wide. With the
			// defaults, 35-pixel boxes leave a 5-pixel gap.
			this.performance.box(boxWidth-spacing);
			this.performance.popMatrix();
		}

		private int computeColor(int rgb) {
			// Fill each component of RGB independently if greater than BRIGHTNESS_TRESHOLD
			// Otherwise, respect original value.
			final int BRIGHTNESS_TRESHOLD = Math.round(brightness * 0xff);
			int r = ColorUtil.getRedInt(rgb);
			int g = ColorUtil.getGreenInt(rgb);
			int b = ColorUtil.getBlueInt(rgb);
			if (r >= BRIGHTNESS_TRESHOLD) {
				r = (int) Performance.map(an, 0, Performance.PI, ColorUtil.getRedInt(rgb), BRIGHTNESS_TRESHOLD);
			}
			if (g >= BRIGHTNESS_TRESHOLD) {
				g = (int) Performance.map(an, 0, Performance.PI, ColorUtil.getGreenInt(rgb), BRIGHTNESS_TRESHOLD);
			}
			if (b >= BRIGHTNESS_TRESHOLD) {
				b = (int) Performance.map(an, 0, Performance.PI, ColorUtil.getBlueInt(rgb), BRIGHTNESS_TRESHOLD);
			}
			// The result is always fully opaque.
			return ColorUtil.getColor((byte)0xff, (byte)r, (byte)g, (byte)b);
		}

	}

	@Override
	public void fireCommand(int command, Object... params) {
		// Command 1 toggles the pressed state
		if(command == 1) {
			// Any other command is ignored. Because the call toggles rather than sets the state,
			// two command-1 calls restore it. The new state takes effect on the next paint.
			this.mousePressed = !mousePressed;
		}
	}
}
