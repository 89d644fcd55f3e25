package mitavel.scholz.marine.core.performance.element.parameter;

import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.performance.element.InputTypeEnum;
import mitavel.scholz.marine.core.persistence.ParameterSerializer;
import mitavel.scholz.marine.core.utils.ReflectionsUtil;

/**
 * A parameter whose value is picked from a list of T, shown through labels read from each item and
 * persisted by the serializer.
 */
public class SelectionParameter<T> extends Parameter
{
	/** The parameter value. */
	private T value;
	
	/** The default value. */
	private T defaultValue;
	
	/** The list of available objects. */
	private List<T> list;
	
	/** The method/property providing the selection parameter label. */
	private String listLabel;
	
	/** The parameter serializer. */
	private ParameterSerializer<T, ?, ?> serializer;
	
	/** Common constructor. */
	public SelectionParameter() { }
	
	/**
	 * Creates a new selection parameter.
	 * 
	 * @param input			The input type.
	 * @param id			The parameter identifier.
	 * @param name			The parameter name.
	 * @param description	The parameter description.
	 * @param value			The selection parameter value.
	 * @param defaultValue	The initial default value.
	 * @param list			The list of all the values.
	 * @param listLabel		The method/property providing the selection parameter label.
	 * @param serializer	The serializer.
	 */
	public SelectionParameter(InputTypeEnum input, Integer id, String name, String description, T value, T defaultValue,
			List<T> list, String listLabel, ParameterSerializer<T, ?, ?> serializer)
	{
		super(input, id, name, description);
		this.value = value;
		this.defaultValue = defaultValue;
		this.list = list;
		this.listLabel = listLabel;
		this.serializer = serializer;
	}
	
	/**
	 * Gets the value.
	 * 
	 * @return	The selection parameter value.
	 */
	public T getValue() { return value; }
	
	/**
	 * Sets the parameter value.
	 * 
	 * @param value	The new selection parameter value.
	 */
	public void setValue(T value) { this.value = value; }
	
	/**
	 * Gets the default value.
	 * 
	 * @return	The selection parameter default value.
	 */
	public T getDefaultValue() { return defaultValue; }
	
	/**
	 * Sets the default value of the selection parameter.
	 * 
	 * @param defaultValue	The new selection parameter default value.
	 */
	public void setDefaultValue(T defaultValue) { this.defaultValue = defaultValue; }
	
	/**
	 * Gets the selection parameter list.
	 * 
	 * @return The list of all the values.
	 */
	public List<T> getList() { return list; }
	
	/**
	 * Sets the new selection parameter list.
	 * 
	 * @param list	The new list of all the values to set.
	 */
	public void setList(List<T> list) { this.list = list; }
	
	/**
	 * Gets the method/property of the selection parameter which provides the label of the selection parameter.
	 * 
	 * @return The method/property providing the selection parameter label.
	 */
	public String getListLabel() { return listLabel; }
	
	/**
	 * Sets the method/property of the selection parameter which provides the label of the selection parameter.
	 * 
	 * @param listLabel	The new method/property providing the selection parameter label.
	 */
	public void setListLabel(String listLabel) { this.listLabel = listLabel; }
	
	/**
	 * Gets the selection parameter serializer.
	 * 
	 * @return The selection parameter serializer.
	 */
	public ParameterSerializer<T, ?, ?> getSerializer() { return serializer; }
	
	/**
	 * Sets the new selection parameter serializer.
	 * 
	 * @param serializer	The new serializer to set.
	 */
	public void setSerializer(ParameterSerializer<T, ?, ?> serializer) { this.serializer = serializer; }
	
	/**
	 * Builds one label per list item, in list order, so the result lines up index by index with
	 * getList().
	 */
	public List<String> getListLabels()
	{
		List<String> result = new ArrayList<String>();
		for(T object : list)
		{
			Object labelObject = null;
			try
			{
				// The label name is first tried as a getter-style property on the item.
				labelObject = ReflectionsUtil.invokeGetter(object, listLabel);
			}
			catch(Exception e1)
			{
				try
				{
					// If the getter lookup throws, the same name is tried as a plain method; a
					// second failure is swallowed.
					labelObject = ReflectionsUtil.invokeMethod(object, listLabel);
				}
				catch(Exception e2) { }
			}
			// When both lookups fail or return null, the item's own toString() is the label, so
			// the result never has fewer entries than the list.
			if(labelObject != null)
				result.add(labelObject.toString());
			else
				result.add(object.toString());
		}
		return result;
	}
	
	/**
	 * Shallow copy: the value, default, list and serializer are the same objects, so changing the
	 * list through one copy shows in the other.
	 */
	@Override
	public SelectionParameter<T> clone()
	{
		SelectionParameter<T> clone = new SelectionParameter<>();
		super.clone(clone);
		clone.setValue(value);
		clone.setDefaultValue(defaultValue);
		clone.setList(list);
		clone.setListLabel(listLabel);
		clone.setSerializer(serializer);
		return clone;
	}
}
