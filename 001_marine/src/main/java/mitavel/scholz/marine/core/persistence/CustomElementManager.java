package mitavel.scholz.marine.core.persistence;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.performance.element.CustomElement;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.persistence.binary.BinaryCustomElementIO;
import mitavel.scholz.marine.core.utils.FilesUtil;

/**
 * Lazily created singleton that saves, loads and deletes custom elements as binary files.
 */
public class CustomElementManager
{
	/** The Custom Element Manager singleton instance. */
	private static CustomElementManager instance;
	
	/** The IO manager. */
	private ICustomElementIO ioManager;
	
	private CustomElementManager()
	{
		// All file reading and writing goes through this binary implementation.
		this.ioManager = new BinaryCustomElementIO();
	}
	
	/**
	 * Instantiates Custom Element Manager, if it has not been yet, and returns the singleton instance of the
	 * class.
	 * 
	 * @return The Custom Element Manager instance.
	 */
	public static CustomElementManager getInstance()
	{
		// Lazy creation with no locking, so two threads calling at once could each build an
		// instance.
		if(instance == null)
			instance = new CustomElementManager();
		return instance;
	}
	
	/**
	 * Saves a new Custom Element. The custom element settings is then automatically saved in the application
	 * resources.
	 * 
	 * @param element	The element to save.
	 * @param name		The custom element name.
	 * @param key		The custom element key.
	 * @param directory	The custom element directory.
	 */
	public void saveAsCustomElement(Element element, String name, int key, String directory)
	{
		// The file name comes from the directory and key, so saving again with the same pair
		// overwrites that file.
		CustomElement customElement = new CustomElement(element, name, key, directory);
		ioManager.saveCustomElement(customElement, getCustomElementFilePath(directory, key));
	}
	
	/**
	 * Saves on file the given set of Custom Elements.
	 * 
	 * @param customElements	The Custom Elements to save.
	 */
	public void saveCustomElements(List<CustomElement> customElements)
	{
		for(CustomElement customElement : customElements)
			saveCustomElement(customElement);
	}
	
	/**
	 * Saves on file the given Custom Element.
	 * 
	 * @param customElement	The Custom Element to save.
	 */
	public void saveCustomElement(CustomElement customElement)
	{
		ioManager.saveCustomElement(customElement, getCustomElementFilePath(customElement.getDirectory(), customElement.getKey()));
	}
	
	/**
	 * Loads a Custom Element from the file system.
	 * 
	 * @param directory	The custom element's directory.
	 * @param key		The custom element's key.
	 * @return The {@code CustomElement} with associated unique identifier key.
	 */
	public CustomElement loadCustomElement(String directory, Integer key)
	{
		return ioManager.loadCustomElement(getCustomElementFilePath(directory, key));
	}
	
	/**
	 * Loads the set of all the available Custom Elements on the file system.
	 * 
	 * @return A list of {@code CustomElement(s)}.
	 */
	public List<CustomElement> loadAllCustomElements()
	{
		// Only files with the mce extension in the custom elements folder are read, one element
		// per file, in the order they are listed.
		ConfigurationManager config = ConfigurationManager.getInstance();
		List<File> customElementFiles = FilesUtil.loadFiles(FilesUtil.concatenateURL(config.getRootDirectory(), config.getCustomElementsFolder()), "mce");
		List<CustomElement> result = new ArrayList<>();
		for(File file : customElementFiles)
			result.add(ioManager.loadCustomElement(file.getAbsolutePath()));
		return result;
	}
	
	/**
	 * Deletes the given Custom Element from the data repository.
	 * 
	 * @param element	The custom element to delete.
	 */
	public void delete(CustomElement element)
	{
		if(element != null)
		{
			String target = getCustomElementFilePath(element.getDirectory(), element.getKey());
			// A failed delete is logged and not rethrown; a null element is ignored.
			try { FilesUtil.delete(target, false); }
			catch (IOException e)
			{
				System.out.println("[Custom Element Manager] Could not delete \"" + target + "\" file.");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Compiles the Custom Element file path, using its directory and key.
	 * 
	 * @param directory	The Custom Element directory.
	 * @param key		The Custom Element key.
	 * @return The Custom Element file Path.
	 */
	private String getCustomElementFilePath(String directory, Integer key)
	{
		ConfigurationManager config = ConfigurationManager.getInstance();
		// Joins root, custom elements folder and directory, then appends the key and extension;
		// directory "a" with key 7 ends in "a_7.mce".
		return FilesUtil.concatenateURL(config.getRootDirectory(), config.getCustomElementsFolder(), directory)
				+ "_" + key + "." + "mce";
	}
}
