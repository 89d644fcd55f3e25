package mitavel.scholz.marine.agent.pictures;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Image effects of the picture agents.
 */
public class ImageUtil {

	/**
	 * @param amount	-1 turns the image grey, 0 keeps it, 1 doubles its saturation.
	 * @return A copy of the image with its saturation changed.
	 */
	public static Image saturate(BufferedImage source, float amount) {
		BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		float[] hsb = new float[3];
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				int argb = source.getRGB(x, y);
				Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, hsb);
				float saturation = Math.max(0, Math.min(1, hsb[1] * (1 + amount)));
				result.setRGB(x, y, (argb & 0xFF000000) | (Color.HSBtoRGB(hsb[0], saturation, hsb[2]) & 0xFFFFFF));
			}
		}
		return result;
	}

	/**
	 * @param blockSize	The side of the squares, in pixels (at least 1).
	 * @return A copy of the image made of squares of one colour each, the colour of their top left
	 * pixel.
	 */
	public static Image pixelate(BufferedImage source, int blockSize) {
		BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				result.setRGB(x, y, source.getRGB(x - x % blockSize, y - y % blockSize));
			}
		}
		return result;
	}
}
