/*
 * Groups 23 joints and 22 bones into one drawable skeleton whose stroke, fill and 3D setting are
 * copied to every part when the parts are created. updateNodes stores each incoming joint position
 * under its joint index and passes it to all bones, so any bone with a matching endpoint follows
 * it. paint draws all joints first and then all bones, pushing this skeleton's joint radius and
 * stroke weight onto each part before drawing it.
 */
package mitavel.scholz.marine.agent.skeleton.basic;

import mitavel.scholz.marine.core.entity.PositionVector;
import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.builtin.skeleton.BoneEnum;

public class Skeleton extends BasicElement {

    private Joint[] joints;
    private Bone[] bones;
    private float strokeWeight;
    private float jointRadius;

    /**
     * Defaults to 3D drawing.
     */
    public Skeleton(final Performance canvas, final int stroke, final int fill) {
        this(canvas, stroke, fill, true);
    }
    
    public Skeleton(final Performance canvas, final int stroke, final int fill, final boolean space3D) {

        super(canvas);
        super.setSpace3D(space3D);
        super.setFill(fill);
        super.setStroke(stroke);

        // Runs after the colours and 3D flag are set, because each part copies them once when it
        // is created.
        initJoints();
        initBones();
    }

    private void initJoints() {

        this.joints = new Joint[23];

        for (int i = 0; i < joints.length; i++) {

            // Joints start with no position and are skipped by paint until updateNodes gives them
            // one.
            joints[i] = new Joint(canvas, null);
            joints[i].setFill(super.getFill());
            joints[i].setFillAlpha(super.getFillAlpha());
            joints[i].setStroke(super.getStroke());
            joints[i].setStrokeAlpha(super.getStrokeAlpha());
            joints[i].setSpace3D(super.getSpace3D());
        }
    }

    private void initBones() {

        this.bones = new Bone[22];

        for (int i = 0; i < bones.length; i++) {

            // Bone i takes its two endpoint indexes from BoneEnum entry i.
            bones[i] = new Bone(this.canvas, BoneEnum.getByIndex(i));
            bones[i].setFill(super.getFill());
            bones[i].setFillAlpha(super.getFillAlpha());
            bones[i].setStroke(super.getStroke());
            bones[i].setStrokeAlpha(super.getStrokeAlpha());
            bones[i].setSpace3D(super.getSpace3D());
        }
    }

    @Override
    public void paint() {

        for (final Joint joint : this.joints) {

            // Overwrites each part's own radius and stroke weight on every paint, so these values
            // must be changed through the skeleton's setters.
            joint.setRadius(jointRadius);
            joint.paint();
        }
        for (final Bone bone : this.bones) {

            bone.setStrokeWeight(strokeWeight);
            bone.paint();
        }
    }

    @Override
    public void update() {
    }

    public void updateNodes(final JointPosition[] infos) {

        for (final JointPosition info : infos) {

            if (info != null) {

                // The joint index selects the array slot, so it must lie between 0 and 22.
                this.joints[info.getJoint().getIndex()].setPosition(info);
                this.updateBones(info);
            }
        }
    }
    
    public void clearNodes() {
        
        for (final Joint joint : this.joints) {
            if(joint != null && joint.getPosition() != null) {
                // Moves every positioned joint to x 0, y 0 and z Float.MAX_VALUE. Bones that hold
                // the same JointPosition objects see the change as well.
                joint.getPosition().setPosition(new PositionVector(0, 0, Float.MAX_VALUE));
            }
        }
    }

    public void updateBones(final JointPosition info) {

        for (int i = 0; i < this.bones.length; i++) {
            bones[i].updateInfo(info);
        }
    }

    public void setStrokeWeight(float strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    public void setJointRadius(float jointRadius) {
        this.jointRadius = jointRadius;
    }
}
