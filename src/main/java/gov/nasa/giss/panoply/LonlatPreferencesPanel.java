/*
 * Builds the lon-lat defaults section, writing each change straight into the shared
 * PanPreferences. The projection and overlay menus also push each choice into an OverlayPanel
 * preview, so the preview follows the current overlay through the current projection. The
 * projection row is its own box, so update can swap in a rebuilt menu at the same position.
 * Regional width and height are stored as two separate keys, which PlotDescription later joins
 * into one size.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.overlay.AbstractOverlay;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * "Lon-Lat" tab: plot type, projection, regional size and overlay of new lon-lat plots, with a
 * preview of the overlay through the projection.
 */
public class LonlatPreferencesPanel extends AbstractPreferencesPanel implements PanConstants {

    /**
     * A text entry placed at the top of the overlay menu; choosing it stores null for
     * llMapOverlay.
     */
    private static final String NO_OVERLAY = "None";

    JComboBox overlayMenu;
    JCheckBox invertBox;
    ProjectionMenu projectionMenu;
    OverlayPanel preview;
    /**
     * Kept so that update can replace the menu at child index 1, between the label and the glue.
     */
    private Box projectionRow;

    public LonlatPreferencesPanel() {
        super(PlotType.LON_LAT_TYPE, null);
        // Created before the menus whose listeners call it.
        preview = new OverlayPanel();

        addRow("Plot Type: ", makeMenu(new JComboBox(LONLAT_TYPE), "llPlotType", false));
        projectionRow = Box.createHorizontalBox();
        projectionRow.setAlignmentX(LEFT_ALIGNMENT);
        projectionRow.add(new JLabel("Projection: "));
        projectionMenu = makeProjectionMenu();
        projectionRow.add(projectionMenu);
        projectionRow.add(Box.createHorizontalGlue());
        // Caps the height at the preferred height so BoxLayout does not stretch the row
        // vertically, while the row can still widen.
        projectionRow.setMaximumSize(new Dimension(Integer.MAX_VALUE, projectionRow.getPreferredSize().height));
        add(projectionRow);
        // Width is kept within 10 to 360 degrees and height within 5 to 180, in steps of 5.
        addRow("Regional Width (\u00B0): ", new JComponent[] {makeDegreeSpinner("llRegional_width", 10, 360),
            new JLabel(" Height (\u00B0): "), makeDegreeSpinner("llRegional_height", 5, 180)});

        overlayMenu = new OverlayMenu();
        // Inserted at index 0, so None leads the list, and OverlayMenu appends later overlays
        // after the existing ones.
        overlayMenu.insertItemAt(NO_OVERLAY, 0);
        Object now = prefs.get("llMapOverlay");
        // prefs.get turns a saved name into an overlay object, or null when there is none, and
        // null selects the None entry. The selection is made before the listener is added, so
        // nothing is written back here.
        overlayMenu.setSelectedItem(now == null ? NO_OVERLAY : now);
        overlayMenu.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                Object item = overlayMenu.getSelectedItem();
                // The None string is not an overlay, so it maps to null.
                AbstractOverlay overlay = (item instanceof AbstractOverlay) ? (AbstractOverlay) item : null;
                // The object itself is stored, and save writes it with toString.
                prefs.set("llMapOverlay", overlay);
                preview.setOverlay(overlay);
            }
        });
        invertBox = makeCheckBox("Invert", "llMapOverlayInvert");
        invertBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { preview.setOverlayInverted(invertBox.isSelected()); }
        });
        addRow("Overlay: ", new JComponent[] {overlayMenu, invertBox});
        preview.setAlignmentX(LEFT_ALIGNMENT);
        add(preview);
    }

    /**
     * Favorites only, without the regional entry, which the preview cannot draw: llMapProjection
     * must stay a name ProjectionFactory knows.
     */
    private ProjectionMenu makeProjectionMenu() {
        final ProjectionMenu m = new ProjectionMenu(true, false);
        // Removed so that the saved projection can only be one of the favourites.
        m.removeItem(REGIONAL_MAP);
        // Selected before the listener is added, so restoring the saved name does not write it
        // back.
        m.setSelectionByName(prefs.getString("llMapProjection"));
        // Keeps the menu at its preferred size inside the row.
        m.setMaximumSize(m.getPreferredSize());
        m.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                String name = m.getSelectedItem().toString();
                prefs.setString("llMapProjection", name);
                preview.setProjection(name);
            }
        });
        return m;
    }

    private JSpinner makeDegreeSpinner(final String key, double min, double max) {
        // Clamps the saved value into range, because SpinnerNumberModel rejects a starting value
        // outside min..max; a saved width of 400 shows as 360. The key must hold a number as text,
        // or parseDouble throws.
        double v = Math.max(min, Math.min(max, Double.parseDouble(prefs.getString(key))));
        final JSpinner s = new JSpinner(new SpinnerNumberModel(v, min, max, 5.0));
        s.addChangeListener(new ChangeListener() {
            // The spinner's Double is stored as it is, and save writes it with toString.
            public void stateChanged(ChangeEvent e) { prefs.set(key, s.getValue()); }
        });
        return s;
    }

    /** Rebuilds the projection menu, since the favorites may have changed. */
    public void update() {
        // The old menu leaves the row, and the new one goes back at index 1, after the label.
        projectionRow.remove(projectionMenu);
        projectionMenu = makeProjectionMenu();
        projectionRow.add(projectionMenu, 1);
        // revalidate lays the row out again to fit the new menu.
        projectionRow.revalidate();
    }
}
