/*
 * Extends JMenu with linear searches of its direct menu components, matching either the component
 * name or the item text.
 */
package gov.nasa.giss.gui.menu;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu whose items can be looked up by component name or by text.
 */
public class GMenu extends JMenu {

    public GMenu(String text) {
        super(text);
    }

    /**
     * First direct item whose name equals name, or null.
     */
    public JMenuItem getItemByName(String name) {
        for (int i = 0; i < getMenuComponentCount(); i++) {
            Component c = getMenuComponent(i);
            // The instanceof check skips separators and other components that are not items. A
            // submenu is itself a JMenuItem, so it can match, but the items inside it are not
            // searched. name must not be null, since equals is called on it.
            if (c instanceof JMenuItem && name.equals(c.getName()))
                return (JMenuItem) c;
        }
        return null;
    }

    /**
     * First direct item whose text equals text, or null.
     */
    public JMenuItem getItemByText(String text) {
        for (int i = 0; i < getMenuComponentCount(); i++) {
            Component c = getMenuComponent(i);
            // text must not be null. An item whose text is null never matches.
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        }
        return null;
    }
}
