package mitavel.scholz.marine.core.plugin;

import java.util.Properties;

import mitavel.scholz.marine.core.utils.FilesUtil;

/**
 * A concrete implementation to read all necessary information from a 
 * elementplugin.properties file.
 * 
 */
public class ElementPluginPropertiesReader
{
	private static final String PLUGIN_NAME = "name";
	private static final String PLUGIN_ID = "id";
	private static final String PLUGIN_VERSION = "version";
	
	private static final String ELEMENT_CLASS = "element.class";
	
	private static final String FILE_SYSTEM_READ_REQUEST = "permissions.filesystem.read";
	private static final String FILE_SYSTEM_WRITE_REQUEST = "permissions.filesystem.write";
	private static final String NETWORK_REQUEST = "permissions.network";
	
	private Properties prop;
	private String path;
	
	/**
	 * Basic constructor for this class, where the path for the property file 
	 * must specified.
	 * 
	 * @param configFileUrl	The path to the property file.
	 */
	public ElementPluginPropertiesReader(String configFileUrl)
	{
		super();
		this.path = configFileUrl;
		
		// Properties are loaded once here; later changes to the file are not seen by the getters.
		load();
	}
	
	/**
	 * The loading trigger method.
	 */
	private void load()
	{
		prop = FilesUtil.loadProperties(path);
	}

	/**
	 * @return	Returns the plugin name.
	 */
	public String getPluginName()
	{
		return prop.getProperty(PLUGIN_NAME);
	}

	/**
	 * @return	Returns the plugin id.
	 */
	public String getPluginID()
	{
		return prop.getProperty(PLUGIN_ID);
	}

	/**
	 * @return	Returns the plugin version.
	 */
	public String getPluginVersion()
	{
		return prop.getProperty(PLUGIN_VERSION);
	}
	
	/**
	 * @return	Returns the name of element class, which this plugin defines.
	 */
	public String getElementClass()
	{
		return prop.getProperty(ELEMENT_CLASS);
	}
	
	/**
	 * @return	Returns true, if the element class needs read access at filesystem,
	 * otherwise false.
	 */
	public boolean getFileSystemReadRequest()
	{
		// Only a value equal to "true", ignoring case, grants the permission; a missing key or any
		// other text means false.
		String value = prop.getProperty(FILE_SYSTEM_READ_REQUEST);
		
		return value != null && value.equalsIgnoreCase("true");
	}
	
	/**
	 * @return	Returns true, if the element class needs write access at 
	 * filesystem, otherwise false.
	 */
	public boolean getFileSystemWriteRequest()
	{
		String value = prop.getProperty(FILE_SYSTEM_WRITE_REQUEST);
		
		return value != null && value.equalsIgnoreCase("true");
	}
	
	/**
	 * @return	Returns true, if the element class needs access to the network,
	 * otherwise false.
	 */
	public boolean getNetworkRequest()
	{
		String value = prop.getProperty(NETWORK_REQUEST);
		
		return value != null && value.equalsIgnoreCase("true");
	}
}
