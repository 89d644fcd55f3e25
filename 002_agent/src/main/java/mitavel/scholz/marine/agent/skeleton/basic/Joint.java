/*
 * Draws one joint position as a sphere of the set radius in 3D, or as a circle whose width is
 * twice that radius in 2D. Nothing is drawn while no position is set.
 */
package mitavel.scholz.marine.agent.skeleton.basic;

import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.Performance;

public class Joint extends BasicElement {

    private JointPosition position;
    private float jointRadius;

    public Joint(final Performance canvas, final JointPosition jointPosition) {
        super(canvas);
        this.jointRadius = 2;
        this.position = jointPosition;
    }

    public void setPosition(final JointPosition jointPosition) {
        this.position = jointPosition;
    }

    public JointPosition getPosition() {
        return this.position;
    }

    @Override
    public void paint() {

        if (position == null) {
            return;
        } else {
            super.prePaint();
        }

        if (super.getSpace3D()) {
            // pushMatrix and popMatrix keep the translation to this joint from shifting the shapes
            // drawn after it.
            canvas.pushMatrix();
            canvas.translate(position.getPosition().getX(), position.getPosition().getY(), position.getPosition().getZ());
            canvas.sphere(jointRadius);
            canvas.popMatrix();
        } else {
            // ellipse takes a width and height, so the radius is doubled, and a radius of 2 gives
            // a circle 4 units wide.
            canvas.ellipse(position.getPosition().getX(), position.getPosition().getY(), jointRadius * 2, jointRadius * 2);
        }
    }

    @Override
    public void update() {
    }

    public void setRadius(float radius) {
        this.jointRadius = radius;
    }
}
