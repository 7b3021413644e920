/*
 * Lists projections from ProjectionList, optionally only the favorites and optionally with the
 * regional entry, and can select one by name.
 */
package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * Chooser of map projections, from the ProjectionList. The regional entry reads REGIONAL_MAP.
 */
public class ProjectionMenu extends JComboBox {

  public ProjectionMenu (boolean favoritesOnly, boolean includeRegional) {
    super (ProjectionList.getArray (favoritesOnly, includeRegional));
  }

  /** Selects the first item whose text equals name, ignoring case; an unknown name changes nothing. */
  public void setSelectionByName (String name) {
    for (int i=0; i<getItemCount(); i++) {
      // Items are matched by their toString text, so any capitalisation of a listed name selects
      // it.
      if (getItemAt(i).toString().equalsIgnoreCase (name)) {
        setSelectedIndex (i);
        return;
      }
    }
  }
}
