/*
 * Holds the Edit and Plot menus of a window and finds menus and items by name. The lookup walks
 * each top-level menu depth first, matches only GMenu instances by component name, and returns the
 * first match. The item lookups then delegate to the menu it finds.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** The menu bar of the application's windows. */
public class PanMenuBar extends javax.swing.JMenuBar {

   public PanMenuBar(JFrame frame) {
      add(new EditMenu());
      add(new PlotMenu(frame));
   }

   /** Runs when the window is activated. The item states are set when the menus are made. */
   public void update() {
   }

   /** Returns the menu or submenu with the given name, or null. */
   public GMenu getMenuByName(String name) {
      // Top-level menus are searched in bar order, so when names repeat the earliest match wins.
      for (int i = 0; i < getMenuCount(); i++) {
         GMenu m = findMenu(getMenu(i), name);
         if (m != null) return m;
      }
      return null;
   }

   private static GMenu findMenu(JMenu menu, String name) {
      // getMenu gives null for a bar slot that holds something other than a JMenu, hence this
      // check.
      if (menu == null) return null;
      // A menu is tested before its submenus, and a plain JMenu with a matching name is passed
      // over but still searched.
      if (menu instanceof GMenu && name.equals(menu.getName())) return (GMenu) menu;
      for (int i = 0; i < menu.getMenuComponentCount(); i++) {
         Component c = menu.getMenuComponent(i);
         if (c instanceof JMenu) {
            GMenu m = findMenu((JMenu) c, name);
            if (m != null) return m;
         }
      }
      return null;
   }

   public JMenuItem getItemByName(String menuName, String itemName) {
      GMenu m = getMenuByName(menuName);
      // A missing menu gives null rather than an exception.
      return m == null ? null : m.getItemByName(itemName);
   }

   /** Returns the item of the named menu whose text is text, or null. */
   public JMenuItem getItemByText(String menuName, String text) {
      GMenu m = getMenuByName(menuName);
      return m == null ? null : m.getItemByText(text);
   }
}
