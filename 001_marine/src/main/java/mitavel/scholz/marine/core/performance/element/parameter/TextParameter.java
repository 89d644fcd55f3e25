/*
 * Mutable holder of a current and a default string on top of the common parameter fields; clone
 * builds an empty instance, lets the base class copy its fields into it, then copies both strings.
 */
package mitavel.scholz.marine.core.performance.element.parameter;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;

/**
 * A parameter holding a text, a file path or a folder path.
 */
public class TextParameter extends Parameter
{
	private String value;
	
	private String defaultValue;
	
	/** Common constructor. */
	public TextParameter() { }
	
	public TextParameter(InputTypeEnum input, Integer id, String name, String description, String value, String defaultValue)
	{
		super(input, id, name, description);
		this.value = value;
		this.defaultValue = defaultValue;
	}
	
	public String getValue() { return value; }
	
	public void setValue(String value) { this.value = value; }
	
	public String getDefaultValue() { return defaultValue; }
	
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	
	@Override
	public TextParameter clone()
	{
		// Strings are immutable, so the clone can share them with this parameter.
		TextParameter clone = new TextParameter();
		super.clone(clone);
		clone.setValue(value);
		clone.setDefaultValue(defaultValue);
		return clone;
	}
}
