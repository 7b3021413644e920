/*
 * Regrids a 2D longitude-latitude variable onto the output pixel grid kept by AbstractData2D.
 * findEdges picks the extent: the globe, or the regional window when regional mode is on. Both
 * regrid entry points pass the source axes' values and cell bounds to regridCells. The window and
 * the mode are shared state changed under the object's lock, and a change that affects the extent
 * invalidates the cached grid so the next read rebuilds it. getRowAverage and describeData read
 * the result back.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import java.awt.geom.Point2D;

import ucar.units.Converter;

/**
 * Regrids lon-lat data onto an equirectangular grid: globally from -180 (column 0) to 180 and
 * 90 (row 0) to -90, or in regional mode over the regional window. Source longitudes match
 * modulo 360, and interpolation wraps across the seam of a global source.
 */
public class LonlatData extends AbstractData2D {

	/**
	 * When false, the window edges below are kept but ignored by findEdges.
	 */
	private boolean regional = false;
	/**
	 * The default window equals the globe, so turning on regional mode before any setRegionalEdges
	 * call gives the same extent.
	 */
	private double west = -180, north = 90, east = 180, south = -90;

	public LonlatData(NcVariablePlottable2D v, PlotLayout layout) {
		this(v, layout.getDataSize().width, layout.getDataSize().height);
	}

	public LonlatData(NcVariablePlottable2D v, int width, int height) {
		super(v, width, height);
	}

	protected void findEdges() {
		// In regional mode west 150 and east 210 give a single 60-degree strip across the 180
		// meridian.
		leftBound = regional ? west : -180;
		rightBound = regional ? east : 180;
		double top = regional ? north : 90, bottom = regional ? south : -90;
		setPixelCentres(top, bottom);
	}

	protected void regridNoInterpolate(NcVariablePlottable v, Converter cvt, double[] data) {
		// Both entry points share one routine that differs only in the interpolate flag.
		regrid((NcVariablePlottable2D)v, cvt, data, false);
	}

	protected void regridInterpolate(NcVariablePlottable v, Converter cvt, double[] data) {
		regrid((NcVariablePlottable2D)v, cvt, data, true);
	}

	private void regrid(NcVariablePlottable2D v, Converter cvt, double[] data, boolean interpolate) {
		NcPlotAxis x = v.getXAxis(), y = v.getYAxis();
		regridCells(v, cvt, data, interpolate, x.getValues(), x.getBounds(), true, y.getValues(), y.getBounds());
	}

	/**
	 * Uses the regional window (true) or the whole globe. Does nothing when unchanged and tells no
	 * listener: the grid is rebuilt on the next read.
	 */
	public void setRegionalGrid(boolean b) {
		// An unchanged mode returns before invalidate, so the cached grid is kept.
		if (b == regional) return;
		synchronized (this) {
			regional = b;
			invalidate(-1);
		}
	}

	/** Sets the regional window; east may exceed 180. In regional mode the data change is fired. */
	public void setRegionalEdges(double west, double north, double east, double south) {
		synchronized (this) {
			this.west = west;
			this.north = north;
			this.east = east;
			this.south = south;
			// Outside regional mode the new window is only stored, with nothing invalidated or
			// fired, because the global extent does not use it.
			if (!regional) return;
			invalidate(-1);
		}
		// Listeners are called after the lock is released.
		fireDataChanged();
	}

	/** {west, north, east, south} of the regional window (the globe until set). */
	public double[] getRegionalEdges() {
		// A new array on each call, so a caller can change it without touching the window.
		return new double[] { west, north, east, south };
	}

	/** Mean of the valid values of output row (0 = top); NaN if none. */
	public double getRowAverage(int row) {
		// Example: a row of 2, NaN, 4 gives (2+4)/2 = 3, because invalid cells are skipped rather
		// than counted as zero.
		double sum = 0;
		int n = 0;
		for (int x=0; x<dstWidth; x++) {
			double v = valueAt(x, row);
			if (Double.isNaN(v)) continue;
			sum += v;
			n++;
		}
		return (n == 0) ? Double.NaN : sum/n;
	}

	/** Mouse readout: the point, then the cell and value of each shown array. */
	public void describeData(StringBuffer sb, Point2D.Double lonLat) {
		sb.append("Point: ");
		appendLon(sb, lonLat.x);
		sb.append(", ");
		appendLatitude(sb, lonLat.y);
		sb.append("\n");
		// There are at most two source arrays, at indices 0 and 1, and an array that is not shown
		// is skipped.
		for (int i=0; i<2; i++) {
			if (!isShown(i)) continue;
			NcVariablePlottable2D v = (NcVariablePlottable2D)srcVars[i];
			// Longitude picks the source cell whose bounds hold the point, and latitude picks the
			// nearest centre. A negative index from either one sends the array to the
			// out-of-bounds line.
			int xindex = cellOf(lonLat.x, v.getXAxis().getBounds(), true);
			int yindex = v.getYAxis().findNearestIndex(lonLat.y);
			sb.append("Array ").append(i+1).append(": ");
			if (xindex < 0 || yindex < 0) {
				sb.append(" Outside Array Bounds : col = ").append(xindex).append(", row = ").append(yindex).append("\n");
				continue;
			}
			// Cell indices are shown 1-based, so source cell 0 prints as 1.
			sb.append("cell [").append(xindex+1).append(", ").append(yindex+1).append("] at [");
			appendLon(sb, v.getXAxis().valueAt(xindex));
			sb.append(", ");
			appendLatitude(sb, v.getYAxis().valueAt(yindex));
			appendValue(sb, v, xindex, yindex);
		}
	}

	/** Appends a longitude wrapped to -180..180 as "xx.x°E" or "xx.x°W". */
	private static void appendLon(StringBuffer sb, double lon) {
		// Wraps into [-180, 180). For example, 200 gives 200 - 360*floor(380/360) = -160, printed
		// as 160 west, and 180 becomes -180.
		lon -= 360*Math.floor((lon + 180)/360);
		if (lon < 0) sb.append(degFormat.format(-lon)).append("\u00B0W");
		else sb.append(degFormat.format(lon)).append("\u00B0E");
	}
}
