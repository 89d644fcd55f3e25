package mitavel.scholz.marine.core.persistence;

import mitavel.scholz.marine.core.performance.element.CustomElement;

/**
 * Reads and writes one custom element per file path.
 */
public interface ICustomElementIO
{
	/**
	 * Reads the custom element from the given file path.
	 * 
	 * @param path	The element file path.
	 * @return The {@code CustomElement}.
	 */
	public CustomElement loadCustomElement(String path);
	
	/**
	 * Writes the custom element to the given file path.
	 * 
	 * @param customElement	The custom element to write.
	 * @param path			The element file path.
	 */
	public void saveCustomElement(CustomElement customElement, String path);
}
