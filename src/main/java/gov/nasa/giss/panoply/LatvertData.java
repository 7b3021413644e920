/*
 * Maps a latitude-vertical variable onto the image grid. vertCells and vert give each level's
 * centre and bounds in the units of the chosen scheme. findEdges sets the latitude and vertical
 * edges from them, and regrid passes them, with the latitude axis values and bounds, to
 * regridCells. describeData turns a pixel back into latitude and level and reports the nearest
 * cell of each shown array. Changing the scheme rebuilds the grid and tells listeners.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;
import gov.nasa.giss.text.PrintfFormat;

import ucar.units.Converter;

/**
 * Regrids latitude-vertical data: column 0 is 90N, the last column 90S; rows run from
 * getVertBound(true) at the top to getVertBound(false) at the bottom in the units of the vertical
 * axis scheme. "Grid Point Index" puts level i between i and i+1 (level 1 at the top); the value
 * schemes put the smallest value (or its log10) at the top.
 */
public class LatvertData extends AbstractData2D implements PanConstants {

	/**
	 * Shared formatter for vertical values in the readout.
	 */
	private static final PrintfFormat vertFormatter = new PrintfFormat("%G");

	private String vertScheme = VERT_SCALAR;
	private double topBound;

	public LatvertData(NcVariablePlottable2D v, PlotLayout layout) {
		this(v, layout.getDataSize().width, layout.getDataSize().height);
	}

	public LatvertData(NcVariablePlottable2D v, int width, int height) {
		super(v, width, height);
	}

	public String getVertAxisScheme() { return vertScheme; }

	/** One of VERT_INDEX, VERT_SCALAR, VERT_LOG10; regrids and fires when it changes. */
	public void setVertAxisScheme(String scheme) {
		// When the scheme is the same, there is nothing to redo.
		if (scheme.equals(vertScheme)) return;
		// The scheme and invalidate(-1) change together under the object's lock; listeners are
		// told only after the lock is released.
		synchronized (this) {
			vertScheme = scheme;
			invalidate(-1);
		}
		fireDataChanged();
	}

	/** Vertical value at the top (true) or bottom edge of the grid, in scheme units. */
	public double getVertBound(boolean top) {
		double[][] b = vertCells(getYAxis())[1];
		// In the index scheme the top is 0 and the bottom is n, the level count.
		if (vertScheme.equals(VERT_INDEX)) return top ? 0 : b.length;
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
		for (int i=0; i<b.length; i++) {
			// Takes the extremes of both bounds of every level, so neither the axis order nor the
			// order within a bound pair matters. Pressure bounds from 1000 to 10 give a top of 10
			// and a bottom of 1000, or 1 and 3 in log10.
			lo = Math.min(lo, Math.min(b[i][0], b[i][1]));
			hi = Math.max(hi, Math.max(b[i][0], b[i][1]));
		}
		return top ? lo : hi;
	}

	/** Centres ([0][0][i]) and bounds ([1][i]) of the levels of a in scheme units. */
	private double[][][] vertCells(NcPlotAxis a) {
		int n = a.getSize();
		// The centres are wrapped in a one-row array so they fit the same double[][][] as the
		// bounds.
		double[][] c = new double[1][n], b = new double[n][2];
		for (int i=0; i<n; i++) {
			c[0][i] = vert(a, i, -1);
			b[i][0] = vert(a, i, 0);
			b[i][1] = vert(a, i, 1);
		}
		return new double[][][] { c, b };
	}

	/** Centre (k = -1) or bound k of level i in scheme units. */
	private double vert(NcPlotAxis a, int i, int k) {
		// For level i = 2 the centre is 2.5 and the bounds are 2 and 3.
		if (vertScheme.equals(VERT_INDEX)) return (k < 0) ? i + 0.5 : i + k;
		double v = (k < 0) ? a.valueAt(i) : a.boundsAt(i, k);
		if (!vertScheme.equals(VERT_LOG10)) return v;
		// a bound at or below 0 has no logarithm: the level's centre stands in for it
		return (v > 0) ? Math.log10(v) : Math.log10(a.valueAt(i));
	}

	protected void findEdges() {
		topBound = getVertBound(true);
		// Column 0 is latitude 90 and the last column is -90.
		leftBound = 90;
		rightBound = -90;
		// Uses the vertical extremes from getVertBound for the top and bottom.
		setPixelCentres(topBound, getVertBound(false));
	}

	protected void regridNoInterpolate(NcVariablePlottable v, Converter cvt, double[] data) {
		regrid((NcVariablePlottable2D)v, cvt, data, false);
	}

	protected void regridInterpolate(NcVariablePlottable v, Converter cvt, double[] data) {
		regrid((NcVariablePlottable2D)v, cvt, data, true);
	}

	private void regrid(NcVariablePlottable2D v, Converter cvt, double[] data, boolean interpolate) {
		NcPlotAxis x = v.getXAxis();
		double[][][] y = vertCells(v.getYAxis());
		// x supplies the latitude centres and bounds; y[0][0] holds the level centres and y[1]
		// their bounds.
		regridCells(v, cvt, data, interpolate, x.getValues(), x.getBounds(), false, y[0][0], y[1]);
	}

	/**
	 * Mouse readout at image pixel (x,y). With zonalDirection SOUTH_AT_LEFT the image is shown
	 * mirrored, so the column is read from the other side.
	 */
	public void describeData(StringBuffer sb, int x, int y, int zonalDirection) {
		// Mirrors the column so the reading follows the image as shown.
		if (zonalDirection == SOUTH_AT_LEFT) x = dstWidth - x;
		double lat = leftBound + x/xPixPer;
		// vs is in scheme units; in VERT_LOG10 a vs of 2 is level 100.
		double vs = topBound + y/yPixPer;
		boolean index = vertScheme.equals(VERT_INDEX);
		double level = vertScheme.equals(VERT_LOG10) ? Math.pow(10, vs) : vs;

		sb.append("Point: ");
		appendLatitude(sb, lat);
		// The index readout numbers levels from 1, so vs = 2.3 is level 3.
		sb.append(", ").append(index ? "level " + (int)Math.floor(vs + 1) : vertFormatter.sprintf(level)).append("\n");
		for (int i=0; i<2; i++) {
			// Arrays not shown in the plot are left out.
			if (!isShown(i)) continue;
			NcVariablePlottable2D v = (NcVariablePlottable2D)srcVars[i];
			NcPlotAxis vaxis = v.getYAxis();
			int xindex = v.getXAxis().findNearestIndex(lat);
			// The index scheme takes row floor(vs), which is 2 for vs = 2.3, the level shown above
			// as 3. Other schemes search the axis for the nearest value.
			int yindex = index ? (int)Math.floor(vs) : vaxis.findNearestIndex(level);
			// A row past the last level is turned into -1 and reported as outside the array.
			if (yindex >= vaxis.getSize()) yindex = -1;
			sb.append("Array ").append(i+1).append(": ");
			if (xindex < 0 || yindex < 0) {
				sb.append(" Outside Array Bounds : col = ").append(xindex).append(", row = ").append(yindex).append("\n");
				continue;
			}
			// Cell numbers are shown counting from 1.
			sb.append("cell [").append(xindex+1).append(", ").append(yindex+1).append("] at [");
			appendLatitude(sb, v.getXAxis().valueAt(xindex));
			sb.append(", ").append(vertFormatter.sprintf(vaxis.valueAt(yindex)));
			appendValue(sb, v, xindex, yindex);
		}
	}
}
