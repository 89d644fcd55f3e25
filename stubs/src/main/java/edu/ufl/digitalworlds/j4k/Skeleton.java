/*
 * STAND-IN for the J4K library's Skeleton (see J4KSDK): one body of a frame replayed by J4KSDK,
 * with only the members Marine calls.
 */
package edu.ufl.digitalworlds.j4k;

public class Skeleton {

	public static final int JOINT_COUNT = 25;
	public static final int SHOULDER_LEFT = 4;
	public static final int SHOULDER_RIGHT = 8;

	private final float[] positions = new float[JOINT_COUNT * 3];
	private final byte[] status = new byte[JOINT_COUNT];

	public static Skeleton getSkeleton(int id, boolean[] skeletonTracked, float[] positions, float[] orientations,
			byte[] jointStatus, J4KSDK kinect) {
		Skeleton skeleton = new Skeleton();
		System.arraycopy(positions, id * JOINT_COUNT * 3, skeleton.positions, 0, JOINT_COUNT * 3);
		System.arraycopy(jointStatus, id * JOINT_COUNT, skeleton.status, 0, JOINT_COUNT);
		return skeleton;
	}

	public boolean isJointTrackedOrInferred(int joint) {
		return status[joint] > 0;
	}

	public float get3DJointX(int joint) {
		return positions[joint * 3];
	}

	public float get3DJointY(int joint) {
		return positions[joint * 3 + 1];
	}

	public float get3DJointZ(int joint) {
		return positions[joint * 3 + 2];
	}

	/** The turn of the shoulder line around the vertical axis, in radians. */
	public double getBodyOrientation() {
		return Math.atan2(get3DJointZ(SHOULDER_RIGHT) - get3DJointZ(SHOULDER_LEFT),
				get3DJointX(SHOULDER_RIGHT) - get3DJointX(SHOULDER_LEFT));
	}
}
