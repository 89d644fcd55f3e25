/*
 * Builds one skeleton from 23 Joint and 22 Bone objects, which copy its colors and 3D flag when it
 * is constructed, and keeps them placed from joint positions. updateNodes stores each position in
 * the joint with that index and offers it to every bone. paint draws all joints first, then all
 * bones, using the current radius and stroke weight.
 */
package mitavel.scholz.marine.core.performance.element.builtin.skeleton;

import mitavel.scholz.marine.core.entity.PositionVector;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.Performance;

public class Skeleton extends BasicElement {
	private Joint[] joints;
	private Bone[] bones;
	
	private float strokeWeight = 2;
	private float jointRadius = 2;

	// common
	public Skeleton(Performance canvas, int stroke, int fill) {
		this(canvas, stroke, fill, true);
	}

	public Skeleton(Performance canvas, int stroke, int fill, boolean space3d) {
		super(canvas);
		// The flag and colors must be set before initJoints and initBones, because the children
		// copy them only once; later setter calls on the skeleton do not reach them.
		super.setSpace3D(space3d);
		super.setFill(fill);
		super.setStroke(stroke);
		initJoints();
		initBones();
	}

	private void initJoints() {
		joints = new Joint[23];
		for (int i = 0; i < joints.length; i++) {
			joints[i] = new Joint(canvas, null);
			
			joints[i].setFill(super.getFill());
			joints[i].setFillAlpha(super.getFillAlpha());
			joints[i].setStroke(super.getStroke());
			joints[i].setStrokeAlpha(super.getStrokeAlpha());
			joints[i].setSpace3D(super.getSpace3D());
		}		
	}

	private void initBones() {
		bones = new Bone[22];
		for (int i = 0; i < bones.length; i++) {
			bones[i] = new Bone(canvas, BoneEnum.getByIndex(i));
			
			bones[i].setFill(super.getFill());
			bones[i].setFillAlpha(super.getFillAlpha());
			bones[i].setStroke(super.getStroke());
			bones[i].setStrokeAlpha(super.getStrokeAlpha());
			bones[i].setSpace3D(super.getSpace3D());
		}
	}

	@Override
	public void paint() {
		for (Joint joint : joints) {
			joint.setRadius(jointRadius);
			joint.paint();
		}
		
		for (Bone bone : bones) {
			bone.setStrokeWeight(strokeWeight);
			bone.paint();
		}
	}

	@Override
	public void update() {}
	
	public void updateNodes(JointPosition[] positions) {
		for (JointPosition jointPosition : positions) {
			if (jointPosition != null) {
				// The position's joint index selects the slot, so it must be between 0 and 22.
				// Null entries are skipped and leave the earlier position in place.
				joints[jointPosition.getJoint().getIndex()].setPosition(jointPosition);
				updateBones(jointPosition);
			}
		}
	}
	
	// moves known joints out of sight instead of discarding them
	public void clearNodes() {
		for (Joint joint : joints) {
			if (joint != null && joint.getPosition() != null) {
				// Bones hold these same JointPosition objects, so moving a joint here also moves
				// the bone ends attached to it.
				joint.getPosition().setPosition(new PositionVector(0, 0, Float.MAX_VALUE));
			}
		}
	}

	public void updateBones(JointPosition jointPosition) {
		for (int i = 0; i < bones.length; i++) {
			bones[i].updateInfo(jointPosition);
		}
	}

	public void setStrokeWeight(float strokeWeight) {
		this.strokeWeight = strokeWeight;
	}

	public void setJointRadius(float radius) {
		this.jointRadius = radius;
	}
}
