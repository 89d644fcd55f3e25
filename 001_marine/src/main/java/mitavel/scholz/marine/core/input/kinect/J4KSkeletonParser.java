package mitavel.scholz.marine.core.input.kinect;

import edu.ufl.digitalworlds.j4k.Skeleton;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PerformerPosition;
import mitavel.scholz.marine.core.feature.JointPosition;

/**
 * Outsources the parsing of a j4k skeleton from kinect to MARINE internal data structures.
 *
 */
public class J4KSkeletonParser {
	
	// maps MARINE joint indices to j4k skeleton joint indices
	private static int[] mapping = new int[23];
	
	static {
		mapping[JointEnum.LEFT_TOE.getIndex()] = 15;
		mapping[JointEnum.RIGHT_TOE.getIndex()] = 19;
		
		mapping[JointEnum.LEFT_ANKLE.getIndex()] = 14;
		mapping[JointEnum.RIGHT_ANKLE.getIndex()] = 18;

		mapping[JointEnum.LEFT_KNEE.getIndex()] = 13;
		mapping[JointEnum.RIGHT_KNEE.getIndex()] = 17;

		mapping[JointEnum.LEFT_HIP.getIndex()] = 12;
		mapping[JointEnum.RIGHT_HIP.getIndex()] = 16;
		
		// Collars and shoulders share the j4k joints 4 and 8, so both get the same position.
		mapping[JointEnum.HIPS.getIndex()] = 0;

		mapping[JointEnum.ABDOMEN.getIndex()] = 0;
		
		mapping[JointEnum.LEFT_COLLAR.getIndex()] = 4;
		mapping[JointEnum.RIGHT_COLLAR.getIndex()] = 8;
		
		mapping[JointEnum.LEFT_SHOULDER.getIndex()] = 4;
		mapping[JointEnum.RIGHT_SHOULDER.getIndex()] = 8;
		
		mapping[JointEnum.LEFT_ELBOW.getIndex()] = 5;
		mapping[JointEnum.RIGHT_ELBOW.getIndex()] = 9;
		
		mapping[JointEnum.LEFT_WRIST.getIndex()] = 6;
		mapping[JointEnum.RIGHT_WRIST.getIndex()] = 10;
		
		mapping[JointEnum.LEFT_HAND.getIndex()] = 7;
		mapping[JointEnum.RIGHT_HAND.getIndex()] = 11;
		
		mapping[JointEnum.CHEST.getIndex()] = 1;
		
		mapping[JointEnum.NECK.getIndex()] = 2;
		
		mapping[JointEnum.HEAD.getIndex()] = 3;
	}
	
	/**
	 * Parser for j4k skeleton object to PerformerPosition object.
	 * @param skeleton The object delivered from the kinect API. 
	 * @return The parsed object containing pure positional data.
	 */
	public static PerformerPosition parse(Skeleton skeleton) {
		PerformerPosition performerPosition = new PerformerPosition();
		performerPosition.setBodyOrientation(parseBodyOrientation(skeleton.getBodyOrientation()));
		performerPosition.setPositions(parseJointPositions(skeleton));
		// The timestamp is the parse time, not the sensor capture time. InputListener throttling
		// compares against it.
		performerPosition.setTimestamp(System.currentTimeMillis());
		return performerPosition;
	}

	/**
	 * Parse every joint independently.
	 * @param skeleton
	 * @return
	 */
	private static JointPosition[] parseJointPositions(Skeleton skeleton) {
		JointPosition[] jointPositions = new JointPosition[23];
		for (int i = 0; i < jointPositions.length; i++) {
			// The array is indexed by MARINE joint index, not by j4k index. Slots stay null for
			// untracked joints.
			jointPositions[i] = parsePosition(skeleton, i);
		}
		return jointPositions;
	}

	/**
	 * Parse single joint data.
	 * @param skeleton
	 * @param jointIdentifier
	 * @return
	 */
	private static JointPosition parsePosition(Skeleton skeleton, int jointIdentifier) {
		JointPosition jointPosition = null;
		// Any MARINE index not set above maps to j4k joint 0.
		int j4kJoint = mapping[jointIdentifier];
		if (skeleton.isJointTrackedOrInferred(j4kJoint)) {
			// mirror on y axis
			float x = -1 * skeleton.get3DJointX(j4kJoint);
			float y = skeleton.get3DJointY(j4kJoint);
			float z = skeleton.get3DJointZ(j4kJoint);
			jointPosition = new JointPosition(jointIdentifier, x, y, z);
		}
		return jointPosition;
	}

	/**
	 * For kinect we need no parsing. Just pass it through.
	 * @param angle kinect body orientation angle.
	 * @return The parsed kinect body orientation angle.
	 */
	private static float parseBodyOrientation(double angle) {
		return (float) angle;
	}
	
}
