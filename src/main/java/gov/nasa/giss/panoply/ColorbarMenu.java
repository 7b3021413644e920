/*
 * Fills its items from the colorbar list when it is built, then listens to that list and appends
 * each colorbar that itemAdded reports.
 */
package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * Chooser of colorbars, from the ColorbarList; colorbars added to the list later are appended.
 */
public class ColorbarMenu extends JComboBox implements SupportListener {

  public ColorbarMenu () {
    super (ColorbarList.getList().toArray());
    ColorbarList.getList().addSupportListener (this);
  }

  public void itemAdded (SupportEvent ev) {
    // addItem puts the new colorbar last, not at its sorted place in the list.
    addItem (ev.getItem());
  }
}
