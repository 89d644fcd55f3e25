/*
 * Draws one joint at its current position: a sphere in 3D mode or an ellipse in 2D mode, sized by
 * the value set through setRadius. Nothing is drawn while the position is null.
 */
package mitavel.scholz.marine.core.performance.element.builtin.skeleton;

import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.Performance;

public class Joint extends BasicElement {
	private JointPosition position;
	private float jointRadius;
	
	public Joint(Performance canvas, JointPosition jointPosition) {
		super(canvas);
		jointRadius = 2;
		this.position = jointPosition; 
	}
	
	public void setPosition(JointPosition jointPosition) {
		this.position = jointPosition;
	}
	
	public JointPosition getPosition() {
		return position;
	}

	@Override
	public void paint() {
		if (position != null) {
			super.prePaint();
			if (super.getSpace3D()) {
				// Push and pop keep the translation from shifting anything drawn after this joint.
				canvas.pushMatrix();
				canvas.translate(position.getPosition().getX(), position.getPosition().getY(), position.getPosition().getZ());
				canvas.sphere(jointRadius);
				canvas.popMatrix();
			} else {
				canvas.ellipse(position.getPosition().getX(), position.getPosition().getY(), jointRadius, jointRadius);
			}
		}
	}

	@Override
	public void update() {
		
	}

	public void setRadius(float radius) {
		this.jointRadius = radius;
	}
}
