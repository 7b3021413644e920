/*
 * Loads the menu label XML from the test class path and checks CommonShortcuts.CLEAR_NAME against
 * its "clear" entry. It then checks that CommonShortcuts.get has no entry for that name.
 */
package gov.nasa.giss.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

public class CommonShortcutsTest {

    /** The clear name is the Edit menu's Clear label, and it does not take the paste shortcut. */
    @Test
    public void clearIsNotAPasteEntry() throws Exception {
        Properties menus = new Properties();
        menus.loadFromXML(getClass().getResourceAsStream("/gov/nasa/giss/panoply/resources/PanMenus.xml"));
        assertEquals(menus.getProperty("clear"), CommonShortcuts.CLEAR_NAME);
        assertNull(CommonShortcuts.get(CommonShortcuts.CLEAR_NAME));
    }
}
