/*
 * Names each bone by the two joints it connects, so together they link all 23 joints into one tree
 * from the feet and hands to the head. The order of the constants gives the index that getByIndex
 * uses.
 */
package mitavel.scholz.marine.core.performance.element.builtin.skeleton;

import static mitavel.scholz.marine.core.entity.JointEnum.*;

import mitavel.scholz.marine.core.entity.JointEnum;

/**
 * The 22 bones joining the 23 joints of a skeleton.
 */
public enum BoneEnum {

	/**
	 * The legs run from the toes up to HIPS, the spine from HIPS to HEAD, and the arms from NECK
	 * out to the hands.
	 */
	LEFT_FOOT(LEFT_TOE, LEFT_ANKLE), RIGHT_FOOT(RIGHT_TOE, RIGHT_ANKLE),
	LEFT_SHIN(LEFT_ANKLE, LEFT_KNEE), RIGHT_SHIN(RIGHT_ANKLE, RIGHT_KNEE),
	LEFT_THIGH(LEFT_KNEE, LEFT_HIP), RIGHT_THIGH(RIGHT_KNEE, RIGHT_HIP),
	LEFT_PELVIS(LEFT_HIP, HIPS), RIGHT_PELVIS(RIGHT_HIP, HIPS),
	LOWER_SPINE(HIPS, ABDOMEN), MIDDLE_SPINE(ABDOMEN, CHEST), UPPER_SPINE(CHEST, NECK), HEAD_NECK(NECK, HEAD),
	LEFT_CLAVICLE(NECK, LEFT_COLLAR), RIGHT_CLAVICLE(NECK, RIGHT_COLLAR),
	LEFT_SCAPULA(LEFT_COLLAR, LEFT_SHOULDER), RIGHT_SCAPULA(RIGHT_COLLAR, RIGHT_SHOULDER),
	LEFT_UPPER_ARM(LEFT_SHOULDER, LEFT_ELBOW), RIGHT_UPPER_ARM(RIGHT_SHOULDER, RIGHT_ELBOW),
	LEFT_FOREARM(LEFT_ELBOW, LEFT_WRIST), RIGHT_FOREARM(RIGHT_ELBOW, RIGHT_WRIST),
	LEFT_PALM(LEFT_WRIST, LEFT_HAND), RIGHT_PALM(RIGHT_WRIST, RIGHT_HAND);

	private final JointEnum from;
	private final JointEnum to;

	BoneEnum(JointEnum from, JointEnum to) {
		this.from = from;
		this.to = to;
	}

	public JointEnum getFrom() { return from; }

	public JointEnum getTo() { return to; }

	/**
	 * Unlike JointEnum.getByIndex, an index outside 0 to 21 throws ArrayIndexOutOfBoundsException
	 * instead of returning null.
	 */
	public static BoneEnum getByIndex(int index) {
		return values()[index];
	}
}
