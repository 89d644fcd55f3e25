/*
 * Stores a current and a default boolean for an element's switch. clone copies both, plus the base
 * fields, so an element's copy can change its switch without touching the original.
 */
package mitavel.scholz.marine.core.performance.element.parameter;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;

/**
 * A parameter holding an on/off switch.
 */
public class FlagParameter extends Parameter
{
	private boolean value;
	
	private boolean defaultValue;
	
	/** Common constructor. */
	public FlagParameter() { }
	
	public FlagParameter(InputTypeEnum input, Integer id, String name, String description, boolean value, boolean defaultValue)
	{
		super(input, id, name, description);
		this.value = value;
		this.defaultValue = defaultValue;
	}
	
	public boolean getValue() { return value; }
	
	public void setValue(boolean value) { this.value = value; }
	
	public boolean getDefaultValue() { return defaultValue; }
	
	public void setDefaultValue(boolean defaultValue) { this.defaultValue = defaultValue; }
	
	@Override
	public FlagParameter clone()
	{
		// The no-arg constructor leaves the base fields empty until super.clone(clone) fills them.
		FlagParameter clone = new FlagParameter();
		super.clone(clone);
		clone.setValue(value);
		clone.setDefaultValue(defaultValue);
		return clone;
	}
}
