package gov.nasa.giss.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JRadioButtonMenuItem;

import org.junit.Test;

public class GMenuTest {

    /** A named toggle item is found by name, and its action sees the state after the click. */
    @Test
    public void toggleItemFoundByName() {
        GMenu menu = new GMenu("Plot");
        GCheckBoxMenuItem item = new GCheckBoxMenuItem("Interpolate");
        item.setName("interpolate");
        menu.add(item);
        final boolean[] seen = new boolean[2];
        item.setAction(new AbstractAction("Interpolate") {
            public void actionPerformed(ActionEvent e) {
                seen[0] = true;
                seen[1] = ((AbstractButton) e.getSource()).isSelected();
            }
        });
        assertSame(item, menu.getItemByName("interpolate"));
        assertSame(item, menu.getItemByText("Interpolate"));
        assertNull(menu.getItemByName("nothing"));
        assertTrue(menu.getItemByName("interpolate") instanceof JRadioButtonMenuItem);
        item.doClick();
        assertTrue(seen[0] && seen[1]);
        item.doClick();
        assertEquals(false, item.isSelected());
    }
}
