/*
 * Factory for a Box laid out along the x axis that adds the given components in array order,
 * optionally with fixed-width struts between them.
 */
package gov.nasa.giss.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Horizontal Box filled from an array in one call.
 */
public class QuickBox extends Box {

    /**
     * Private, so instances come only from the factories.
     */
    private QuickBox() {
        super(BoxLayout.X_AXIS);
    }

    public static QuickBox createHorizontalBox(Component[] comps) {
        return createHorizontalBox(0, comps);
    }

    /**
     * Puts a strut of gap pixels between consecutive components.
     */
    public static QuickBox createHorizontalBox(int gap, Component[] comps) {
        QuickBox box = new QuickBox();
        for (int i = 0; i < comps.length; i++) {
            // No strut goes before the first component or after the last, and a gap of 0 or less
            // adds none. Example: three components with gap 5 give five children.
            if (i > 0 && gap > 0)
                box.add(Box.createHorizontalStrut(gap));
            box.add(comps[i]);
        }
        return box;
    }
}
