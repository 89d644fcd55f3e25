/*
 * Turns key presses on the running performance into actions. Digit keys become numbered commands
 * for the element table. Letter keys save or load the default calibration file and adjust the
 * input device, pixel-per-unit ratio, camera, perspective and projection plane through
 * PerformanceFacade. Arrow keys move the projection plane. A lazily created singleton holds the
 * only state, the background-refresh flag.
 */
package mitavel.scholz.marine.core.performance;

import static processing.core.PConstants.CODED;
import static processing.core.PConstants.DOWN;
import static processing.core.PConstants.LEFT;
import static processing.core.PConstants.RIGHT;
import static processing.core.PConstants.UP;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.PerformanceFacade;

public class UIController {
	/* controller step sizes */
	private static final float PPU_STEP = 5.0f;
	/**
	 * Step sizes for one key press: camera distance, projection-plane offset, and the device angle
	 * of 5 degrees in radians (about 0.087).
	 */
	private static float CAMERA_STEP = 10.0f;
	private static float PROJECTION_PLANE_STEP = 0.05f;
	private static float DEVICE_ANGLE_STEP = (float) ((Math.PI / 180) * 5);

	private static UIController instance;
	/**
	 * Toggled by the r key and read through isRefreshBackground.
	 */
	private boolean refreshBackground = true;

	public static UIController getInstance() {
		if (instance == null) {
			instance = new UIController();
		}
		return instance;
	}

	public boolean isRefreshBackground() {
		return refreshBackground;
	}

	public void setRefreshBackground(boolean refreshBackground) {
		this.refreshBackground = refreshBackground;
	}

	public void keyPressed(char key, int keyCode) {
		PerformanceFacade facade = PerformanceFacade.getInstance();
		Performance performance = facade.getPerformance();

		if (key == '1' || key == '2' || key == '3' || key == '4' || key == '5' || key == '6' || key == '7' || key == '8'
				|| key == '9' || key == '0') {
			// The digit's numeric value becomes the command, e.g. '7' gives 7 and '0' gives 0.
			int command = Integer.parseInt(String.valueOf(key));
			performance.fireCommand(command);
		} else if (key == 'q') {
			facade.saveCurrentCalibrationToFile(ConfigurationManager.getInstance().getDefaultCalibrationFileAbsolutePath());
		} else if (key == 'w') {
			facade.loadCalibrationFile(ConfigurationManager.getInstance().getDefaultCalibrationFileAbsolutePath());
		} else if (key == 'r') {
			refreshBackground = !refreshBackground;
		} else if (key == 'o') {
			facade.usePerspective(!performance.isUsingPerspective());
		} else if (key == 'p') {
			switchProjectionPlane();
		} else if (key == 'a') {
			facade.setInputDeviceHorizontalAlignment();
		} else if (key == 's') {
			// s turns the device back by one angle step and d turns it forward by one.
			facade.increaseInputDeviceAngle(-DEVICE_ANGLE_STEP);
		} else if (key == 'd') {
			facade.increaseInputDeviceAngle(DEVICE_ANGLE_STEP);
		} else if (key == 'f') {
			facade.setInputDeviceVerticalAlignment();
		} else if (key == 'g') {
			facade.resetPixelPerUnitRatio();
		} else if (key == 'h') {
			facade.increasePixelPerUnitRatio(-PPU_STEP);
		} else if (key == 'j') {
			facade.increasePixelPerUnitRatio(PPU_STEP);
		} else if (key == 'r') {
			facade.resetCamera();
		} else if (key == 'c') {
			facade.moveCameraCloser(CAMERA_STEP);
		} else if (key == 'v') {
			facade.moveCameraFurther(CAMERA_STEP);
		} else if (key == ',') {
			// These go straight to the table, so unlike Performance.moveBackward/moveForward they
			// leave the tint unchanged.
			facade.getPerformance().getElementTable().moveBackward();
		} else if (key == '.') {
			facade.getPerformance().getElementTable().moveForward();
		} else if (key == 'l') {
			facade.resetProjectionPlaneCoordinates();
		}
		// Arrow keys arrive as CODED with the actual key in keyCode. This check is separate from
		// the chain above, so it runs for every key. Left moves the plane forward and right moves
		// it backward.
		if (key == CODED) {
			switch (keyCode) {
			case UP:
				PerformanceFacade.getInstance().moveProjectionPlaneUpward(PROJECTION_PLANE_STEP);
				break;
			case LEFT:
				PerformanceFacade.getInstance().moveProjectionPlaneForward(PROJECTION_PLANE_STEP);
				break;
			case RIGHT:
				PerformanceFacade.getInstance().moveProjectionPlaneBackward(PROJECTION_PLANE_STEP);
				break;
			case DOWN:
				PerformanceFacade.getInstance().moveProjectionPlaneDownward(PROJECTION_PLANE_STEP);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles between floor and wall; if no plane is set, neither branch matches and nothing
	 * changes.
	 */
	private void switchProjectionPlane() {
		ProjectionPlane current = PerformanceFacade.getInstance().getPerformance().getPlane();
		if (ProjectionPlane.FLOOR.equals(current)) {
			PerformanceFacade.getInstance().projectionPlaneWall();
		} else if (ProjectionPlane.WALL.equals(current)) {
			PerformanceFacade.getInstance().projectionPlaneFloor();
		}
	}
}
