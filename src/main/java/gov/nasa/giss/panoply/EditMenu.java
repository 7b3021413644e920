/*
 * Fills the Edit menu from property keys: a disabled undo item, cut, copy, paste, a disabled clear
 * item and select-all, plus a preferences item on systems other than macOS.
 */
package gov.nasa.giss.panoply;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The Edit menu for Panoply.
*/
public class EditMenu
   extends AbstractPanMenu
{
   EditMenu() {
      super("edit-menu");
      // Undo and clear are built but disabled, so they show without acting.
      add(makeFocusedItemFromProperties("undo-action", "undo")).setEnabled(false);

      addSeparator();
      add(makeFocusedItemFromProperties("cut-to-clipboard", "cut")).setEnabled(true);
      add(makeFocusedItemFromProperties("copy-to-clipboard", "copy")).setEnabled(true);
      add(makeFocusedItemFromProperties("paste-from-clipboard", "paste")).setEnabled(true);
      add(makeItemFromProperties("clear", null)).setEnabled(false);
      add(makeFocusedItemFromProperties("select-all", "select-all")).setEnabled(true);

      // On macOS the preferences item is left out of this menu.
      if(!isMacOS) {
         addSeparator();
         add(makeItemFromProperties("show-preferences", new AbstractAction() {
            public void actionPerformed(ActionEvent b) {
               // The frame is restored from minimized state, brought to the front and shown, so
               // the item also works when the window is iconified or hidden.
               PreferencesFrame.findFrame().setState(Frame.NORMAL);
               PreferencesFrame.findFrame().toFront();
               PreferencesFrame.findFrame().setVisible(true);
               }
            })).setEnabled(true);
      }
   }
}
