/*
 * Holds a current and a default duration in milliseconds beside the common parameter fields; clone
 * fills a fresh instance the way the other parameters do.
 */
package mitavel.scholz.marine.core.performance.element.parameter;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;

/**
 * A parameter holding a time span in milliseconds.
 */
public class TimeParameter extends Parameter
{
	private long value;
	
	private long defaultValue;
	
	/** Common constructor. */
	public TimeParameter() { }
	
	/**
	 * Both values are primitives, so the no-argument constructor leaves them at 0 and neither can
	 * be null.
	 */
	public TimeParameter(InputTypeEnum input, Integer id, String name, String description, long value, long defaultValue)
	{
		super(input, id, name, description);
		this.value = value;
		this.defaultValue = defaultValue;
	}
	
	public long getValue() { return value; }
	
	public void setValue(long value) { this.value = value; }
	
	public long getDefaultValue() { return defaultValue; }
	
	public void setDefaultValue(long defaultValue) { this.defaultValue = defaultValue; }
	
	@Override
	public TimeParameter clone()
	{
		TimeParameter clone = new TimeParameter();
		super.clone(clone);
		clone.setValue(value);
		clone.setDefaultValue(defaultValue);
		return clone;
	}
}
