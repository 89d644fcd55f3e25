/*
 * Pairs an Element with a file path and defines when two such pairs count as equal; both fields
 * can be replaced through setters.
 */
package mitavel.scholz.marine.core.plugin;

import mitavel.scholz.marine.core.performance.element.Element;

/**
 * A concrete implementation of an element plugin.
 * 
 */
public class ElementPlugin
{
	private Element element;
	private String fileUrl;
	
	/**
	 * Basic constructor for this class.
	 * 
	 * @param element	The initial element
	 * @param fileUrl	The file path
	 */
	public ElementPlugin(Element element, String fileUrl)
	{
		super();
		this.element = element;
		this.fileUrl = fileUrl;
	}

	public Element getElement()
	{
		return element;
	}

	public void setElement(Element element)
	{
		this.element = element;
	}

	public String getFileUrl()
	{
		return fileUrl;
	}

	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}

	@Override
	public boolean equals(Object otherObj)
	{
		ElementPlugin other = null;
		
		if (otherObj instanceof ElementPlugin) {
			other = (ElementPlugin)otherObj;
		}
		
		// If both sides have an element, the elements must be equal, and the paths must also match
		// ignoring case when both sides have one. Otherwise only the paths are compared, and a
		// missing value on either side gives false. Example: the same element with the other path
		// null gives true.
		if (other != null) {
			if (other.element != null && this.element != null) {
				if (this.fileUrl != null && other.fileUrl != null) {
					return element.equals(other.element) && this.fileUrl.equalsIgnoreCase(other.fileUrl);
				} else {
					return element.equals(other.element);
				}
			} else if (this.fileUrl != null && other.fileUrl != null) {
				return this.fileUrl.equalsIgnoreCase(other.fileUrl);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	
	
}
