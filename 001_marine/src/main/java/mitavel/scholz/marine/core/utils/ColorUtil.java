package mitavel.scholz.marine.core.utils;

import java.awt.Color;

/**
 * Helping class for operating on colors and color problems.
 * 
 */
public class ColorUtil
{
	private static final int ALPHA_MASK = 0xff000000;
	private static final int RED_MASK = 0x00ff0000;
	private static final int GREEN_MASK = 0x0000ff00;
	private static final int BLUE_MASK = 0x000000ff;
	
	private static final int ALPHA_MASK_INVERSE = 0x00ffffff;
	private static final int RED_MASK_INVERSE = 0xff00ffff;
	private static final int GREEN_MASK_INVERSE = 0xffff00ff;
	private static final int BLUE_MASK_INVERSE = 0xffffff00;
	
	private static final int ALPHA_SHIFT = 24;
	private static final int RED_SHIFT = 16;
	private static final int GREEN_SHIFT = 8;
	private static final int BLUE_SHIFT = 0;
	
	/**
	 * Components are masked into place, so a negative byte such as (byte)200 still fills just its
	 * own eight bits, except alpha, see setAlpha.
	 */
	public static int getColor(byte alpha, byte red, byte green, byte blue)
	{
		int color = 0x00000000;
		
		color = setAlpha(color, alpha);
		color = setRed(color, red);
		color = setGreen(color, green);
		color = setBlue(color, blue);
		
 		return color;
	}

	/**
	 * TODO: Only a very simple solution. Must be removed to a more
	 * universal solution, wich is not so simple as to deliver
	 * a string representation for a number.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 * @return
	 */
	public static int getColor(int red, int green, int blue)
	{
		// create hex representation, padded to two digits per component
		String redString = (red < 0x10? "0" : "")    + Integer.toHexString(red);
		String greenString = (green < 0x10? "0" : "") + Integer.toHexString(green);
		String blueString = (blue < 0x10? "0" : "")  + Integer.toHexString(blue);
		
		// parse the string
		return Integer.parseInt(redString + greenString + blueString, 16);
	}
	
	/**
	 * @param color
	 * @return	Returns the alpha value of a color.
	 */
	public static byte getAlpha(int color)
	{
		// The unsigned shift keeps the top byte from sign-extending before the cast to byte.
		return (byte)((color & ALPHA_MASK) >>> ALPHA_SHIFT);
	}

	/**
	 * Sets the color alpha property to parameter value.
	 * 
	 * @param color		Color to set the alpha property.
	 * @param alpha		Alpha value to set for color parameter..
	 * @return			Returns the changed color.
	 */
	public static int setAlpha(int color, byte alpha)
	{
		// The shifted alpha is not masked, but shifting by 24 leaves only its low eight bits in
		// the top byte, so sign bits of a negative byte fall off.
		return (color & ALPHA_MASK_INVERSE) | (alpha << ALPHA_SHIFT);
	}

	/**
	 * @param color
	 * @return	Returns the red value of a color.
	 */
	public static byte getRed(int color)
	{
		return (byte)((color & RED_MASK) >>> RED_SHIFT);
	}
	
	public static int getRedInt(int color)
	{
		return ((color & RED_MASK) >>> RED_SHIFT);
	}

	/**
	 * Sets a color red property.
	 * 
	 * @param color	Color to set the red property.
	 * @param red	Byte value of the red property in the range of 0 to 255.
	 * @return	Returns changed color.
	 */
	public static int setRed(int color, byte red)
	{
		// Masking with RED_MASK drops the sign extension of a negative byte; without it (byte)0xFF
		// would set alpha bits too.
		return (color & RED_MASK_INVERSE) | (red << RED_SHIFT & RED_MASK);
	}

	/**
	 * @param color
	 * @return	Returns the green value of a color.
	 */
	public static byte getGreen(int color)
	{
		return (byte)((color & GREEN_MASK) >>> GREEN_SHIFT);
	}
	
	public static int getGreenInt(int color)
	{
		return ((color & GREEN_MASK) >>> GREEN_SHIFT);
	}

