package mitavel.scholz.marine.core.performance.element.parameter;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;

/**
 * One configurable value of an element; the input type selects the editor widget.
 */
public abstract class Parameter
{
	private InputTypeEnum input;
	private Integer id;
	private String name;
	private String description;
	
	/** Common constructor. */
	public Parameter() { }
	
	public Parameter(InputTypeEnum input, Integer id, String name, String description)
	{
		this.input = input;
		this.id = id;
		this.name = name;
		this.description = description;
	}
	
	public InputTypeEnum getInput() { return input; }
	
	public Integer getId() { return id; }
	
	public String getName() { return name; }
	
	public String getDescription() { return description; }
	
	/**
	 * Copies the fields kept by this base class into the given parameter.
	 * 
	 * @param target	The copy to fill in.
	 */
	protected void clone(Parameter target)
	{
		target.input = input;
		target.id = id;
		target.name = name;
		target.description = description;
	}
	
	@Override
	public abstract Parameter clone();
}
