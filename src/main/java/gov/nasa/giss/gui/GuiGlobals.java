/*
 * Static helpers for screen bounds, platform detection and shrinking fonts; the font helper can
 * walk a whole container tree.
 */
package gov.nasa.giss.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Static helpers shared by the Swing classes.
 */
public final class GuiGlobals {

    /**
     * Private, so the class is never instantiated.
     */
    private GuiGlobals() {
    }

    /**
     * Full bounds of the default screen, taskbars included, or null when there is no screen.
     */
    public static Rectangle getMainScreenBounds() {
        // In a headless environment getDefaultScreenDevice throws HeadlessException, which the
        // catch turns into null.
        try {
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().getBounds();
        } catch (Exception exc) {
            return null;
        }
    }

    public static boolean isMacintosh() {
        // The "" default keeps this false, rather than failing, when os.name is unset.
        return System.getProperty("os.name", "").startsWith("Mac");
    }

    /**
     * Makes the component's font the given number of points smaller.
     */
    public static void reduceComponentFont(Component c, int points) {
        Font f = c.getFont();
        // A component with no font of its own returns its parent's font, or null when no ancestor
        // has one; null is skipped. getSize2D() minus an int is a float, so deriveFont picks its
        // size overload, not the int style one. Example: 12 pt less 2 gives 10 pt, and a negative
        // value enlarges the font.
        if (f != null)
            c.setFont(f.deriveFont(f.getSize2D() - points));
    }

    /**
     * Reduces the font of every component now in the container's tree, the container included.
     * Children go first, so a font inherited from the parent is reduced only once.
     */
    public static void reduceContainerFonts(Container c, int points) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            // A nested container goes through the recursive call, which reduces the container
            // itself after its own children.
            if (child instanceof Container)
                reduceContainerFonts((Container) child, points);
            else
                reduceComponentFont(child, points);
        }
        reduceComponentFont(c, points);
    }
}
