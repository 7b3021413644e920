/*
 * Builds the pixel values of a 2D plot from one or two source arrays. Reading a value or an
 * extremum calls update through grid when the combined values are gone. update lets the subclass
 * place the pixel centres (findEdges), regrids each needed array that has no grid yet, then
 * combines the two grids per pixel and records the extrema. Subclasses regrid through regridCells:
 * locate matches pixel coordinates to source cells, fractions gives the interpolation weights, and
 * interpolateValue blends up to four corners. invalidate decides which grids survive a change.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;
import gov.nasa.giss.text.PrintfFormat;

import java.text.NumberFormat;
import java.util.Arrays;

import ucar.units.Converter;
import ucar.units.UnitFormat;
import ucar.units.UnitFormatManager;

/**
 * Regrids 2D arrays onto a dstWidth x dstHeight pixel grid (row 0 at the top) and combines them.
 * Grids are built lazily, on the first read after a change, so that subclass fields are set by
 * then. Array 2 is converted to the units of array 1 when they differ and are compatible.
 */
public abstract class AbstractData2D extends AbstractData {

	/** "xx.x" */
	protected static NumberFormat degFormat = NumberFormat.getNumberInstance();
	static {
		degFormat.setMinimumFractionDigits(1);
		degFormat.setMaximumFractionDigits(1);
	}

	private static final PrintfFormat VALUE_FORMAT = new PrintfFormat("%G");

	protected int dstWidth, dstHeight;
	/** Centre of each output row / column in grid units; set by findEdges. */
	protected double[] rowY, colX;
	protected double leftBound, rightBound, xPixPer, yPixPer;

	/**
	 * Indexed by slot; null means that array has to be regridded.
	 */
	private double[][] grids = new double[2][];
	private double[] shown;
	private double minimum, maximum;

	protected AbstractData2D(NcVariablePlottable2D v, int width, int height) {
		dstWidth = width;
		dstHeight = height;
		rowY = new double[height];
		colX = new double[width];
		setVariable(0, v);
	}

	/** Sets bounds, pixel scales, rowY and colX. */
	protected abstract void findEdges();

	protected abstract void regridNoInterpolate(NcVariablePlottable v, Converter cvt, double[] data);

	protected abstract void regridInterpolate(NcVariablePlottable v, Converter cvt, double[] data);

	public int getWidth() { return dstWidth; }

	public int getHeight() { return dstHeight; }

	public double getMinimum() { grid(); return minimum; }

	public double getMaximum() { grid(); return maximum; }

	/** Shown value at output pixel (x,y); NaN where invalid. */
	public double valueAt(int x, int y) {
		// Row-major: with a width of 100, pixel (3, 2) is element 203.
		return grid()[y*dstWidth + x];
	}

	/** X axis of array 1, or of array 2 when there is no array 1. */
	public NcPlotAxis getXAxis() {
		return (srcVars[0] != null ? srcVars[0] : srcVars[1]).getXAxis();
	}

	public NcPlotAxis getYAxis() {
		return ((NcVariablePlottable2D)(srcVars[0] != null ? srcVars[0] : srcVars[1])).getYAxis();
	}

	protected synchronized void invalidate(int slot) {
		// -2 matches neither slot, so only the combined values are dropped.
		if (slot == -1 || slot == 0) grids[0] = null;
		if (slot == -1 || slot == 1) grids[1] = null;
		shown = null;
	}

	private double[] grid() {
		// Reads the field once and, when it is absent, rebuilds it through the synchronized
		// update.
		double[] s = shown;
		if (s == null) {
			update();
			s = shown;
		}
		return s;
	}

	protected synchronized void update() {
		// Another thread may have built the values while this one waited for the lock.
		if (shown != null) return;
		findEdges();
		int n = dstWidth*dstHeight;
		for (int i=0; i<2; i++) {
			boolean needed = (i == 0) ? combination != CombinationType.ARRAY_2_ONLY
			                          : combination != CombinationType.ARRAY_1_ONLY;
			// Existing grids are reused, so after invalidate(1) only array 2 is regridded.
			if (grids[i] != null || srcVars[i] == null || !needed) continue;
			double[] g = new double[n];
			// Pixels that the regrid never sets stay NaN and count as invalid.
			Arrays.fill(g, Double.NaN);
			Converter cvt = (i == 1) ? converter() : null;
			if (interpolated) regridInterpolate(srcVars[i], cvt, g);
			else regridNoInterpolate(srcVars[i], cvt, g);
			grids[i] = g;
		}
		double[] s = new double[n];
		// Comparisons with NaN are false, so the first valid value sets both extrema: the values
		// 3, NaN and -1 give a minimum of -1 and a maximum of 3.
		minimum = maximum = Double.NaN;
		for (int k=0; k<n; k++) {
			double a1 = (grids[0] == null) ? Double.NaN : grids[0][k];
			double a2 = (grids[1] == null) ? Double.NaN : grids[1][k];
			s[k] = combination.combine(a1, a2);
			if (Double.isNaN(s[k])) continue;
			if (!(s[k] >= minimum)) minimum = s[k];
			if (!(s[k] <= maximum)) maximum = s[k];
		}
		shown = s;
	}

