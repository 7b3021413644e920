/*
 * Checks that choices made in the preference panels reach the shared PanPreferences object and
 * every PlotDescription built after them. It also checks that a PanPreferences tied to a file
 * keeps colorbar and overlay across a save and reload. The shared preferences outlive each test,
 * so the keys changed here are captured when the test instance is built and written back after
 * each test. A second test opens the preferences window from the menu bar and counts its tabs.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.mapping.overlay.AbstractOverlay;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesPanelsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every key a test changes must be listed here, or its new value leaks into later tests
     * through the shared preferences.
     */
    private static final String[] KEYS = {"scaleFormat", "colorbar", "llMapProjection", "llMapOverlay",
        "llMapOverlayInvert", "llRegional_width", "llRegional_height"};
    private final PanPreferences prefs = PanPreferences.getPrefs();
    /**
     * Filled by the instance initializer below; JUnit builds a new instance per test, so this
     * holds the values as they stood before that test ran.
     */
    private final Map<String, Object> saved = new HashMap<String, Object>();
    { for (String k : KEYS) saved.put(k, prefs.get(k)); }

    /** The shared preferences go back to what other tests expect. */
    @After
    public void restore() throws Exception {
        for (String k : KEYS) prefs.set(k, saved.get(k));
    }

    /**
     * Collects each item's string form so a test can check by name whether an entry is offered at
     * all.
     */
    private static List<Object> names(JComboBox m) {
        Object[] o = new Object[m.getItemCount()];
        for (int i = 0; i < o.length; i++) o[i] = m.getItemAt(i).toString();
        return Arrays.asList(o);
    }

    @Test
    public void defaultsSetInThePanelsReachTheNextPlotAndARestart() throws Exception {
        AllPlotsPreferencesPanel all = new AllPlotsPreferencesPanel();
        LonlatPreferencesPanel ll = new LonlatPreferencesPanel();
        all.formatMenu.setSelectedItem("%.2f");
        File act = tmp.newFile("grey.act");
        // A 768-byte colorbar file is written; the test only needs ColorbarList to accept it and
        // hand back an entry to select.
        java.nio.file.Files.write(act.toPath(), new byte[768]);
        Object grey = ColorbarList.getList().add(act);
        all.colorbarMenu.setSelectedItem(grey);
        ll.projectionMenu.setSelectionByName("Mollweide");
        AbstractOverlay earth = (AbstractOverlay) OverlayList.getList().findByName("Earth");
        ll.overlayMenu.setSelectedItem(earth);
        ll.invertBox.doClick();
        // The width is set straight in the preferences; the assertion below expects a height of 90
        // and both values read back together under llRegional_size.
        prefs.set("llRegional_width", Double.valueOf(40));

        // A fresh description is built after the changes, so each assertion shows that a selection
        // reached the shared defaults, not just the widget.
        PlotDescription d = new PlotDescription(PlotType.LON_LAT_TYPE);
        assertEquals("%.2f", d.getString("scaleFormat"));
        assertEquals("Mollweide", d.getString("llMapProjection"));
        assertSame(earth, d.get("llMapOverlay"));
        assertTrue(d.getBoolean("llMapOverlayInvert"));
        assertEquals(new Point2D.Double(40, 90), d.getPoint2D("llRegional_size"));
        assertSame(grey, d.get("colorbar"));

        // "None" clears the overlay; the preview cannot draw the regional map, so it is not offered.
        ll.overlayMenu.setSelectedIndex(0);
        assertNull(new PlotDescription(PlotType.LON_LAT_TYPE).get("llMapOverlay"));
        assertFalse(names(ll.projectionMenu).contains(PanConstants.REGIONAL_MAP));

        // The default overlay is the built-in outline. Colorbar and overlay are saved by name (no
        // overlay as none) and found again after a restart; unknown names give none.
        File f = new File(tmp.getRoot(), "prefs.xml");
        // A PanPreferences on a file that does not exist yet is expected to start from defaults,
        // which include the Earth overlay.
        PanPreferences p = new PanPreferences(f);
        assertSame(earth, p.get("llMapOverlay"));
        p.set("colorbar", grey);
        p.set("llMapOverlay", null);
        p.save();
        // Reading the saved file into a second instance checks that the null overlay and the
        // colorbar name both survive the round trip.
        PanPreferences q = new PanPreferences(f);
        assertNull(q.get("llMapOverlay"));
        assertSame(grey, q.get("colorbar"));
        q.setString("colorbar", "no such colorbar");
        assertNull(q.get("colorbar"));
        // This changes the shared preferences, so a new plot must fall back to a built-in
        // colorbar; restore() puts the old value back afterwards.
        prefs.setString("colorbar", "no such colorbar");
        assertNotNull("built-in colorbar", new PlotDescription(PlotType.LON_LAT_TYPE).get("colorbar"));
    }

    @Test
    public void editMenuPreferencesItemOpensTheFiveTabs() {
        javax.swing.JFrame owner = new javax.swing.JFrame();
        // The item is found by menu and item name and clicked as a user would.
        new PanMenuBar(owner).getItemByName("edit-menu", "show-preferences").doClick();
        PreferencesFrame pf = PreferencesFrame.findFrame();
        assertTrue(pf.isVisible());
        // The tabbed pane is expected as the first child of the content pane.
        assertEquals(5, ((javax.swing.JTabbedPane) pf.getContentPane().getComponent(0)).getTabCount());
        // Both frames are disposed so no window stays open for later tests.
        pf.dispose();
        owner.dispose();
    }
}
