/*
 * Plots a variable along two different dimensions. The y axis is built here, with latitude allowed
 * to reverse, before the first read, so that readSlice stores rows in the axis's order.
 */
package gov.nasa.giss.netcdf;

import java.io.IOException;

import ucar.nc2.Variable;

/**
 * A variable plotted along two dimensions. A latitude y axis runs north to south: a file's
 * ascending latitude is reversed, values and bounds together.
 */
public class NcVariablePlottable2D extends NcVariablePlottable {
	public NcVariablePlottable2D(NcDataset dataset, Variable v, int xDim, int yDim) throws IOException {
		super(dataset, v, xDim, yDim);
		// Checked after the base has built its choosers, but before any read.
		if( xDim == yDim )
			throw new IllegalArgumentException("x and y are the same dimension");
		// Must come before readSlice, which looks at yAxis to decide whether to flip rows.
		yAxis = makeAxis(v.getDimension(yDim), true);
		readSlice();
	}

	public NcPlotAxis getYAxis() {
		return yAxis;
	}

	/** The value at x-axis index x and y-axis index y of the current slice; NaN where missing. */
	public double valueAt(int x, int y) {
		// Rows are xAxis.getSize() values long, e.g. with 4 columns, x = 1 and y = 2 is element 9.
		return data[x + xAxis.getSize()*y];
	}

	/** The mean of the non-missing values of row y, or NaN when there are none. */
	public double rowAverageOf(int y) {
		double sum = 0;
		int n = 0;
		for(int x=0;x<xAxis.getSize();x++) {
			double v = valueAt(x, y);
			if( !isMissingValue(v) ) {
				sum += v;
				n++;
			}
		}
		return (n == 0) ? Double.NaN : sum/n;
	}

	/** The value at the edge beyond column x of row y: the mean of the row's two end cells. */
	public double rowAverageOf(int x, int y) {
		// The x argument is not used. A missing value at either end makes the result NaN, since
		// NaN propagates through the sum.
		return (valueAt(0, y) + valueAt(xAxis.getSize()-1, y)) / 2;
	}
}
