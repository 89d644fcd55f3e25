/*
 * Pairs a joint, looked up from its stored index, with a position vector that the coordinate
 * getters read through.
 */
package mitavel.scholz.marine.core.feature;

import mitavel.scholz.marine.core.entity.JointEnum;
import mitavel.scholz.marine.core.entity.PositionVector;

/**
 * The position of one joint of a performer.
 */
public class JointPosition {

	private JointEnum joint;
	private PositionVector position;

	public JointPosition(int jointIndex, float x, float y, float z) {
		// An index outside the joint range, such as 23 or -1, leaves the joint null instead of
		// failing.
		this.joint = JointEnum.getByIndex(jointIndex);
		this.position = new PositionVector(x, y, z);
	}

	public JointEnum getJoint() { return joint; }

	public PositionVector getPosition() { return position; }

	public void setPosition(PositionVector position) { this.position = position; }

	public float getX() { return position.getX(); }

	public float getY() { return position.getY(); }

	public float getZ() { return position.getZ(); }
}
