/*
 * Keeps an ordered list of support items that subclasses build, through their two add methods,
 * from files or ready objects. readFavorites looks for a named directory beside the class path and
 * then under the working directory. Each file the name filter accepts goes to add; a directory
 * that is absent is created instead. Items are fetched by index or by their toString text, and
 * registered SupportListeners are told of additions through fireItemAdded.
 */
package gov.nasa.giss.panoply;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public abstract class AbstractSupportList {
  protected EventListenerList listenerList;
  /**
   * Items stay in insertion order; findByName returns the first item whose toString matches, so
   * among duplicate names the later ones are never found.
   */
  protected ArrayList fileList = new ArrayList();

  protected AbstractSupportList () {
    this.listenerList = new EventListenerList();
  }

  public Object get (int index) {
    return fileList.get(index);
  }

  protected void readFavorites (String dirName) {
    String filesep = System.getProperty ("file.separator");
    File dir = null;

    String classpath = System.getProperty ("java.class.path");
    // Cuts the whole class path string at its last file separator, so lib/app.jar gives lib; a
    // class path with no separator gives the current directory.
    int n = classpath.lastIndexOf (filesep);
    String directory;
    if (n > -1) directory = classpath.substring (0, n);
    else        directory = ".";

    try { dir = new File(directory, dirName); } catch (Exception ex) {}

    // Falls back to the same subdirectory under the working directory when it is missing beside
    // the class path.
    if (dir == null || !dir.exists()) {
      try { dir = new File(System.getProperty("user.dir"), dirName); } catch (Exception ex) {}
    }

    if (dir.exists()) {
      if (dir.isDirectory()) {
        File[] files = dir.listFiles (new FilenameFilter () {
          public boolean accept (File dir, String name) {
            // Only the colorbars and overlays directory names accept files, each through its own
            // name check; any other dirName yields an empty listing.
            if (dirName.equals("colorbars") && PanGlobals.isColorbarName(name)) return true;
            if (dirName.equals("overlays")  && PanGlobals.isOverlayName(name))  return true;
            return false;
          }
        });
        for (int i=0; i<files.length; i++) {
          try {
            // A file that fails to load is printed and skipped, so the remaining files still load.
            add (files[i]);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    else {
      // if it doesn't exist, try to create it
      try {
        dir.mkdirs();
        dir.mkdir();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public int size() {
    return fileList.size();
  }

  public Object[] toArray() {
    return fileList.toArray();
  }

  public Object findByName (String name) {
    if (name == null) throw new IllegalArgumentException ("Can't search for null name.");

    int nfiles = fileList.size();
    for (int i=0; i<nfiles; i++) {
      Object item = fileList.get(i);
      if (name.equals(item.toString())) return item;
    }

    return null;
  }

  public abstract Object add (File file) throws InterruptedException, IOException, FileNotFoundException;

  public abstract Object add (Object item);

  public synchronized void addSupportListener (SupportListener l) {
    listenerList.add (SupportListener.class, l);
  }

  public synchronized void removeSupportListener (SupportListener l) {
    listenerList.remove (SupportListener.class, l);
  }

  protected void fireItemAdded (SupportEvent ev) {
    Object[] list = listenerList.getListeners(SupportListener.class);
    for (int i=0; i<list.length; i++) {
      ((SupportListener)list[i]).itemAdded (ev);
    }
  }

}
