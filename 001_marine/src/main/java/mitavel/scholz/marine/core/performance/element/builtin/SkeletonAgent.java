/*
 * Draws up to six tracked performers as skeletons, with an optional box around each. The
 * constructor registers the tunable parameters under the PARAM_ keys. setup reads them once into
 * fields and builds one Skeleton per performer slot, so it must run before update or paint; until
 * then the skeleton entries are null. Each update pulls the latest position for every slot from
 * FeaturesPool and pushes its joints into that slot's Skeleton, or moves the joints away when
 * there is no position. paint then draws only the slots that have a position and whose show flag
 * is on.
 */
package mitavel.scholz.marine.core.performance.element.builtin;

import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.performance.element.builtin.skeleton.Skeleton;
import mitavel.scholz.marine.core.performance.element.parameter.ColorParameter;
import mitavel.scholz.marine.core.performance.element.parameter.FlagParameter;
import mitavel.scholz.marine.core.performance.element.parameter.NumberParameter;
import mitavel.scholz.marine.core.performance.element.parameter.Parameter;
import mitavel.scholz.marine.core.utils.ColorUtil;

public class SkeletonAgent extends Element {
	
	// parameters
	public static final int PARAM_MAX_LIFETIME = 0;
	/**
	 * The PARAM_ values are the keys each Parameter is stored under in the inherited parameters
	 * map and read back by in setup. Each show flag is directly followed by its color, so
	 * performer slot n uses keys 4 + 2n and 5 + 2n; slot 2, for example, uses 8 and 9.
	 */
	public static final int PARAM_PAINT_SKELETON = 1;
	public static final int PARAM_PAINT_BOUNDARIES = 2;
	public static final int PARAM_SPACE_3D = 3;
	public static final int PARAM_SHOW_INDEX_0 = 4;
	public static final int PARAM_COLOR_0 = 5;
	public static final int PARAM_SHOW_INDEX_1 = 6;
	public static final int PARAM_COLOR_1 = 7;
	public static final int PARAM_SHOW_INDEX_2 = 8;
	public static final int PARAM_COLOR_2 = 9;
	public static final int PARAM_SHOW_INDEX_3 = 10;
	public static final int PARAM_COLOR_3 = 11;
	public static final int PARAM_SHOW_INDEX_4 = 12;
	public static final int PARAM_COLOR_4 = 13;
	public static final int PARAM_SHOW_INDEX_5 = 14;
	public static final int PARAM_COLOR_5 = 15;
	public static final int PARAM_STROKE_WEIGHT = 16;
	public static final int PARAM_JOINT_RADIUS = 17;

	/**
	 * Sizes the skeleton, performer and showPerformer arrays. Slot i is read from FeaturesPool
	 * with index i and takes the i-th show flag and color, so changing this count also needs
	 * matching parameters and setup code.
	 */
	public static final int MAX_SIMULTANEOUS_PERFORMERS = 6;

	/**
	 * One Skeleton per slot, created by setup and reused every frame.
	 */
	private Skeleton[] skeleton = new Skeleton[MAX_SIMULTANEOUS_PERFORMERS];

	// attributes
	private long maxLifetime;
	/**
	 * These are copies of parameter values taken in setup. Later changes to the parameters have no
	 * effect until setup runs again, except through the setters at the end of the class.
	 */
	private boolean paintSkeleton;
	private boolean paintBoundaries;
	private float strokeWeight;
	private float jointRadius;

	/**
	 * Holds the latest position per slot and is refreshed by each update. A null entry means the
	 * pool returned nothing for that slot, and paint skips it.
	 */
	private PerformerPosition[] performer = new PerformerPosition[MAX_SIMULTANEOUS_PERFORMERS];
	private boolean[] showPerformer = new boolean[MAX_SIMULTANEOUS_PERFORMERS];
	
