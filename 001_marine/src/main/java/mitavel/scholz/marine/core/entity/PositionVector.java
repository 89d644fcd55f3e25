/*
 * Holds three float coordinates that the setters change in place, so every holder of the same
 * instance sees each change.
 */
package mitavel.scholz.marine.core.entity;

/**
 * A mutable point in space.
 */
public class PositionVector {

	private float x;
	private float y;
	private float z;

	public PositionVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() { return x; }

	public void setX(float x) { this.x = x; }

	public float getY() { return y; }

	public void setY(float y) { this.y = y; }

	public float getZ() { return z; }

	public void setZ(float z) { this.z = z; }
}
