package mitavel.scholz.marine.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * File helpers: properties files, paths and folder listings.
 */
public class FilesUtil
{
	/**
	 * @return The properties of the given file; empty when the file does not exist or cannot be read.
	 */
	public static Properties loadProperties(String path)
	{
		Properties result = new Properties();
		if(new File(path).isFile())
		{
			try(InputStream in = new FileInputStream(path)) { result.load(in); }
			catch(IOException e) { e.printStackTrace(); }
		}
		return result;
	}
	
	/**
	 * Writes the properties to the given file, creating its folder when missing.
	 */
	public static void writeProperties(Properties properties, String path)
	{
		File file = new File(path);
		if(file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file)) { properties.store(out, null); }
		catch(IOException e) { e.printStackTrace(); }
	}
	
	/**
	 * Deletes the file or folder; a folder with content only when recursive.
	 * 
	 * @throws IOException If something could not be deleted.
	 */
	public static void delete(String path, boolean recursive) throws IOException
	{
		File file = new File(path);
		File[] children = file.listFiles();
		if(recursive && children != null)
		{
			for(File child : children)
				delete(child.getPath(), true);
		}
		if(!file.delete())
			throw new IOException("Could not delete " + path);
	}
	
	/**
	 * @return The parts joined with the file separator.
	 */
	public static String concatenateURL(String... parts)
	{
		return String.join(File.separator, parts);
	}
	
	/**
	 * @return The segments of the path, split at each file separator.
	 */
	public static String[] splitByFileSeparator(String path)
	{
		return path.split(Pattern.quote(File.separator));
	}
	
	/**
	 * @return The files of the folder with the given extension (without the dot); empty for a missing
	 * folder.
	 */
	public static List<File> loadFiles(String directory, String extension)
	{
		File[] files = new File(directory).listFiles((dir, name) -> name.endsWith("." + extension));
		return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
	}
}
