/*
 * Maps menu item labels to keyboard shortcuts for the current platform. A static initializer fills
 * one shared hash table once, when the class loads; each key is a lowercased label and each value
 * a KeyStroke that pairs a letter key with the toolkit's menu shortcut modifier. get looks labels
 * up there. The Edit and Clear labels are never put in the table, so get returns null for them.
 */
package gov.nasa.giss.gui;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.KeyStroke;

/**
 * Keyboard shortcuts for common menu items, looked up by the item's name.
 * 
 */
public class CommonShortcuts 
{

    // keyboard shortcut is command modifier for most platforms
    private static final int SHORTCUT_MASK =
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();    

     
    /**
     * The labels also serve as lookup keys, and get ignores case, so "quit" finds the same stroke
     * as "Quit".
     */
    public static final String QUIT_NAME     = "Quit";
    public static final String NEW_NAME      = "New";
    public static final String OPEN_NAME     = "Open";
    public static final String CLOSE_NAME    = "Close";
    public static final String SAVE_NAME     = "Save";
    public static final String SAVEAS_NAME   = "Save As\u2026";
    /**
     * Page Setup and Print both use P; Page Setup adds Shift so the two strokes differ. Save As
     * and Redo use Shift the same way.
     */
    public static final String PAGESETUP_NAME = "Page Setup\u2026";
    public static final String PRINT_NAME    = "Print\u2026";
    public static final String UNDO_NAME     = "Undo";
    public static final String REDO_NAME     = "Redo";
    public static final String EDIT_NAME     = "Edit";
    public static final String CUT_NAME      = "Cut";
    public static final String COPY_NAME     = "Copy";
    public static final String PASTE_NAME    = "Paste";
    public static final String SELECTALL_NAME = "Select All";
    public static final String CLEAR_NAME    = "Clear";

    /**
     * Only one of Minimize and Preferences ever gets an entry, chosen by the mrj.version check in
     * the static block.
     */
    public static final String MINIMIZE_NAME = "Minimize";
    public static final String PREFERENCES_NAME = "Preferences\u2026";

    /**
     * Values are always KeyStroke objects, which is what makes the cast in get hold.
     */
    private static Hashtable keystrokesHash = new Hashtable();

    static {
        // QUIT
        keystrokesHash.put(QUIT_NAME.toLowerCase(), 
            KeyStroke.getKeyStroke(KeyEvent.VK_Q, 
            SHORTCUT_MASK));
        // NEW
        keystrokesHash.put(NEW_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_N, 
            SHORTCUT_MASK));
        // OPEN
        keystrokesHash.put(OPEN_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_O, 
            SHORTCUT_MASK));    
        // CLOSE
        keystrokesHash.put(CLOSE_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_W, SHORTCUT_MASK));
        // SAVE
        keystrokesHash.put(SAVE_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_S, 
            SHORTCUT_MASK));    
        // PAGE SETUP
        keystrokesHash.put(PAGESETUP_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_P, 
            SHORTCUT_MASK | InputEvent.SHIFT_MASK));
        // SAVE AS
        keystrokesHash.put(SAVEAS_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_S,
            SHORTCUT_MASK | InputEvent.SHIFT_MASK));    
        // PRINT
        keystrokesHash.put(PRINT_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_P, 
            SHORTCUT_MASK));
        // UNDO
        keystrokesHash.put(UNDO_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
            SHORTCUT_MASK));        
        // REDO
        keystrokesHash.put(REDO_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
            SHORTCUT_MASK | InputEvent.SHIFT_MASK));    
        // COPY
        keystrokesHash.put(COPY_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_C, 
            SHORTCUT_MASK));        
        // CUT
        keystrokesHash.put(CUT_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_X,
            SHORTCUT_MASK));    
        // PASTE
        keystrokesHash.put(PASTE_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_V,
            SHORTCUT_MASK));    
        // SELECT ALL
        keystrokesHash.put(SELECTALL_NAME.toLowerCase(),
            KeyStroke.getKeyStroke(KeyEvent.VK_A,
            SHORTCUT_MASK));        
        // MINIMIZE    
        if (System.getProperty("mrj.version") != null) {
            // When mrj.version is set, Minimize gets M and Preferences gets no entry. Otherwise
            // Preferences gets K and Minimize gets none.
            keystrokesHash.put(MINIMIZE_NAME.toLowerCase(),
                    KeyStroke.getKeyStroke(KeyEvent.VK_M,
                    SHORTCUT_MASK));
        } else {
            // PREFS
            keystrokesHash.put(PREFERENCES_NAME.toLowerCase(),
               KeyStroke.getKeyStroke(KeyEvent.VK_K, SHORTCUT_MASK));
        }
   }
   
    /**
     * Returns the stroke stored under the lowercased name, or null when there is none.
     */
    public static KeyStroke get(String name) {
        // KeyStroke hash on name
        KeyStroke keystroke = null;
        // A null name makes toLowerCase throw; the catch turns that into a null result instead of
        // an exception.
        try {
            keystroke =
                (KeyStroke) keystrokesHash.get(name.toLowerCase());
        } catch (Exception exc) {
            // unknown or null name: no shortcut
        }
        return keystroke;
    }

}
