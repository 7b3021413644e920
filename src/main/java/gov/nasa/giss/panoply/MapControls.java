/*
 * Stacks the map settings of a lon-lat plot, with a projection panel above an overlay menu, an
 * overlay style row and a grid row, each bound to an llMap plot key. The caller supplies the
 * projection panel, so a subclass can choose which kind is used. flush passes down to that panel
 * before this panel's own flush.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * Map tab: the projection controls, then the overlay and the grid of the map.
 */
public class MapControls extends AbstractControlsPanel {

  /**
   * The child panel is kept here so that flush reaches it.
   */
  private AbstractControlsPanel projectionControls;

  MapControls (LonlatPlot plot, LonlatData data) {
    this (plot, data, new MapProjectionControls (plot, data));
  }

  protected MapControls (LonlatPlot plot, LonlatData data, AbstractControlsPanel projectionControls) {
    super (plot, data);
    this.projectionControls = projectionControls;
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);

    add (row ("Overlay: ", makeMenu (new OverlayMenu(), "llMapOverlay", false)));
    add (QuickBox.createHorizontalBox (2, new Component[] {
      new JLabel ("Overlay Color: "), makeColorButton ("llMapOverlayColor"),
      new JLabel (" Opacity (%): "), makeSpinner ("llMapOverlayOpacity", 0, 100),
      makeCheckBox ("Invert", "llMapOverlayInvert"), Box.createHorizontalGlue()}));
    // Grid spacing runs from 1 to 90 degrees.
    add (QuickBox.createHorizontalBox (2, new Component[] {
      new JLabel ("Grid Every (\u00B0): "), makeSpinner ("llMapGridSpacing", 1, 90),
      new JLabel (" Color: "), makeColorButton ("llMapGridColor"),
      new JLabel (" Opacity (%): "), makeSpinner ("llMapGridOpacity", 0, 100), Box.createHorizontalGlue()}));
    add (Box.createVerticalGlue());
    PanGlobals.reduceContainerFonts (this, 3);
    // The projection controls reduce their own fonts.
    add (projectionControls, 0);
    add (Box.createVerticalStrut (3), 1);
  }

  public void flush() {
    // The projection controls flush first, then this panel's own controls.
    projectionControls.flush();
    super.flush();
  }
}
