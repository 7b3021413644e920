/*
 * Keeps one static, lazily built list of the projections offered by ProjectionFactory, each paired
 * with a favorite flag, plus an extra regional equirectangular entry. The static methods build the
 * list on first use, then filter it for choosers or read and change favorite flags by
 * case-insensitive name.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.proj.ProjectionFactory;

import java.util.Vector;

/**
 * Accessor-mutator object for a list of supported projections. Serves both in preferences
 * panel and in choosers
 */

public class ProjectionList implements PanConstants {

  public static final Boolean TRUE = new Boolean(true);
  public static final Boolean FALSE = new Boolean(false);

  private static ProjectionList list;
  private static Vector projinfo;


  /**
   * With favsonly false and the regional entry included, this returns every entry in list order.
   */
  static Object[] getAll() { return getArray(false, true); }
  /**
   * favsonly returns the objects of favorite entries and ignores incluEquirectRegional; otherwise
   * every entry is returned, dropping the regional one only when incluEquirectRegional is false.
   * The != test compares references, which matches because that entry's name is the REGIONAL_MAP
   * string itself.
   */
  static Object[] getArray(boolean favsonly, boolean incluEquirectRegional) {

    if (list == null) list = new ProjectionList();
    ListItem temp;
    Vector vec = new Vector(projinfo.size());
    for (int i = 0; i < projinfo.size(); i++) {
      temp = (ListItem) projinfo.get(i);
      if (favsonly) { if (temp.isFavorite()) vec.add(temp.getObject()); }
      else {
        if (incluEquirectRegional || temp.getName() != REGIONAL_MAP) vec.add(temp.getObject());
      }
    }
    return vec.toArray();
  }

  /**
   * Names not in the list report false.
   */
  static boolean isFavorite(String projname) {
    if (list == null) list = new ProjectionList();
    ListItem temp;
    for (int i = 0; i < projinfo.size(); i++) {
      temp = (ListItem) projinfo.get(i);
      if (temp.getName().equalsIgnoreCase(projname)) return temp.isFavorite();
    }
    return false;
  }

  static void setFavorite(String projname, String value) {
    // Boolean(String) is true only for "true" in any case; null or any other text clears the flag.
    setFavorite(projname, new Boolean(value));
  }

  static void setFavorite(String projname, Boolean value) {
    setFavorite(projname, value.booleanValue());
  }

  static void setFavorite(String projname, boolean value) {
    if (list == null) list = new ProjectionList();

    // Names starting with "equirect" in any case keep their flag here; the bulk
    // setFavorite(boolean) below has no such exception.
    if (projname.toLowerCase().indexOf("equirect")==0) return; // always favorite

    ListItem temp;
    for (int i = 0; i < projinfo.size(); i++) {
      temp = (ListItem) projinfo.get(i);
      if (temp.getName().equalsIgnoreCase(projname)) {
        temp.setFavorite(value);
        return;
      }
    }
  }

  static void setFavorite(boolean value) {
    if (list == null) list = new ProjectionList();
    ListItem temp;
    for (int i = 0; i < projinfo.size(); i++) {
      temp = (ListItem) projinfo.get(i);
      temp.setFavorite(value);
    }
  }

  /**
   * Every factory projection starts as a favorite, in factory order; the regional entry is then
   * inserted before the first name that sorts after it case-insensitively, and is not added if no
   * name does.
   */
  private ProjectionList() {
    ProjectionFactory.ProjectionID[] gpids = ProjectionFactory.getList();
    projinfo = new Vector(gpids.length+1);

    for (int i = 0; i < gpids.length; i++) projinfo.add(new ListItem(gpids[i], true));
    // now add Equirectangular (Regional) before the first name sorting after it
    for (int i = 0; i < projinfo.size(); i++) {
      if (((ListItem) projinfo.get(i)).getName().compareToIgnoreCase(REGIONAL_MAP) > 0) {
        projinfo.add(i, new ListItem(REGIONAL_MAP, true));
        // Without this break the loop would next reach the entry that was just shifted up, which
        // still sorts after REGIONAL_MAP, and insert again without end.
        break;
      }
    }

  } // end constructor



  /**
   * One list entry: either a factory ProjectionID or the REGIONAL_MAP string, whose toString gives
   * the name used for lookups.
   */
  class ListItem {

    private Object object;
    private boolean favorite = false;

    ListItem(Object obj, boolean f) { object = obj; favorite = f; }

    Object getObject() { return object; }
    String getName() { return object.toString(); }

    boolean isFavorite() { return favorite; }
    void setFavorite(boolean value) { favorite = value; }

  } // end class ListItem

} // end class ProjectionList
