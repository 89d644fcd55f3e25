package mitavel.scholz.marine.core.input.kinect;

import edu.ufl.digitalworlds.j4k.J4KSDK;
import edu.ufl.digitalworlds.j4k.Skeleton;

import mitavel.scholz.marine.core.input.InputListener;

/**
 * A Kinect listener on the J4K library: every tracked body of a skeleton frame goes to the input
 * listener, with the body's index as the performer index.
 */
public class J4KKinectListener extends J4KSDK implements IPKinectListener {

	private InputListener inputListener;

	@Override
	public void setInputListener(InputListener inputListener) {
		this.inputListener = inputListener;
	}

	@Override
	public void startListening() {
		if (!start(J4KSDK.SKELETON)) {
			System.out.println("[Kinect] No Kinect sensor could be started.");
		}
	}

	@Override
	public void onSkeletonFrameEvent(boolean[] skeletonTracked, float[] positions, float[] orientations,
			byte[] jointStatus) {
		for (int i = 0; i < skeletonTracked.length; i++) {
			if (skeletonTracked[i]) {
				Skeleton skeleton = Skeleton.getSkeleton(i, skeletonTracked, positions, orientations, jointStatus, this);
				inputListener.receivePositionMessage(J4KSkeletonParser.parse(skeleton), i);
			}
		}
	}

	@Override
	public void onColorFrameEvent(byte[] colorFrame) { }

	@Override
	public void onDepthFrameEvent(short[] depthFrame, byte[] bodyIndex, float[] xyz, float[] uv) { }
}
