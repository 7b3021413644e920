/*
 * Adds two spinner rows for time-lat defaults, using the same keys and ranges as the opacity and
 * time-division spinners in TimelatGridControls.
 */
package gov.nasa.giss.panoply;

/**
 * Defaults of new time-lat plots; the preferences window gives it its titled border.
 */
public class TimelatPreferencesPanel extends AbstractPreferencesPanel {

    public TimelatPreferencesPanel() {
        super(PlotType.TIME_LAT_TYPE, null);
        addRow("Grid Opacity (%): ", makeSpinner("tl_grid_opacity", 0, 100));
        addRow("Time Divisions: ", makeSpinner("tl_xaxis_major_div", 1, 25));
    }
}
