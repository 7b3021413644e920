/*
 * Passes its arguments unchanged to ColorControls, so the palette gets the same rows.
 */
package gov.nasa.giss.panoply;

/** The color controls in the appearance palette. */
public class ColorControls2 extends ColorControls {

  ColorControls2 (AbstractPlot plot, PanMenuBar mbar) {
    super (plot, mbar);
  }
}
