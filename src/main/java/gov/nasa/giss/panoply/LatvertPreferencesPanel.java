/*
 * Shows two lat-vertical defaults that PlotDescription reads by the same keys for new plots: the
 * zonal direction, and the grid opacity, which the spinner keeps between 0 and 100.
 */
package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/**
 * Defaults of new lat-vert plots; the preferences window gives it its titled border.
 */
public class LatvertPreferencesPanel extends AbstractPreferencesPanel implements PanConstants {

    public LatvertPreferencesPanel() {
        super(PlotType.LAT_VERT_TYPE, null);
        addRow("Direction: ", makeMenu(new JComboBox(ZONE_DIRECTION_NAMES), "lvZonalDirection", true));
        addRow("Grid Opacity (%): ", makeSpinner("lvGridOpacity", 0, 100));
    }
}
