package mitavel.scholz.marine.core.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 23 tracked joints of a performer. The index is stored in files, so the order must not change.
 */
public enum JointEnum {

	LEFT_TOE, RIGHT_TOE, LEFT_ANKLE, RIGHT_ANKLE, LEFT_KNEE, RIGHT_KNEE, LEFT_HIP, RIGHT_HIP, HIPS, ABDOMEN,
	LEFT_COLLAR, RIGHT_COLLAR, LEFT_SHOULDER, RIGHT_SHOULDER, LEFT_ELBOW, RIGHT_ELBOW, LEFT_WRIST, RIGHT_WRIST,
	LEFT_HAND, RIGHT_HAND, CHEST, NECK, HEAD;

	public int getIndex() {
		return ordinal();
	}

	/** The lowercase id a feature source sends, e.g. "left_hand". */
	public String getStrId() {
		return name().toLowerCase();
	}

	/** A display label, e.g. "Left Hand". */
	public String getName() {
		StringBuilder result = new StringBuilder();
		for (String word : getStrId().split("_")) {
			result.append(result.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0)))
					.append(word.substring(1));
		}
		return result.toString();
	}

	public static JointEnum getByIndex(int index) {
		return index >= 0 && index < values().length ? values()[index] : null;
	}

	/** @return The joint with the given lowercase id, or null for null or an unknown id. */
	public static JointEnum findByStrId(String strId) {
		for (JointEnum joint : values()) {
			if (joint.getStrId().equals(strId)) {
				return joint;
			}
		}
		return null;
	}

	public static List<JointEnum> getAsList() {
		return new ArrayList<JointEnum>(Arrays.asList(values()));
	}

	/** The joints an element usually follows: feet, knees, hips, elbows, hands and head. */
	public static List<JointEnum> getBasicJoints() {
		return new ArrayList<JointEnum>(Arrays.asList(LEFT_TOE, RIGHT_TOE, LEFT_KNEE, RIGHT_KNEE, HIPS, LEFT_ELBOW,
				RIGHT_ELBOW, LEFT_HAND, RIGHT_HAND, HEAD));
	}
}
