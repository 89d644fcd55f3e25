package mitavel.scholz.marine.core.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mitavel.scholz.marine.core.ConfigurationManager;
import mitavel.scholz.marine.core.classloader.PluginURLClassLoader;
import mitavel.scholz.marine.core.performance.element.Element;
import mitavel.scholz.marine.core.performance.element.builtin.CalibrationAgent;
import mitavel.scholz.marine.core.performance.element.builtin.SkeletonAgent;
import mitavel.scholz.marine.core.utils.FilesUtil;

/**
 * Lazily created singleton that imports, loads and deletes element plugins. A plugin is a folder of
 * the plugins folder holding elementplugin.properties, the jar(s) with its element class and
 * img/icon.png and img/icon-large.png; a .mar file is a zip of one such folder.
 */
public class PluginManager
{
	private static final String PROPERTIES_FILE = "elementplugin.properties";
	
	private static PluginManager instance;
	
	private List<ElementPlugin> elementPlugins = new ArrayList<ElementPlugin>();
	
	private PluginURLClassLoader classLoader;
	
	private PluginManager() { }
	
	public static PluginManager getInstance()
	{
		if(instance == null)
			instance = new PluginManager();
		return instance;
	}
	
	private File getPluginsDirectory()
	{
		ConfigurationManager config = ConfigurationManager.getInstance();
		return new File(config.getRootDirectory(), config.getPluginsFolder());
	}
	
	/**
	 * Unpacks a .mar file into its folder of the plugins folder.
	 * 
	 * @param path	The .mar file path.
	 * @throws IOException If the file cannot be read or holds no element plugin.
	 */
	public void importElementPlugin(String path) throws IOException
	{
		File pluginsDirectory = getPluginsDirectory();
		String folder = null;
		try(ZipInputStream zip = new ZipInputStream(new FileInputStream(path)))
		{
			for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
			{
				if(folder == null)
					folder = entry.getName().split("/")[0];
				File target = new File(pluginsDirectory, entry.getName());
				if(entry.isDirectory())
					target.mkdirs();
				else
				{
					target.getParentFile().mkdirs();
					Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		if(folder == null)
			throw new IOException(path + " holds no element plugin.");
		File pluginFolder = new File(pluginsDirectory, folder);
		try
		{
			classLoader = newClassLoader();
			loadElementPlugin(pluginFolder);
		}
		catch(Exception | LinkageError e)
		{
			FilesUtil.delete(pluginFolder.getPath(), true);
			throw new IOException(path + " holds no element plugin: " + e, e);
		}
	}
	
	/**
	 * Rebuilds the list of plugins: the built-in elements, then one for each plugin folder.
	 */
	public void loadExternalPluginElements()
	{
		classLoader = newClassLoader();
		File pluginsDirectory = getPluginsDirectory();
		elementPlugins = new ArrayList<ElementPlugin>();
		elementPlugins.add(new ElementPlugin(new SkeletonAgent(), new File(pluginsDirectory, "SkeletonAgent").getPath()));
		elementPlugins.add(new ElementPlugin(new CalibrationAgent(), new File(pluginsDirectory, "CalibrationAgent").getPath()));
		File[] folders = pluginsDirectory.listFiles(file -> new File(file, PROPERTIES_FILE).isFile());
		if(folders != null)
		{
			for(File folder : folders)
			{
				try { elementPlugins.add(loadElementPlugin(folder)); }
				catch(Exception | LinkageError e)
				{
					System.out.println("[Plugin Manager] Could not load the plugin in \"" + folder + "\".");
					e.printStackTrace();
				}
			}
		}
	}
	
	private PluginURLClassLoader newClassLoader()
	{
		return new PluginURLClassLoader(getPluginsDirectory(), PluginManager.class.getClassLoader()) { };
	}
	
	private ElementPlugin loadElementPlugin(File folder) throws ReflectiveOperationException
	{
		ElementPluginPropertiesReader reader = new ElementPluginPropertiesReader(new File(folder, PROPERTIES_FILE).getPath());
		for(File jar : FilesUtil.loadFiles(folder.getPath(), "jar"))
			classLoader.addToClassPath(FilesUtil.concatenateURL(folder.getName(), jar.getName()));
		Element element = (Element) loadElementClass(reader.getElementClass()).getDeclaredConstructor().newInstance();
		return new ElementPlugin(element, folder.getAbsolutePath());
	}
	
	/**
	 * @return The element class, a built-in one or one of the loaded plugins.
	 */
	public Class<?> loadElementClass(String className) throws ClassNotFoundException
	{
		if(classLoader == null)
			loadExternalPluginElements();
		return classLoader.loadClass(className);
	}
	
	public List<ElementPlugin> getElementPlugins()
	{
		return elementPlugins;
	}
	
	/**
	 * Removes the plugin from the list and deletes its folder.
	 */
	public void deleteElementPlugin(ElementPlugin elementPlugin) throws IOException
	{
		elementPlugins.remove(elementPlugin);
		FilesUtil.delete(elementPlugin.getFileUrl(), true);
	}
}
