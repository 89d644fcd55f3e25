package mitavel.scholz.marine.core.performance.element.builtin;

import java.util.List;

import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.FeaturesPool;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.performance.element.Element;

/**
 * A calibration aid: reference lines on the projection plane through its origin and every tracked
 * joint, so the projection can be aligned with the performer's body through UIController's keys.
 * It does not clear the background.
 */
public class CalibrationAgent extends Element {

	private static final int GRID_STEP = 100;
	private static final long MAX_LIFETIME = 500;
	private static final int LINE_COLOR = 0xFF808080;
	private static final int AXIS_COLOR = 0xFF0000FF;
	private static final int JOINT_COLOR = 0xFFFF0000;

	private List<PerformerPosition> performers;

	public CalibrationAgent() {
		super();
		super.setName("Built-in Calibration");
		super.setDescription("Draws the lines of the projection plane and the tracked joints, to calibrate the projection.");
		super.setVersion("1.0.0");
	}

	@Override
	public void update() {
		performers = FeaturesPool.getInstance().getAllNotNullPerformerPositions(MAX_LIFETIME);
	}

	@Override
	public void paint() {
		float width = performance.width / 2f;
		float height = performance.height / 2f;
		performance.strokeWeight(1);
		performance.stroke(LINE_COLOR);
		for (float a = GRID_STEP; a < width; a += GRID_STEP) {
			planeLine(a, -height, a, height);
			planeLine(-a, -height, -a, height);
		}
		for (float b = GRID_STEP; b < height; b += GRID_STEP) {
			planeLine(-width, b, width, b);
			planeLine(-width, -b, width, -b);
		}
		performance.stroke(AXIS_COLOR);
		planeLine(0, -height, 0, height);
		planeLine(-width, 0, width, 0);

		performance.stroke(JOINT_COLOR);
		performance.strokeWeight(10);
		for (PerformerPosition performer : performers) {
			for (JointPosition joint : performer.getPositions()) {
				if (joint != null) {
					performance.point(joint.getX(), joint.getY(), joint.getZ());
				}
			}
		}
	}

	/** A line between two points of the plane: x and y on a wall, x and z on a floor. */
	private void planeLine(float a1, float b1, float a2, float b2) {
		if (performance.getPlane() == ProjectionPlane.FLOOR) {
			performance.line(a1, 0, b1, a2, 0, b2);
		} else {
			performance.line(a1, b1, 0, a2, b2, 0);
		}
	}
}
