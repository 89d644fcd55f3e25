package mitavel.scholz.marine.core.movement;

import mitavel.scholz.marine.core.feature.ew.EyesWebProcessorManager;
import mitavel.scholz.marine.core.input.InputListener;
import mitavel.scholz.marine.core.input.kinect.J4KKinectListener;
import mitavel.scholz.marine.core.input.kinect.KinectInputListener;
import mitavel.scholz.marine.core.input.osc.OSCInputListener;

/**
 * Builds the movement manager with its input listeners; its run() starts them.
 */
public class MovementManagerFactory {

	/**
	 * @param useKinect	Whether positions come from the Kinect.
	 * @param useOSC	Whether OSC messages (EyesWeb's features) are received.
	 * @return The movement manager, with one input listener per flag set.
	 */
	public static MovementManager createMovementManager(boolean useKinect, boolean useOSC) {
		MovementManager movementManager = new MovementManager();
		movementManager.resetPositionListenerTranslationCoordinates();
		if (useKinect) {
			InputListener kinectListener = new KinectInputListener();
			kinectListener.addListener(new J4KKinectListener());
			movementManager.addInputListener(kinectListener);
		}
		if (useOSC) {
			InputListener oscListener = new OSCInputListener();
			oscListener.addListener(EyesWebProcessorManager.getInstance());
			movementManager.addInputListener(oscListener);
		}
		return movementManager;
	}
}
