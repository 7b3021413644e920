package gov.nasa.giss.panoply;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * Colors tab: colorbar, its reversal, the colour of invalid cells and the contour lines. It
 * follows reversals made elsewhere (Plot menu, palette).
 */
public class ColorControls extends AbstractControlsPanel implements PanConstants, PlotListener {

  private JCheckBox flipCB;

  ColorControls (AbstractPlot plot, PanMenuBar mbar) {
    super (plot, null);
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);
    setName ("colors-controls");

    flipCB = makeCheckBox ("Reverse", "colorbarFlip");
    add (row ("Colorbar: ", makeMenu (new ColorbarMenu(), "colorbar", false)));
    add (row ("", flipCB));
    add (row ("Invalid Values: ", makeColorButton ("invalids")));
    add (row ("Contours: ", makeMenu (new JComboBox (CONTOUR_STYLES), "contour_style", false)));
    add (row ("Contour Color: ", makeColorButton ("contour_color")));
    add (row ("Contour Opacity (%): ", makeSpinner ("contour_opacity", 0, 100)));
    add (Box.createVerticalGlue());
    PanGlobals.reduceContainerFonts (this, 3);

    description.addPlotListener (this);
  }

  public void plotChanged (PlotEvent ev) {
    if ("colorbarFlip".equals (ev.getMessage()))
      flipCB.setSelected (description.getBoolean ("colorbarFlip"));
  }

  public void flush() {
    if (description != null) description.removePlotListener (this);
    super.flush();
  }
}
