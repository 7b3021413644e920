package gov.nasa.giss.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class GuiGlobalsTest {

    /** Each component gets smaller once, also one whose font is inherited from its parent. */
    @Test
    public void reduceContainerFontsOncePerComponent() {
        JPanel panel = new JPanel();
        panel.setFont(new Font("Dialog", Font.PLAIN, 12));
        Box inherits = Box.createHorizontalBox();
        JLabel own = new JLabel("x");
        own.setFont(new Font("Dialog", Font.PLAIN, 14));
        inherits.add(own);
        panel.add(inherits);
        GuiGlobals.reduceContainerFonts(panel, 2);
        assertEquals(10f, panel.getFont().getSize2D(), 0f);
        assertEquals(10f, inherits.getFont().getSize2D(), 0f);
        assertEquals(12f, own.getFont().getSize2D(), 0f);
    }
}
