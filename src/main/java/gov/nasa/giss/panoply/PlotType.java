/*
 * Provides three fixed plot kinds; the private constructor allows no others, so comparing with ==
 * is enough, and toString gives the display label.
 */
package gov.nasa.giss.panoply;

/** The kinds of 2D plot; compared with ==. */
public class PlotType {

	public static final PlotType LON_LAT_TYPE  = new PlotType("Lon-Lat");
	public static final PlotType LAT_VERT_TYPE = new PlotType("Lat-Vert");
	public static final PlotType TIME_LAT_TYPE = new PlotType("Time-Lat");

	private String name;

	private PlotType(String name) { this.name = name; }

	public String toString() { return name; }
}
