/*
 * A toggle menu item whose constructor only passes its text on to JRadioButtonMenuItem.
 */
package gov.nasa.giss.gui.menu;

import javax.swing.JRadioButtonMenuItem;

/**
 * On/off menu item. It is a JRadioButtonMenuItem outside any ButtonGroup, so each click toggles
 * it, and callers may treat it as either type.
 */
public class GCheckBoxMenuItem extends JRadioButtonMenuItem {

    public GCheckBoxMenuItem(String text) {
        super(text);
    }
}
