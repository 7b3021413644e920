/*
 * A static helper that switches one component's cursor to the platform wait cursor.
 */
package gov.nasa.giss.gui.cursor;

import java.awt.Component;
import java.awt.Cursor;

public class CursorUtilities {

    /**
     * Private, so the class is used only through its static method.
     */
    private CursorUtilities() {
    }

    /**
     * Sets the wait cursor on this component only; the caller restores the old one.
     */
    public static void setWaitCursor(Component c) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
}
