/*
 * Draws a line between two joints of a skeleton, identified by the joint indices taken from a
 * BoneEnum entry. Its endpoints start as placeholders, and updateInfo swaps them for incoming
 * joint positions. paint draws the line in 3D or in 2D according to the inherited flag.
 */
package mitavel.scholz.marine.core.performance.element.builtin.skeleton;

import mitavel.scholz.marine.core.feature.JointPosition;
import mitavel.scholz.marine.core.performance.Performance;

public class Bone extends BasicElement {
	private JointPosition from;
	private JointPosition to;
	
	private float strokeWeight;

	// common
	public Bone(Performance canvas, BoneEnum info) {
		super(canvas);
		this.strokeWeight = 2;	// default size
		
		// The placeholders carry only joint indices and zeros, so updateInfo can match incoming
		// positions before any real data arrives.
		from = new JointPosition(info.getFrom().getIndex(), 0, 0, 0);
		to = new JointPosition(info.getTo().getIndex(), 0, 0, 0);
	}


	public void setFrom(JointPosition from) {
		this.from = from;
	}

	public void setTo(JointPosition to) {
		this.to = to;
	}
	
	@Override
	public void paint() {
		if (from != null && to != null) {
			super.prePaint();
			canvas.strokeWeight(strokeWeight);
			if (super.getSpace3D()) {
				canvas.line(from.getPosition().getX(), from.getPosition().getY(), from.getPosition().getZ(), to.getPosition().getX(), to.getPosition().getY(), to.getPosition().getZ());
			} else {
				canvas.line(from.getPosition().getX(), from.getPosition().getY(), to.getPosition().getX(), to.getPosition().getY());
			}
		}
	}

	@Override
	public void update() {}
	
	public void updateInfo(JointPosition position) {
		if (position != null) {
			// An incoming position replaces an endpoint when its joint index matches. The stored
			// object is then the caller's own, so later changes to that object also move this
			// bone.
			if (position != null && position.getJoint().getIndex() == from.getJoint().getIndex()) {
				from = position;
			}
			if (position != null && position.getJoint().getIndex() == to.getJoint().getIndex()) {
				to = position;
			}
		}
	}
	
	public void setStrokeWeight(float strokeWeight) {
		this.strokeWeight = strokeWeight;
	}
}
