/*
 * Builds the same map tab, but with MapProjectionControls2 as the projection panel in place of the
 * default one.
 */
package gov.nasa.giss.panoply;

/** The map controls in the appearance palette, around MapProjectionControls2. */
public class MapControls2 extends MapControls {

  MapControls2 (LonlatPlot plot, LonlatData data) {
    super (plot, data, new MapProjectionControls2 (plot, data));
  }
}