	// common
	public SkeletonAgent() {
		super();
		super.setAuthor("Jane Doe");
		super.setDescription("This element draws a skeleton on the screen, according to the information received from movement sensor.");
		super.setName("Built-in Skeleton Tracker");
		super.setVersion("1.1.0");
		
		// A value of 0 for this parameter makes readPerformerPosition use the pool lookup that has
		// no age limit.
		Parameter paramMaxLifetime = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_MAX_LIFETIME, "Info Timeout", "Discard information received from sensor which is older than the specified time (in milliseconds). Use 0 (zero) if information must never be discarded.", 100, 100, 0, 2000);
		Parameter paramPaintSkeleton = new FlagParameter(InputTypeEnum.SWITCH, PARAM_PAINT_SKELETON, "Show Skeleton", "Shows the skeleton.", true, true);
		Parameter paramPaintBoundaries = new FlagParameter(InputTypeEnum.SWITCH, PARAM_PAINT_BOUNDARIES, "Show Boundaries", "Shows a box surrounding the skeleton.", false, false);
		Parameter param3D = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SPACE_3D, "Use 3D Coordinates", "If perspective is ON, uses 3D coordinates to draw skeleton on screen.", true, true);
		Parameter param0 = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SHOW_INDEX_0, "Show Performer 1", "Show first performer recognized.", true, true);
		// setup passes every color through ColorUtil.setAlpha with 0xFF, so each performer is
		// drawn with a fully opaque alpha whatever alpha the user picks.
		Parameter color0 = new ColorParameter(InputTypeEnum.COLOR, PARAM_COLOR_0, "Performer 1 Color", "Color used to paint bones and joints of first performer recognized.", 0xFFFF0000, 0xFFFF0000);
		Parameter param1 = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SHOW_INDEX_1, "Show Performer 2", "Show second performer recognized.", true, true);
		Parameter color1 = new ColorParameter(InputTypeEnum.COLOR, PARAM_COLOR_1, "Performer 2 Color", "Color used to paint bones and joints of second performer recognized.", 0xFF00FF00, 0xFF00FF00);
		Parameter param2 = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SHOW_INDEX_2, "Show Performer 3", "Show third performer recognized.", true, true);
		Parameter color2 = new ColorParameter(InputTypeEnum.COLOR, PARAM_COLOR_2, "Performer 3 Color", "Color used to paint bones and joints of third performer recognized.", 0xFF0000FF, 0xFF0000FF);
		Parameter param3 = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SHOW_INDEX_3, "Show Performer 4", "Show fouth performer recognized.", true, true);
		Parameter color3 = new ColorParameter(InputTypeEnum.COLOR, PARAM_COLOR_3, "Performer 4 Color", "Color used to paint bones and joints of fourth performer recognized.", 0xFFFFFF00, 0xFFFFFF00);
		Parameter param4 = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SHOW_INDEX_4, "Show Performer 5", "Show fifth performer recognized.", true, true);
		Parameter color4 = new ColorParameter(InputTypeEnum.COLOR, PARAM_COLOR_4, "Performer 5 Color", "Color used to paint bones and joints of fifth performer recognized.", 0xFFFF00FF, 0xFFFF00FF);
		Parameter param5 = new FlagParameter(InputTypeEnum.SWITCH, PARAM_SHOW_INDEX_5, "Show Performer 6", "Show sixth performer recognized.", true, true);
		Parameter color5 = new ColorParameter(InputTypeEnum.COLOR, PARAM_COLOR_5, "Performer 6 Color", "Color used to paint bones and joints of sixth performer recognized.", 0xFF00FFFF, 0xFF00FFFF);
		Parameter strokeSize = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_STROKE_WEIGHT, "Bones Width", "Defines how wide bones will be. Use zero to hide bones.", 20, 20, 0, 50);
		Parameter jointSize = new NumberParameter(InputTypeEnum.INTEGER_SLIDER, PARAM_JOINT_RADIUS, "Joints Radius", "Defines how big joints will be. Use zero to hide joints.", 3, 3, 0, 50);
		
		// Each parameter is stored under the key it was built with. setup casts
		// parameters.get(key) to the concrete parameter type, so a key mapped to a different type
		// would fail there with a ClassCastException.
		parameters.put(PARAM_MAX_LIFETIME, paramMaxLifetime);
		parameters.put(PARAM_PAINT_SKELETON, paramPaintSkeleton);
		parameters.put(PARAM_PAINT_BOUNDARIES, paramPaintBoundaries);
		parameters.put(PARAM_SPACE_3D, param3D);
		parameters.put(PARAM_SHOW_INDEX_0, param0);
		parameters.put(PARAM_COLOR_0, color0);
		parameters.put(PARAM_SHOW_INDEX_1, param1);
		parameters.put(PARAM_COLOR_1, color1);
		parameters.put(PARAM_SHOW_INDEX_2, param2);
		parameters.put(PARAM_COLOR_2, color2);
		parameters.put(PARAM_SHOW_INDEX_3, param3);
		parameters.put(PARAM_COLOR_3, color3);
		parameters.put(PARAM_SHOW_INDEX_4, param4);
		parameters.put(PARAM_COLOR_4, color4);
		parameters.put(PARAM_SHOW_INDEX_5, param5);
		parameters.put(PARAM_COLOR_5, color5);
		parameters.put(PARAM_STROKE_WEIGHT, strokeSize);
		parameters.put(PARAM_JOINT_RADIUS, jointSize);
	}
	
	@Override
	public void setup() {
		// Color slot i goes to skeleton i; for example, PARAM_COLOR_2 colors the third performer.
		int[] color = new int[MAX_SIMULTANEOUS_PERFORMERS];
		color[0] = ((ColorParameter) parameters.get(PARAM_COLOR_0)).getValue();
		color[0] = ColorUtil.setAlpha(color[0], (byte) 0xFF);
		color[1] = ((ColorParameter) parameters.get(PARAM_COLOR_1)).getValue();
		color[1] = ColorUtil.setAlpha(color[1], (byte) 0xFF);
		color[2] = ((ColorParameter) parameters.get(PARAM_COLOR_2)).getValue();
		color[2] = ColorUtil.setAlpha(color[2], (byte) 0xFF);
		color[3] = ((ColorParameter) parameters.get(PARAM_COLOR_3)).getValue();
		color[3] = ColorUtil.setAlpha(color[3], (byte) 0xFF);
		color[4] = ((ColorParameter) parameters.get(PARAM_COLOR_4)).getValue();
		color[4] = ColorUtil.setAlpha(color[4], (byte) 0xFF);
		color[5] = ((ColorParameter) parameters.get(PARAM_COLOR_5)).getValue();
		color[5] = ColorUtil.setAlpha(color[5], (byte) 0xFF);
		
		boolean use3DSpace = ((FlagParameter) parameters.get(PARAM_SPACE_3D)).getValue();
		
		for (int i = 0; i < skeleton.length; i++) {
			// The same color is passed as both stroke and fill, so bones and joints share it.
			// Skeletons are rebuilt on every setup call, which is the only place a color or 3D
			// change takes effect.
			skeleton[i] = new Skeleton(performance, color[i], color[i], use3DSpace);
		}
		
		// The value is cast to int before being stored as a long, so any fractional part it
		// carries is dropped; 150.7 would become 150.
		maxLifetime = (int) ((NumberParameter) parameters.get(PARAM_MAX_LIFETIME)).getValue();
		
		paintSkeleton = ((FlagParameter) parameters.get(PARAM_PAINT_SKELETON)).getValue();
		paintBoundaries = ((FlagParameter) parameters.get(PARAM_PAINT_BOUNDARIES)).getValue();
		
		showPerformer[0] = ((FlagParameter) parameters.get(PARAM_SHOW_INDEX_0)).getValue();
		showPerformer[1] = ((FlagParameter) parameters.get(PARAM_SHOW_INDEX_1)).getValue();
		showPerformer[2] = ((FlagParameter) parameters.get(PARAM_SHOW_INDEX_2)).getValue();
		showPerformer[3] = ((FlagParameter) parameters.get(PARAM_SHOW_INDEX_3)).getValue();
		showPerformer[4] = ((FlagParameter) parameters.get(PARAM_SHOW_INDEX_4)).getValue();
		showPerformer[5] = ((FlagParameter) parameters.get(PARAM_SHOW_INDEX_5)).getValue();

		// Applied to every skeleton on each paint, and also used as the line width of the boundary
		// box.
		strokeWeight = ((NumberParameter) parameters.get(PARAM_STROKE_WEIGHT)).getValue();
		jointRadius = ((NumberParameter) parameters.get(PARAM_JOINT_RADIUS)).getValue();
	}

	@Override
	public void update() {
		// Hidden slots are read and updated too; the show flags matter only in paint.
		for (int i = 0; i < skeleton.length; i++) {
			readPerformerPosition(i);
			skeleton[i].update();
		}
	}

	@Override
	public void paint() {
		for (int i = 0; i < MAX_SIMULTANEOUS_PERFORMERS; i++) {
			// A slot is drawn only when the last update found a position and its show flag is on.
			// The skeleton and the box are switched independently.
			if (performer[i] != null && showPerformer[i]) {
				if (paintSkeleton) {
					// Weight and radius are pushed every frame because Skeleton forwards them to
					// its bones and joints only inside its own paint.
					skeleton[i].setStrokeWeight(strokeWeight);
					skeleton[i].setJointRadius(jointRadius);
					skeleton[i].paint();
				}
				
				if (paintBoundaries) {
					paintBoundaries(i);
				}
			}
		}
	}
	
	/**
	 * Paints boundaries ({@link PerformerPosition#getLeftmost()},
	 * {@link PerformerPosition#getRightmost()},
	 * {@link PerformerPosition#getUppermost()},
	 * {@link PerformerPosition#getLowermost()},
	 * {@link PerformerPosition#getForemost()}, and
	 * {@link PerformerPosition#getBackmost()}) of a performer.
	 * 
	 * @param index 0-based index of the performer
	 */
	private void paintBoundaries(int index) {
		// The box is always drawn with 3D coordinates, whatever the Use 3D Coordinates flag says.
		if (performer != null && performer[index] != null) {
			float left, right, bottom, top, front, back;
			
			// Each face comes from one extreme joint: x from the leftmost and rightmost joints, y
			// from the lowermost and uppermost, and z from the foremost and backmost.
			left = performer[index].getLeftmost().getX();
			right = performer[index].getRightmost().getX();
			
			bottom = performer[index].getLowermost().getY();
			top = performer[index].getUppermost().getY();
			
			front = performer[index].getForemost().getZ();
			back = performer[index].getBackmost().getZ();
			
			// Only the width is set here. The color is whatever stroke the canvas currently holds,
			// such as the one the skeleton's prePaint has just applied when skeletons are painted.
			performance.strokeWeight(strokeWeight);
	
			// Twelve edges of an axis-aligned box: these four close the bottom face, the next four
			// close the top face, and the last four join the two faces vertically.
			performance.line(left, bottom, front, right, bottom, front);
			performance.line(right, bottom, front, right, bottom, back);
			performance.line(right, bottom, back, left, bottom, back);
			performance.line(left, bottom, back, left, bottom, front);
			
			performance.line(left, top, front, right, top, front);
			performance.line(right, top, front, right, top, back);
			performance.line(right, top, back, left, top, back);
			performance.line(left, top, back, left, top, front);
			
			performance.line(left, bottom, front, left, top, front);
			performance.line(right, bottom, front, right, top, front);
			performance.line(right, bottom, back, right, top, back);
			performance.line(left, bottom, back, left, top, back);
		}
	}
	
	// to set position
	private void readPerformerPosition(int index) {
		// With a positive timeout the pool is given maxLifetime along with the index. A value of
		// 0, or a negative value set through setMaxLifetime, uses the lookup with no age limit.
		if (maxLifetime > 0) {
			performer[index] = FeaturesPool.getInstance().getPerformerPosition(maxLifetime, index);
		} else {
			performer[index] = FeaturesPool.getInstance().getPerformerPosition(index);
		}
		
		// Clearing moves the known joints out of view. Joints missing from a later, partial update
		// therefore stay out of sight instead of reappearing at stale coordinates.
		if (performer[index] != null) {
			skeleton[index].updateNodes(performer[index].getPositions());
		} else {
			skeleton[index].clearNodes();
		}
	}

	// setters
	public void setMaxLifetime(long maxLifetime) {
		// Overrides the value read in setup until setup runs again; 0 or less disables the age
		// limit.
		this.maxLifetime = maxLifetime;
	}

	public void setPaintBoundaries(boolean paintBoundaries) {
		// Takes effect on the next paint, and is replaced by the parameter value on the next
		// setup.
		this.paintBoundaries = paintBoundaries;
	}
}
