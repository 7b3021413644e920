/*
 * Fills the chooser with the font family names the local graphics environment reports when it is
 * created; fonts installed later are not listed.
 */
package gov.nasa.giss.panoply;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

/**
 * Chooser of the font family names available on this system.
 */
public class FontMenu extends JComboBox {

  public FontMenu () {
    super (GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
  }
}
