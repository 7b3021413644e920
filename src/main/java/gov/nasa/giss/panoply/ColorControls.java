/*
 * Lays out the colour settings of one plot as a vertical column of labelled rows, each control
 * made by the inherited helpers from the name of the plot setting it edits.
 */
package gov.nasa.giss.panoply;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/**
 * Colors tab: colorbar, its reversal, the colour of invalid cells and the contour lines. It
 * follows changes made elsewhere (Plot menu, palette).
 */
public class ColorControls extends AbstractControlsPanel implements PanConstants {

  ColorControls (AbstractPlot plot, PanMenuBar mbar) {
    super (plot, null);
    // Y_AXIS stacking puts each row under the one before, in the order they are added.
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);
    setName ("colors-controls");

    add (row ("Colorbar: ", makeMenu (new ColorbarMenu(), "colorbar", false)));
    add (row ("", makeCheckBox ("Reverse", "colorbarFlip")));
    add (row ("Invalid Values: ", makeColorButton ("invalids")));
    add (row ("Contours: ", makeMenu (new JComboBox (CONTOUR_STYLES), "contour_style", false)));
    add (row ("Contour Color: ", makeColorButton ("contour_color")));
    // The spinner keeps the opacity between 0 and 100.
    add (row ("Contour Opacity (%): ", makeSpinner ("contour_opacity", 0, 100)));
    add (Box.createVerticalGlue());
    // Runs last, so every row added above is already inside this panel when its fonts are reduced.
    PanGlobals.reduceContainerFonts (this, 3);
  }
}
