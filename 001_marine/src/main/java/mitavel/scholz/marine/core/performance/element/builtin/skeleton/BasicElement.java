/*
 * Base class for drawable skeleton parts. It holds the canvas to draw on, a stroke color and a
 * fill color each with its own alpha, and a 2D/3D switch that subclasses check when drawing.
 * Subclasses call prePaint before drawing so the canvas picks up the element's colors.
 */
package mitavel.scholz.marine.core.performance.element.builtin.skeleton;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PApplet;

public abstract class BasicElement {

	// attributes
	protected Performance canvas;
	
	private int stroke;
	private float strokeAlpha;	// TODO user should not have to deal with (and NEVER see) alpha.
	private int fill;
	private float fillAlpha;	// TODO user should not have to deal with (and NEVER see) alpha.
	private boolean space3D;
	
	/**
	 * New elements draw in opaque black until a color is set.
	 */
	public BasicElement(Performance canvas) {
		this.canvas = canvas;
		stroke = 0xFF000000;
		fill = 0xFF000000;
		strokeAlpha = 0xFF;
		fillAlpha = 0xFF;
	}

	public PApplet getCanvas() {
		return canvas;
	}

	public void setCanvas(Performance canvas) {
		this.canvas = canvas;
	}

	public int getStroke() {
		return stroke;
	}
	
	public void setStroke(int rgb) {
		stroke = 0xFFFFFFFF & rgb;
	}

	public float getStrokeAlpha() {
		return strokeAlpha;
	}
	
	public void setStrokeAlpha(float alpha) {
		strokeAlpha = alpha;
	}

	public int getFill() {
		return fill;
	}

	public void setFill(int rgb) {
		fill = 0xFFFFFFFF & rgb;
	}

	public float getFillAlpha() {
		return fillAlpha;
	}
	
	public void setFillAlpha(float alpha) {
		fillAlpha = alpha;
	}

	public boolean getSpace3D() {
		return space3D;
	}

	public void setSpace3D(boolean space3D) {
		this.space3D = space3D;
	}

	abstract public void paint();
	abstract public void update();

	/**
	 * Must come before any drawing calls, because Processing applies the current stroke and fill
	 * to shapes drawn after them.
	 */
	protected void prePaint() {
		canvas.stroke(stroke, strokeAlpha);
		canvas.fill(fill, fillAlpha);
	}

	/**
	 * Subtracts and clamps at zero: (5, 3) gives 2, and (3, 5) gives 0.
	 */
	protected float decrementTillZero(float current, float amount) {
		float diff = current - amount;
		return diff >= 0 ? diff : 0;
	}
}
