/*
 * Base of the application menus. A menu or item is labelled from the menu bundle by its key, takes
 * that key as its component name, and gets an accelerator looked up by its text. When an item is
 * given an Action, the action's properties are applied, but an action without a name leaves the
 * bundle text in place.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.CommonShortcuts;
import gov.nasa.giss.gui.GuiGlobals;
import gov.nasa.giss.gui.menu.GCheckBoxMenuItem;
import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Base of the application's menus. Menu and item texts come from the menu bundle, keyed by the
 * name each menu or item is given; shortcuts are looked up by that text.
 */
public abstract class AbstractPanMenu extends GMenu {

   protected static final boolean isMacOS = GuiGlobals.isMacintosh();
   protected static final XmlPropertiesBundle MENU_PROPERTIES
      = XmlPropertiesBundle.getBundle("gov.nasa.giss.panoply.resources.PanMenus");

   protected AbstractPanMenu(String name) {
      // The key both finds the label and stays on the menu as its name.
      super(MENU_PROPERTIES.getString(name));
      setName(name);
   }

   protected JMenuItem makeItemFromProperties(String key, Action a) {
      JMenuItem item = new JMenuItem() {
         protected void configurePropertiesFromAction(Action act) {
            String text = getText();
            // setAction applies the action's NAME as text; when that name is missing or empty, the
            // bundle text saved beforehand is restored.
            super.configurePropertiesFromAction(act);
            if (!hasName(act)) setText(text);
         }
      };
      // setUp sets the bundle text before the action, so that text is the one saved above.
      return setUp(item, key, a);
   }

   protected GCheckBoxMenuItem makeCheckBoxItemFromProperties(String key, Action a) {
      GCheckBoxMenuItem item = new GCheckBoxMenuItem(MENU_PROPERTIES.getString(key)) {
         protected void configurePropertiesFromAction(Action act) {
            String text = getText();
            super.configurePropertiesFromAction(act);
            if (!hasName(act)) setText(text);
         }
      };
      setUp(item, key, a);
      return item;
   }

   /**
    * Makes an item that runs the action named actionName of the component that has the focus,
    * e.g. "copy" of a text field. Tables name select-all "selectAll". Nothing happens if the
    * focused component has no such action.
    */
   protected JMenuItem makeFocusedItemFromProperties(String key, final String actionName) {
      return makeItemFromProperties(key, new AbstractAction() {
         public void actionPerformed(ActionEvent ev) {
            // A menu takes only temporary focus, so the permanent owner is the component that was
            // focused before the menu opened.
            Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            if (!(owner instanceof JComponent)) return;
            Action a = ((JComponent) owner).getActionMap().get(actionName);
            // Falls back to "selectAll" because some components, tables among them, use that name
            // for select-all.
            if (a == null && actionName.equals("select-all")) a = ((JComponent) owner).getActionMap().get("selectAll");
            if (a != null) a.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, actionName));
         }
      });
   }

   /** An action without a name leaves the item's bundle text in place. */
   private static boolean hasName(Action a) {
      if (a == null) return true;
      Object name = a.getValue(Action.NAME);
      return name != null && !name.toString().isEmpty();
   }

   private static JMenuItem setUp(JMenuItem item, String key, Action a) {
      item.setText(MENU_PROPERTIES.getString(key));
      if (a != null) item.setAction(a);
      item.setName(key);
      // Looked up by the item's final text, which with a named action is the action's name.
      KeyStroke ks = CommonShortcuts.get(item.getText());
      if (ks != null) item.setAccelerator(ks);
      return item;
   }
}
