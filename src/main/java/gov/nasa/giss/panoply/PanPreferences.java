/*
 * Keeps every application setting in one key-to-object map, filled with defaults in the
 * constructor and then overlaid by the saved file. Values set during a run keep their Java types
 * while loaded ones are strings, so the typed getters convert either form. Colorbar and overlay
 * names become objects on the first get, which replaces the string in the map. get, set and save
 * lock the instance, so they do not interleave.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;
import gov.nasa.giss.mapping.overlay.AbstractOverlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The user's preferences, one instance for the application. Values are read from an XML
 * properties file in the user's home directory (or the file named by the system property
 * "geodata.prefs") at the first getPrefs() and written back by save(). Only strings, numbers and
 * booleans are saved, and the colorbar and overlay by name; after a load every saved value is held
 * as a string.
 */
public class PanPreferences {

   /** Window positions below -1000 mean "never saved". */
   private static final int UNSAVED = -10000;

   /**
    * The single instance, created by the first getPrefs.
    */
   private static PanPreferences prefs;

   private final File file;
   /**
    * Holds strings, boxed numbers, booleans, colorbars, overlays or null, and entries are cast
    * where they are used.
    */
   private final Map values = new HashMap();

   /** Defaults, then the values saved in file. */
   PanPreferences(File file) {
      this.file = file;
      // Each window gets a _left key and a _top key, such as appearWindoid_left, both starting at
      // UNSAVED.
      String[] windoids = {"appearWindoid", "arraysWindoid", "progressWindoid"};
      for (int i = 0; i < windoids.length; i++) {
         values.put(windoids[i] + "_left", Integer.valueOf(UNSAVED));
         values.put(windoids[i] + "_top", Integer.valueOf(UNSAVED));
      }
      String[] on = {"appearWindoid_interpolate", "appearWindoid_colors", "appearWindoid_scale",
         "appearWindoid_llmap", "gen_closeEmptyProgress", "gen_showProgress", "DW_showCDL",
         "gen_labelToolbarIcons"};
      for (int i = 0; i < on.length; i++) values.put(on[i], Boolean.TRUE);
      values.put("gen_printOpacityAsWeight", Boolean.FALSE);
      values.put("llMapOverlayInvert", Boolean.FALSE);
      values.put("scaleFormat", "%.3G");
      values.put("llRegional_width", Double.valueOf(180.0));
      values.put("llRegional_height", Double.valueOf(90.0));
      values.put("llMapProjection", "Equirectangular");
      // The built-in outline, by name; set to null, no overlay (saved as an empty name).
      values.put("llMapOverlay", "Earth");
      // Called last, so saved values overwrite these defaults, and keys found only in the file are
      // added as well.
      load();
   }

   public static synchronized PanPreferences getPrefs() {
      if (prefs == null) {
         String name = System.getProperty("geodata.prefs");
         // When the system property is set, its file is used in place of the one in the home
         // directory.
         prefs = new PanPreferences(name != null ? new File(name)
            : new File(System.getProperty("user.home"), ".geodata-viewer-prefs.xml"));
      }
      return prefs;
   }

   /** Reads the saved values over the defaults. A missing or unreadable file keeps the defaults. */
   private void load() {
      if (!file.exists()) return;
      Properties p = new Properties();
      try {
         InputStream in = new FileInputStream(file);
         try {
            p.loadFromXML(in);
         } finally {
            in.close();
         }
      } catch (IOException ex) {
         System.err.println("Preferences not read from " + file + ": " + ex);
         // After a read error nothing from the file is applied, because values are copied only
         // once the whole parse has succeeded.
         return;
      }
      Object[] keys = p.keySet().toArray();
      // Each loaded value replaces its default as a String; llRegional_width, for example, becomes
      // "180.0", which is why the readers parse.
      for (int i = 0; i < keys.length; i++) values.put(keys[i], p.get(keys[i]));
   }

   public synchronized void save() throws IOException {
      Properties p = new Properties();
      for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
         Map.Entry e = (Map.Entry) i.next();
         Object v = e.getValue();
         // Other types, such as a Color stored with set, are left out of the file, and a null
         // value is written as an empty string.
         if (v instanceof String || v instanceof Number || v instanceof Boolean
            || v instanceof AbstractColorbar || v instanceof AbstractOverlay) p.setProperty((String) e.getKey(), v.toString());
         else if (v == null) p.setProperty((String) e.getKey(), "");
      }
      // The whole file is rewritten, and an IOException from opening or writing goes to the
      // caller.
      OutputStream out = new FileOutputStream(file);
      try {
         p.storeToXML(out, "preferences");
      } finally {
         out.close();
      }
   }

   /** A colorbar or overlay name read from the file is looked up in its list (null if not there). */
   public synchronized Object get(String key) {
      Object v = values.get(key);
      // The object found replaces the name, so the lookup runs only once. An unknown name stores
      // null, and later calls to get then return null.
      if (v instanceof String && key.equals("colorbar")) values.put(key, v = ColorbarList.getList().findByName((String) v));
      if (v instanceof String && key.equals("llMapOverlay")) values.put(key, v = OverlayList.getList().findByName((String) v));
      return v;
   }

   public synchronized void set(String key, Object value) { values.put(key, value); }

   /** Returns null for an unset key. */
   public String getString(String key) {
      Object v = get(key);
      // Non-string values are turned into text, so a Double 180.0 gives "180.0".
      return v == null ? null : v.toString();
   }

   public void setString(String key, String value) { set(key, value); }

   /** Returns 0 for an unset key. */
   public int getInt(String key) {
      Object v = get(key);
      if (v instanceof Number) return ((Number) v).intValue();
      // Works on a stored Integer or on loaded text such as " 5 ", and text that is not an integer
      // throws NumberFormatException.
      return v == null ? 0 : Integer.parseInt(v.toString().trim());
   }

   public void setInt(String key, int value) { set(key, Integer.valueOf(value)); }

   /** Returns false for an unset key. */
   public boolean getBoolean(String key) {
      Object v = get(key);
      // Only the text true, in any case, gives true, so "yes" or "1" give false.
      return v != null && Boolean.parseBoolean(v.toString().trim());
   }

   public void setBoolean(String key, boolean value) { set(key, Boolean.valueOf(value)); }
}
