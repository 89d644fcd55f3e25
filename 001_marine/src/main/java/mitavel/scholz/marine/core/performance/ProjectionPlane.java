/*
 * Names the two projection surfaces, each with a camera-axis sign (WALL -1, FLOOR 1), and looks a
 * surface up by that sign.
 */
package mitavel.scholz.marine.core.performance;

public enum ProjectionPlane {
	WALL(-1), FLOOR(1);

	private int cameraAxis;

	ProjectionPlane(int cameraAxis) {
		this.cameraAxis = cameraAxis;
	}

	public int getCameraAxis() {
		return cameraAxis;
	}

	/**
	 * Any value other than -1 or 1, such as 0, returns null.
	 */
	public static ProjectionPlane getByCameraAxis(int cameraAxis) {
		if (cameraAxis == ProjectionPlane.WALL.getCameraAxis()) {
			return ProjectionPlane.WALL;
		}
		if (cameraAxis == ProjectionPlane.FLOOR.getCameraAxis()) {
			return ProjectionPlane.FLOOR;
		}
		return null;
	}
}
