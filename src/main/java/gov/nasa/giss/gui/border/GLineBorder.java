/*
 * Adapts MatteBorder to a left, top, right, bottom argument order.
 */
package gov.nasa.giss.gui.border;

import java.awt.Color;

import javax.swing.border.MatteBorder;

/**
 * Solid line on each side, as thick as given; the arguments run left, top, right, bottom.
 */
public class GLineBorder extends MatteBorder {

    public GLineBorder(Color color, int left, int top, int right, int bottom) {
        // MatteBorder takes top, left, bottom, right, so (c, 0, 0, 0, 1) gives a 1-pixel line
        // along the bottom only.
        super(top, left, bottom, right, color);
    }
}
