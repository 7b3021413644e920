/*
 * Builds the controls of a lon-lat plot drawn as zonal averages: direction, line colour and grid
 * opacity. The inherited helpers bind each to its llZonal key, and the rows are stacked from the
 * top with glue below.
 */
package gov.nasa.giss.panoply;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/** Zonal Grid tab of a lon-lat plot shown as zonal averages. */
public class LonlatZonalControls extends AbstractControlsPanel implements PanConstants {

  LonlatZonalControls (AbstractPlot plot, LonlatData data) {
    super (plot, data);
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);
    add (row ("Direction: ", makeMenu (new JComboBox (ZONE_DIRECTION_NAMES), "llZonalDirection", true)));
    add (row ("Line Color: ", makeColorButton ("llZonalStrokeColor")));
    add (row ("Grid Opacity (%): ", makeSpinner ("llZonalGridOpacity", 0, 100)));
    add (Box.createVerticalGlue());
    PanGlobals.reduceContainerFonts (this, 3);
  }
}
