/*
 * Places one label at cell (0,0) and one at (2,2) of a 3 x 3 FlexingGridLayout, then shrinks the
 * grid to 2 x 2 so the second label falls outside it. Sizing and layout must then behave as if
 * only the first label were there.
 */
package com.zalrera.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class FlexingGridLayoutTest {

    /** After the grid shrinks, a single cell left outside it is skipped in sizing and layout. */
    @Test
    public void cellOutsideShrunkGridIsSkipped() {
        FlexingGridLayout layout = new FlexingGridLayout(new Dimension(3, 3));
        JPanel panel = new JPanel(layout);
        JLabel inside = new JLabel();
        inside.setPreferredSize(new Dimension(20, 10));
        JLabel outside = new JLabel();
        outside.setPreferredSize(new Dimension(30, 30));
        panel.add(inside, new Rectangle(0, 0, 1, 1));
        panel.add(outside, new Rectangle(2, 2, 1, 1));
        layout.setGridsize(2, 2);
        // The preferred size equals the inside label's 20 x 10 alone, so the 30 x 30 label adds no
        // row or column.
        assertEquals(new Dimension(20, 10), panel.getPreferredSize());
        panel.setSize(20, 10);
        // Laid out by hand at exactly the preferred size, the inside label must fill the whole
        // panel.
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 20, 10), inside.getBounds());
    }
}
