package mitavel.scholz.marine.core.classloader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to define dynamic classpath of loaded classes.
 */
public class PluginURLClassLoader extends URLClassLoader {

  // classpath
  private List<File> directories;

  // root directory
  private File root;

  /**
   * Constructor. Creates an instance of this class loader with the current
   * dynamic classpath in the form of a list of directories.
   * 
   * @param dir
   *          The path to the root directory.
   * @param parent
   *          The class loader of Marine's own classes.
   */
  protected PluginURLClassLoader(File dir, ClassLoader parent) {
    super(new URL[0], parent);
    root = dir;
    directories = new ArrayList<File>();
  }

  /*
   * Add a new source to the classpath.
   * 
   * @see java.net.URLClassLoader#addURL(java.net.URL)
   */
  @Override
  public void addURL(URL url) {
    super.addURL(url);
  }

  /**
   * Add the specified subfolder to the classpath, relative to the
   * plugins root directory.
   * 
   * @param subfolder
   */
  public void addToClassPath(String subfolder) {
    try {
      File toAdd = new File(root, subfolder);
      URL toAddUrl = toAdd.toURI().toURL();
      super.addURL(toAddUrl);

      // check folder does not exist as a listed classpath
      for (File dir : directories) {
        if (dir.getAbsolutePath().equals(toAdd.getAbsolutePath())) {
          return;
        }
      }
      // add to actual classpath
      directories.add(toAdd);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  /*
   * Loads a class given his name.
   * 
   * @see java.lang.ClassLoader#loadClass(java.lang.String)
   */
  @Override
  public Class loadClass(String name) throws ClassNotFoundException {
    return this.loadClass(name, true);
  }

  /**
   * Loads the specified class, first trying to find the class within the currently
   * loaded classes and then trying to use the classpath.
   * 
   * @param path
   * @param classname
   * @param resolve
   * @return
   * @throws ClassNotFoundException
   */
  public Class loadClass(String path, String classname, boolean resolve) throws ClassNotFoundException {

    try {
      Class c = findLoadedClass(classname);
      if (c == null) {
        try {
          c = findSystemClass(classname);
        } catch (Exception ex) {
          // not a system class, try the plugins classpath
        }
      }
      if (c != null)
        return c;

      String filename = path
          + File.separator + classname.replace('.', File.separatorChar) + ".class";
      File f = null;
      DataInputStream in = null;
      try {

        // Get the size of the file
        f = new File(filename);
        int length = (int) f.length();

        // Read in the bytes
        byte[] classbytes = new byte[length];
        in = new DataInputStream(new FileInputStream(f));
        in.readFully(classbytes);

        in.close();

        c = defineClass(classname, classbytes, 0, length);

        if (resolve)
          resolveClass(c);

        return c;
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        if (in != null)
          in.close();
      }
      if (f == null)
        throw new ClassNotFoundException("Plugins classpath does not contains the specified class.\n\tPath: "
            + path + ". \nClass name: " + classname + ".");

    } catch (Exception ex) {
      throw new ClassNotFoundException(ex.toString());
    }
    throw new ClassNotFoundException("Plugins classpath does not contains the specified class.\n\tPath: "
        + path + ". \nClass name: " + classname + ".");
  }
}
