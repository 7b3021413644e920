/*
 * Builds the same scale controls as ScaleControls, passing null for the frame.
 */
package gov.nasa.giss.panoply;

/** The scale controls in the appearance palette. */
public class ScaleControls2 extends ScaleControls {

  ScaleControls2 (AbstractPlot plot, AbstractData data, PanMenuBar mbar) {
    super (null, plot, data, mbar);
  }
}
