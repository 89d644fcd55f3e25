/*
 * Draws one line between two joint positions, using all three coordinates in 3D or only x and y in
 * 2D. Each bone starts with placeholder endpoints at the origin that hold only the joint indexes
 * from its BoneEnum entry. updateInfo later swaps in incoming positions whose joint index matches
 * either end.
 */
package mitavel.scholz.marine.agent.skeleton.basic;

import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.element.builtin.skeleton.BoneEnum;

public class Bone extends BasicElement {

    private JointPosition from;
    private JointPosition to;
    private float strokeWeight;

    /**
     * The placeholder endpoints keep from and to non-null, which updateInfo needs because it reads
     * their joint indexes.
     */
    public Bone(final Performance canvas, final BoneEnum info) {
        super(canvas);
        this.strokeWeight = 2;
        this.from = new JointPosition(info.getFrom().getIndex(), 0, 0, 0);
        this.to = new JointPosition(info.getTo().getIndex(), 0, 0, 0);
    }


    public void setFrom(final JointPosition from) {
        this.from = from;
    }

    public void setTo(final JointPosition to) {
        this.to = to;
    }
    
    @Override
    public void paint() {

        // Either end may be set to null through setFrom or setTo, and the bone is then skipped
        // instead of drawn.
        if (from == null || to == null) {
            return;
        }
        super.prePaint();
        canvas.strokeWeight(this.strokeWeight);

        if (super.getSpace3D()) {
            canvas.line(from.getPosition().getX(), from.getPosition().getY(), from.getPosition().getZ(),
                    to.getPosition().getX(), to.getPosition().getY(), to.getPosition().getZ());
        } else {
            canvas.line(from.getPosition().getX(), from.getPosition().getY(), to.getPosition().getX(), to.getPosition().getY());
        }
    }

    @Override
    public void update() {
    }

    public void updateInfo(final JointPosition nodeInfo) {
        // A position whose index matches both ends replaces both, and one that matches neither end
        // is ignored.
        if (nodeInfo != null && nodeInfo.getJoint().getIndex() == from.getJoint().getIndex()) {
            from = nodeInfo;
        }
        if (nodeInfo != null && nodeInfo.getJoint().getIndex() == to.getJoint().getIndex()) {
            to = nodeInfo;
        }
    }

    public void setStrokeWeight(float strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

}