	/**
	 * Sets a color green property.
	 * 
	 * @param color	Color to set the green property.
	 * @param green	Integer value of the green property in the range of 0 to 255.
	 * @return	Returns changed color.
	 */
	public static int setGreen(int color, byte green)
	{
		return (color & GREEN_MASK_INVERSE) | (green << GREEN_SHIFT & GREEN_MASK);
	}
	
	/**
	 * @param color
	 * @return	Returns the blue value of a color.
	 */
	public static byte getBlue(int color)
	{
		return (byte)((color & BLUE_MASK) >>> BLUE_SHIFT);
	}
	
	public static int getBlueInt(int color)
	{
		return ((color & BLUE_MASK) >>> BLUE_SHIFT);
	}

	/**
	 * Sets a color blue property.
	 * 
	 * @param color	Color to set the blue property.
	 * @param blue	Integer value of the blue property in the range of 0 to 255.
	 * @return	Returns changed color.
	 */
	public static int setBlue(int color, byte blue)
	{
		return (color & BLUE_MASK_INVERSE) | (blue << BLUE_SHIFT & BLUE_MASK);
	}
	
	/**
	 * @param rgb	A rgb color code
	 * @return		A float array changes the rgb value into a hsb component array.
	 */
	public static float[] rgbToHsb(int rgb)
	{
		// The int getters return 0 to 255, which RGBtoHSB expects; the byte getters would give
		// negative values above 127.
		return Color.RGBtoHSB(ColorUtil.getRedInt(rgb), ColorUtil.getGreenInt(rgb), ColorUtil.getBlueInt(rgb), null);

	}
	
	/**
	 * @param hue			Hue color value
	 * @param saturation	Saturation value
	 * @param brightness	Light value
	 * @return				Returns a rgb color value, converted from the hue, saturarion and brightness values.
	 */
	public static int hsbToRgb(float hue, float saturation, float brightness)
	{
		return Color.HSBtoRGB(hue, saturation, brightness);
	}
	
	/**
	 * @param color	Integer color to convert into a Html format
	 * @return		Returns a string representation og the color integer,
	 * in the form of #AARRGGBB.
	 */
	public static String getWebARGB(int color)
	{
		String hexString;
		if (color == 0) {
			// Zero becomes "#000"; other colors use toHexString without padding, so a small value
			// such as 0x00FF gives "#ff" rather than eight digits.
			hexString = "000";
		} else {
			hexString = Integer.toHexString(color);
		}
		
		return "#" + hexString;
	}
	
	/**
	 * @param color	Integer color to convert into a Html format
	 * @return		Returns a string representation og the color integer,
	 * in the form of #RRGGBB.
	 */
	public static String getWebRGB(int color)
	{
		// The alpha byte is dropped and the result is always six upper-case hex digits, e.g.
		// 0xFF00AA33 gives "#00AA33".
		return "#" + String.format("%06X", (0xFFFFFF & color));
	}
	
	/**
	 * @param	color1	First color to compare
	 * @param	color2	Second color to compare
	 * @return	Returns true, if they are equal
	 */
	public static boolean equalsIgnoreAlpha(int color1, int color2)
	{
		// Clearing alpha on both sides leaves only the RGB bits to compare.
		color1 = setAlpha(color1, (byte)0);
		color2 = setAlpha(color2, (byte)0);
		
		return color1 == color2;
	}
	
	/**
	 * @param	red		Red value from 0.0 to 1.0
	 * @param	green	Green value from 0.0 to 1.0
	 * @param	blue	Blue value from 0.0 to 1.0
	 * @return			Returns a color value
	 */
	public static int translateDoubleColor(double red, double green, double blue)
	{
		// The result is always fully opaque; each component is scaled and truncated, e.g. 0.5
		// gives 127.
		int result = 0xFF000000;
		
		// Values from 0.0 to 1.0 give 0 to 255; the byte cast wraps larger inputs.
		result = ColorUtil.setRed(result, (byte)(red * 255));
		result = ColorUtil.setGreen(result, (byte)(green * 255));
		result = ColorUtil.setBlue(result, (byte)(blue * 255));
		
		return result; 
	}
}
