/*
 * Lists the overlays that OverlayList holds when the menu is made. It also listens to the list and
 * appends each overlay added later as a new item.
 */
package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * Chooser of map overlays, from the OverlayList; overlays added to the list later are appended.
 */
public class OverlayMenu extends JComboBox implements SupportListener {

  public OverlayMenu () {
    super (OverlayList.getList().toArray());
    OverlayList.getList().addSupportListener (this);
  }

  public void itemAdded (SupportEvent ev) {
    addItem (ev.getItem());
  }
}
