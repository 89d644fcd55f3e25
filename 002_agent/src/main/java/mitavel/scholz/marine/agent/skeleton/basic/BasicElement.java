/*
 * Holds the drawing state shared by the skeleton parts: the Processing canvas, stroke and fill
 * colours with their own alphas, and a flag choosing 3D or 2D drawing. Subclasses implement paint
 * and update, and call prePaint before drawing so the canvas uses this element's stroke and fill.
 */
package mitavel.scholz.marine.agent.skeleton.basic;

import mitavel.scholz.marine.core.performance.Performance;

import processing.core.PApplet;

public abstract class BasicElement {

    protected Performance canvas;
    private int stroke;
    private float strokeAlpha;
    private int fill;
    private float fillAlpha;
    private boolean space3D;

    /**
     * Stroke and fill start fully opaque with an alpha of 255, and space3D starts false.
     */
    public BasicElement(final Performance performance) {
        this.canvas = performance;
        this.stroke = 0xFF000000;
        this.fill = 0xFF000000;
        this.strokeAlpha = 255;
        this.fillAlpha = 255;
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
        this.stroke = 0xFFFFFFFF & rgb;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float alpha) {
        this.strokeAlpha = alpha;
    }

    public int getFill() {
        return fill;
    }

    public void setFill(int rgb) {
        this.fill = 0xFFFFFFFF & rgb;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float alpha) {
        this.fillAlpha = alpha;
    }

    public boolean getSpace3D() {
        return space3D;
    }

    public void setSpace3D(boolean space3D) {
        this.space3D = space3D;
    }

    public abstract void paint();
    public abstract void update();

    /**
     * Must run before any shape is drawn, because Processing applies the current stroke and fill
     * to all later drawing calls.
     */
    protected void prePaint() {
        canvas.stroke(stroke, strokeAlpha);
        canvas.fill(fill, fillAlpha);
    }

    /**
     * Clamps at zero, so decrementTillZero(3, 5) gives 0 and decrementTillZero(5, 2) gives 3.
     */
    protected float decrementTillZero(float current, final float amount) {
        current -= amount;
        return (current >= 0) ? current : 0;
    }
    
}
