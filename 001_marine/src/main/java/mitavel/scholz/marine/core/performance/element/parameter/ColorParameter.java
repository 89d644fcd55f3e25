package mitavel.scholz.marine.core.performance.element.parameter;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.utils.ColorUtil;

/**
 * A parameter holding one color packed in an int; the byte accessors read and rewrite single
 * components of that int through ColorUtil.
 */
public class ColorParameter extends Parameter
{
	/** The color value. */
	private int value;
	
	/** The default value of the parameter. */
	private int defaultValue;
	
	/** Common constructor. */
	public ColorParameter() { }
	
	/**
	 * Creates a new color parameter.
	 * 
	 * @param input			The color parameter input type.
	 * @param id			The identifier associated to the color parameter.
	 * @param name			The color parameter name.
	 * @param description	The color parameter description.
	 * @param value			The color value.
	 * @param defaultValue	The default value.
	 */
	public ColorParameter(InputTypeEnum input, Integer id, String name, String description, int value, int defaultValue)
	{
		super(input, id, name, description);
		this.value = value;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Gets the value.
	 * 
	 * @return The color value.
	 */
	public int getValue() { return value;}
	
	/**
	 * Sets the value of the color parameter.
	 * 
	 * @param value	The new color value.
	 */
	public void setValue(int value) { this.value = value; }
	
	/**
	 * Gets the default value.
	 * 
	 * @return The default color value.
	 */
	public int getDefaultValue() { return defaultValue; }
	
	/**
	 * Sets the default value of the color parameter.
	 * 
	 * @param defaultValue	The new default value.
	 */
	public void setDefaultValue(int defaultValue) { this.defaultValue = defaultValue; }
	
	/**
	 * Sets the color components (alpha, red, green, blue) of the color value.
	 * 
	 * @param alpha	The new alpha component.
	 * @param red	The new red component.
	 * @param green	The new green component.
	 * @param blue	The new blue component.
	 */
	public void setColor(byte alpha, byte red, byte green, byte blue)
	{
		// Each setter rewrites the packed value in place, so the four calls together replace every
		// component; calling a subset keeps the others.
		setAlpha(alpha);
		setRed(red);
		setGreen(green);
		setBlue(blue);
	}
	
	/**
	 * Gets the alpha component of the color value.
	 * 
	 * @return The alpha component of the color value.
	 */
	public byte getAlpha() { return ColorUtil.getAlpha(value); }
	
	/**
	 * Sets the new alpha component of the color value.
	 * 
	 * @param alpha	The new alpha component.
	 */
	public void setAlpha(byte alpha) { value = ColorUtil.setAlpha(value, alpha);}
	
	/**
	 * Gets the red component of the color value.
	 * 
	 * @return The red component of the color value.
	 */
	public byte getRed() { return ColorUtil.getRed(value); }
	
	/**
	 * Sets the new red component of the color value.
	 * 
	 * @param red	The new red component.
	 */
	public void setRed(byte red) { value = ColorUtil.setRed(value, red); }
	
	/**
	 * Gets the green component of the color value.
	 * 
	 * @return The green component of the color value.
	 */
	public byte getGreen() { return ColorUtil.getGreen(value); }
	
	/**
	 * Sets the new green component of the color value.
	 * 
	 * @param green	The new green component.
	 */
	public void setGreen(byte green) { value = ColorUtil.setGreen(value, green); }
	
	/**
	 * Gets the blue component of the color value.
	 * 
	 * @return The blue component of the color value.
	 */
	public byte getBlue() { return ColorUtil.getBlue(value); }
	
	/**
	 * Sets the new blue component of the color value.
	 * 
	 * @param blue	The new blue component.
	 */
	public void setBlue(byte blue) { value = ColorUtil.setBlue(value, blue); }
	
	/**
	 * The copy gets the same packed value and default; both are ints, so later changes to either
	 * object never reach the other.
	 */
	@Override
	public ColorParameter clone()
	{
		ColorParameter clone = new ColorParameter();
		// Copies the fields kept by the base class into the new instance before the color fields
		// are set.
		super.clone(clone);
		clone.setValue(value);
		clone.setDefaultValue(defaultValue);
		return clone;
	}
}
