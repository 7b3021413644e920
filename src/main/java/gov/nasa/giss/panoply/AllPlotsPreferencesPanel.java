/*
 * Builds the preference tab of plot defaults as labelled rows stacked top to bottom. Each control
 * is made by the inherited helpers from the name of the setting it edits.
 */
package gov.nasa.giss.panoply;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * "All Plots" tab: the colorbar, scale format and interpolation every new plot starts with.
 */
public class AllPlotsPreferencesPanel extends AbstractPreferencesPanel implements PanConstants {

    JComboBox colorbarMenu;
    JComboBox formatMenu;

    public AllPlotsPreferencesPanel() {
        super(PlotType.LON_LAT_TYPE, null);
        colorbarMenu = makeMenu(new ColorbarMenu(), "colorbar", false);
        // Reverse sits on the colorbar row, and its setting name colorbarFlip is the same one
        // ColorControls uses.
        addRow("Colorbar: ", new JComponent[] {colorbarMenu, makeCheckBox("Reverse", "colorbarFlip")});
        formatMenu = makeMenu(new JComboBox(SCALE_FORMATS), "scaleFormat", false);
        addRow("Scale Number Format: ", formatMenu);
        addRow(null, makeCheckBox("Interpolate", "interpolate"));
        // The glue takes the spare height, so the rows stay at the top.
        add(Box.createVerticalGlue());
    }
}
