/*
 * Installs one key binding on a table and keeps no state, so the adapter object need not be kept.
 */
package gov.nasa.giss.gui.table;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Binds the platform copy keystroke of a table to its "copy" action, which puts the selected
 * cells on the clipboard, tab-separated within a row and one line per row.
 */
public class JTableKeystrokeAdapter {

    public JTableKeystrokeAdapter(JTable table) {
        // getMenuShortcutKeyMask gives Ctrl on most platforms and Command on macOS.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        // The binding is in the WHEN_FOCUSED map, so the keystroke works only while the table
        // itself has focus.
        table.getInputMap(JComponent.WHEN_FOCUSED).put(copy, "copy");
    }
}
