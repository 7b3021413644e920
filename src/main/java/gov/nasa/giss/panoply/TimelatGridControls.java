/*
 * Lays out a column of labelled rows, each editor made by an inherited helper from a time-lat grid
 * description key. The spinners limit opacity to 0..100 and both division counts to 1..25. The
 * text field edits the time label pattern with 12 columns.
 */
package gov.nasa.giss.panoply;

import javax.swing.Box;
import javax.swing.BoxLayout;

/** Grid tab of a time-lat plot. */
public class TimelatGridControls extends AbstractControlsPanel {

  TimelatGridControls (AbstractPlot plot, TimelatData data) {
    super (plot, data);
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);
    add (row ("Grid Color: ", makeColorButton ("tl_grid_color")));
    add (row ("Grid Opacity (%): ", makeSpinner ("tl_grid_opacity", 0, 100)));
    add (row ("Time Divisions: ", makeSpinner ("tl_xaxis_major_div", 1, 25)));
    add (row ("Time Subdivisions: ", makeSpinner ("tl_xaxis_minor_div", 1, 25)));
    add (row ("Time Label Pattern: ", makeTextField ("tl_xaxis_pattern", 12)));
    // Vertical glue takes any extra height so the rows stay packed at the top.
    add (Box.createVerticalGlue());
    PanGlobals.reduceContainerFonts (this, 3);
  }
}