	/** Converter from the units of array 2 to those of array 1, or null. */
	private Converter converter() {
		if (srcVars[0] == null) return null;
		String u1 = srcVars[0].getUnits(), u2 = srcVars[1].getUnits();
		// Equal unit strings, or a missing unit on either side, need no conversion.
		if (u1 == null || u2 == null || u1.equals(u2)) return null;
		try {
			UnitFormat f = UnitFormatManager.instance();
			// Units that cannot be parsed or converted give null, and array 2 is then used as it
			// is.
			return f.parse(u2).getConverterTo(f.parse(u1));
		} catch (Exception e) {
			return null;
		}
	}

	/** Sets the pixel scales, colX and rowY from leftBound/rightBound and the top/bottom edge values. */
	protected void setPixelCentres(double top, double bottom) {
		// Pixels per grid unit. For example, bounds -180 to 180 over 720 pixels give 2, so colX[0]
		// = -179.75. Top 90 and bottom -90 over 360 rows give -2, so rowY[0] = 89.75 and the rows
		// run downward.
		xPixPer = dstWidth / (rightBound - leftBound);
		yPixPer = dstHeight / (bottom - top);
		for (int y=0; y<dstHeight; ++y)
			rowY[y] = top + (y+0.5)/yPixPer;
		for (int x=0; x<dstWidth; ++x)
			colX[x] = leftBound + (x+0.5)/xPixPer;
	}

	protected void setValue(double[] data, int x, int y, double value) {
		data[y*dstWidth + x] = value;
	}

	/**
	 * Bilinear value at fraction fx toward the right column and fy toward the lower ("Dn") row.
	 * skip is the number of missing corners: with 4 the result is NaN, otherwise the weights of
	 * the present corners are renormalised.
	 */
	protected double interpolateValue(double fx, double fy, double leftUp, double rightUp,
			double leftDn, double rightDn, NcVariablePlottable2D v, Converter cvt,
			boolean hasMissing, int skip) {
		double[] c = { leftUp, rightUp, leftDn, rightDn };
		// The weights sum to 1: fx 0.25 and fy 0.5 give 0.375, 0.125, 0.375 and 0.125.
		double[] w = { (1-fx)*(1-fy), fx*(1-fy), (1-fx)*fy, fx*fy };
		double sum = 0, wsum = 0;
		for (int i=0; i<4; i++) {
			// Skipping a corner renormalises the rest: without rightUp in the example above, the
			// sum is divided by 0.875.
			if (Double.isNaN(c[i]) || (hasMissing && v.isMissingValue(c[i]))) continue;
			sum += w[i]*c[i];
			wsum += w[i];
		}
		// wsum is also 0 when only zero-weight corners are present, for example right corners only
		// with fx 0.
		if (skip >= 4 || wsum == 0) return Double.NaN;
		double value = sum/wsum;
		return (cvt == null) ? value : cvt.convert(value);
	}

	/**
	 * Fills data from v. Pixel coordinates colX/rowY are matched to source cells with centres
	 * xc/yc and bounds xb/yb (either order); with wrapX the x values match modulo 360. Without
	 * interpolation a pixel takes its cell's value; with it, the bilinear value between the centres
	 * around it (the nearest edge cell beyond the outer centres).
	 */
	protected void regridCells(NcVariablePlottable2D v, Converter cvt, double[] data, boolean interpolate,
			double[] xc, double[][] xb, boolean wrapX, double[] yc, double[][] yb) {
		int[][] xi = locate(colX, xc, xb, wrapX, interpolate);
		int[][] yi = locate(rowY, yc, yb, false, interpolate);
		double[] fx = fractions(colX, xc, xi, wrapX), fy = fractions(rowY, yc, yi, false);
		boolean hasMissing = v.hasMissingValue();
		for (int y=0; y<dstHeight; y++) {
			// Unmatched rows and columns are left as they are, which is NaN when called from
			// update.
			if (yi[0][y] < 0) continue;
			for (int x=0; x<dstWidth; x++) {
				if (xi[0][x] < 0) continue;
				double value;
				if (interpolate) {
					double lu = v.valueAt(xi[0][x], yi[0][y]), ru = v.valueAt(xi[1][x], yi[0][y]);
					double ld = v.valueAt(xi[0][x], yi[1][y]), rd = v.valueAt(xi[1][x], yi[1][y]);
					int skip = 0;
					double[] cs = { lu, ru, ld, rd };
					for (int i=0; i<4; i++)
						if (Double.isNaN(cs[i]) || (hasMissing && v.isMissingValue(cs[i]))) skip++;
					value = interpolateValue(fx[x], fy[y], lu, ru, ld, rd, v, cvt, hasMissing, skip);
				} else {
					value = v.valueAt(xi[0][x], yi[0][y]);
					if (Double.isNaN(value) || (hasMissing && v.isMissingValue(value))) value = Double.NaN;
					else if (cvt != null) value = cvt.convert(value);
				}
				setValue(data, x, y, value);
			}
		}
	}

