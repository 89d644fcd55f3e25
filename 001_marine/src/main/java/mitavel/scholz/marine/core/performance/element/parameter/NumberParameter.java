/*
 * Stores a float value with its default and its bounds. The constructor and setValue keep numbers
 * as given, so the bounds only describe the range to whoever reads them.
 */
package mitavel.scholz.marine.core.performance.element.parameter;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;

/**
 * A parameter holding a number between a minimum and a maximum.
 */
public class NumberParameter extends Parameter
{
	private float value;
	
	private float defaultValue;
	
	private float minValue;
	
	private float maxValue;
	
	/** Common constructor. */
	public NumberParameter() { }
	
	public NumberParameter(InputTypeEnum input, Integer id, String name, String description, float value, float defaultValue,
			float minValue, float maxValue)
	{
		super(input, id, name, description);
		this.value = value;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public float getValue() { return value; }
	
	public void setValue(float value) { this.value = value; }
	
	public float getDefaultValue() { return defaultValue; }
	
	public void setDefaultValue(float defaultValue) { this.defaultValue = defaultValue; }
	
	public float getMinValue() { return minValue; }
	
	public float getMaxValue() { return maxValue; }
	
	@Override
	public NumberParameter clone()
	{
		// super.clone(clone) fills the base fields right after this. The no-arg constructor leaves
		// the value, the default and both bounds at 0.
		NumberParameter clone = new NumberParameter();
		super.clone(clone);
		clone.setValue(value);
		clone.setDefaultValue(defaultValue);
		// The bounds have no setters, so clone assigns these fields directly; without this the
		// copy would keep 0 for both.
		clone.minValue = minValue;
		clone.maxValue = maxValue;
		return clone;
	}
}
