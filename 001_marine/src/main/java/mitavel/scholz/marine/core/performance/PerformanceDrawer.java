package mitavel.scholz.marine.core.performance;

import processing.core.PApplet;

/**
 * The camera and projection of the Performance sketch, kept as process-wide state and applied at
 * the start of every frame. The world has x to the right, y up and z towards the viewer; the camera
 * looks at the origin from its eye distance, in front of a wall or above a floor.
 */
public class PerformanceDrawer {

	private static final float DEFAULT_LENS_ANGLE = 60;
	private static final float MIN_EYE = 1;
	private static final float MIN_LENS_ANGLE = 1;
	private static final float MAX_LENS_ANGLE = 179;

	private static float eye;
	private static float lensAngle = DEFAULT_LENS_ANGLE;
	private static boolean usePerspective = true;

	/** Places the camera at its default distance unless a distance was already set. */
	public static void initCameraPerspective(Performance performance) {
		if (eye <= 0) {
			resetCameraPosition(performance, performance.getPlane());
		}
	}

	/** Clears the frame (unless the refresh was switched off) and applies the camera. */
	public static void prePaint(Performance performance) {
		if (UIController.getInstance().isRefreshBackground()) {
			performance.background(performance.getBackgroundColor());
		}
		float width = performance.width;
		float height = performance.height;
		if (usePerspective) {
			performance.perspective(PApplet.radians(lensAngle), width / height, eye / 100, eye * 100);
		} else {
			performance.ortho(-width / 2, width / 2, -height / 2, height / 2, -eye * 100, eye * 100);
		}
		// The sign of the camera axis: -1 in front of a wall, +1 above a floor.
		if (performance.getPlane().getCameraAxis() < 0) {
			performance.camera(0, 0, eye, 0, 0, 0, 0, 1, 0);
		} else {
			performance.camera(0, -eye, 0, 0, 0, 0, 0, 0, -1);
		}
		// Processing's y points down; the world's points up.
		performance.scale(1, -1, 1);
	}

	public static void setEye(float distance) {
		eye = distance;
	}

	public static float getEye() {
		return eye;
	}

	/** Back to the default lens angle, and the distance at which the plane fills the screen. */
	public static void resetCameraPosition(Performance performance, ProjectionPlane plane) {
		lensAngle = DEFAULT_LENS_ANGLE;
		eye = (performance.height / 2f) / (float) Math.tan(PApplet.radians(lensAngle) / 2);
	}

	public static void moveCameraFurther(float step) {
		eye += step;
	}

	public static void moveCameraCloser(float step) {
		eye = Math.max(MIN_EYE, eye - step);
	}

	public static void setUsePerspective(boolean use) {
		usePerspective = use;
	}

	public static boolean isUsingPerspective() {
		return usePerspective;
	}

	public static void setLensAngle(float angleInDegrees) {
		lensAngle = angleInDegrees;
	}

	public static float getLensAngle() {
		return lensAngle;
	}

	public static void widenLensAngle(float step) {
		lensAngle = Math.min(MAX_LENS_ANGLE, lensAngle + step);
	}

	public static void narrowLensAngle(float step) {
		lensAngle = Math.max(MIN_LENS_ANGLE, lensAngle - step);
	}
}
