/*
 * Draws one character that fades out. Typo creates each letter, sets its text, position, size,
 * rotation, font and color through the setters, and then, on every frame, calls update followed by
 * paint. Each update lowers the opacity by a fixed decay, and the letter stops drawing once the
 * opacity reaches zero or below.
 */
package mitavel.scholz.marine.agent.typo;

import mitavel.scholz.marine.core.performance.Performance;
import mitavel.scholz.marine.core.performance.ProjectionPlane;
import mitavel.scholz.marine.core.utils.ColorUtil;

import processing.core.PFont;

public class Letter {

    private int transparency;
    private int decay;
    private String letter;
    private float x;
    private float y;
    private int color;
    private float size;
    private float rotate;
    private PFont font;
    private Performance performance;

    /**
     * Every letter starts fully opaque at 255. A decay of 85 hides it after three updates (255,
     * 170, 85, 0).
     */
    protected Letter(Performance performance, int decay) {
        this.performance = performance;
        this.transparency = 255;
        this.decay = decay;
    }

    /**
     * Nothing stops the value from going negative. Paint only checks whether it is still above
     * zero.
     */
    protected void update() {
        transparency -= this.decay;
    }

    protected void paint() {
        // Letters that have fully faded are skipped but stay in memory until the caller replaces
        // them.
        if (transparency > 0) {
            performance.pushMatrix();

            performance.textFont(font);

            // The current transparency becomes the fill's alpha, so the color set on the letter
            // keeps its RGB and loses its own alpha.
            performance.fill(ColorUtil.setAlpha(color, (byte) transparency));
            performance.textSize(size);

            // On the floor plane the y field is used as the depth axis, and the text is turned a
            // quarter turn about X. On the other planes it is placed in x/y and turned a half turn
            // about X.
            if (ProjectionPlane.FLOOR.equals(performance.getPlane())) {
                performance.translate(x, 0, y);
                performance.rotate(rotate);
                performance.rotateX(Performance.PI / 2);
            } else {
                performance.translate(x, y, 0);
                performance.rotate(rotate);
                performance.rotateX(Performance.PI);
            }

            performance.text(letter, 0, 0, 0);

            // Restores the matrix pushed at the start, so the translation and rotations do not
            // carry over to the next letter.
            performance.popMatrix();
        }
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public PFont getFont() {
        return font;
    }

    public void setFont(PFont font) {
        this.font = font;
    }
}