	private static double mod360(double d) {
		// Maps to [0, 360): -10 gives 350 and 370 gives 10.
		return d - 360*Math.floor(d/360);
	}

	/** Index of the cell whose bounds hold t, or -1. */
	protected static int cellOf(double t, double[][] b, boolean wrap) {
		for (int i=0; i<b.length; i++) {
			double lo = Math.min(b[i][0], b[i][1]), hi = Math.max(b[i][0], b[i][1]);
			// With wrap, t is in the cell when its distance east of lo, modulo 360, is under the
			// width: bounds 350..370 hold t = 5, since mod360(-345) = 15 < 20. Without wrap the
			// cell is [lo, hi).
			if (wrap ? mod360(t - lo) < hi - lo : t >= lo && t < hi) return i;
		}
		return -1;
	}

	/**
	 * For each coordinate, [0] the cell index (or the centre at or before it when interpolating)
	 * and [1] the next centre's index; -1 where nothing matches.
	 */
	private static int[][] locate(double[] t, double[] c, double[][] b, boolean wrap, boolean interpolate) {
		int n = c.length;
		// The grid counts as global when its outer bounds span 360 within 1e-3; only then does the
		// last centre pair with the first across the seam.
		boolean global = wrap && Math.abs(Math.abs(b[n-1][1] - b[0][0]) - 360) < 1e-3;
		int[][] idx = new int[2][t.length];
		for (int k=0; k<t.length; k++) {
			int i0 = -1, i1 = -1;
			if (interpolate) {
				for (int i=0; i<n && i0<0; i++) {
					int j = i + 1;
					if (j == n) {
						if (!global) break;
						j = 0;
					}
					boolean between = wrap ? mod360(t[k] - c[i]) <= mod360(c[j] - c[i])
					                       : (t[k] - c[i])*(t[k] - c[j]) <= 0 && c[i] != c[j];
					if (between) { i0 = i; i1 = j; }
				}
			}
			// Beyond the outer centres, or without interpolation, both indices are the containing
			// cell, so its fraction is 0 and that cell's value is used.
			if (i0 < 0) i0 = i1 = cellOf(t[k], b, wrap);
			idx[0][k] = i0;
			idx[1][k] = i1;
		}
		return idx;
	}

	private static double[] fractions(double[] t, double[] c, int[][] idx, boolean wrap) {
		double[] f = new double[t.length];
		for (int k=0; k<t.length; k++) {
			int i0 = idx[0][k], i1 = idx[1][k];
			if (i0 < 0 || i0 == i1) continue;
			// Centres 10 and 20 with t = 12.5 give 0.25. With wrap, centres 359.5 and 0.5 and t =
			// 0 give 0.5 / 1 = 0.5.
			f[k] = wrap ? mod360(t[k] - c[i0])/mod360(c[i1] - c[i0]) : (t[k] - c[i0])/(c[i1] - c[i0]);
		}
		return f;
	}

	/** Appends a latitude as "xx.x°N" or "xx.x°S" (0 gives N). */
	protected static void appendLatitude(StringBuffer sb, double lat) {
		// Southern latitudes print their magnitude; -0.0 is not below 0 and prints as N.
		if (lat < 0) sb.append(degFormat.format(-lat)).append("\u00B0S");
		else sb.append(degFormat.format(lat)).append("\u00B0N");
	}

	/** Appends the value of a cell and its units (left off for NaN), then a newline. */
	protected static void appendValue(StringBuffer sb, NcVariablePlottable2D v, int x, int y) {
		double data = v.valueAt(x, y);
		sb.append("], value = ").append(VALUE_FORMAT.sprintf(data));
		if (v.getUnits() != null && !Double.isNaN(data)) sb.append(" ").append(v.getUnits());
		sb.append("\n");
	}

	/** True if array i is shown by the current combination. */
	protected boolean isShown(int i) {
		// The same rule as "needed" in update.
		return srcVars[i] != null && !(i == 0 && combination == CombinationType.ARRAY_2_ONLY)
		                          && !(i == 1 && combination == CombinationType.ARRAY_1_ONLY);
	}
}
