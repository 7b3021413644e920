/*
 * Plots a variable along a single dimension, with no y axis, and reads the first slice when
 * constructed.
 */
package gov.nasa.giss.netcdf;

import java.io.IOException;

import ucar.nc2.Variable;

/**
 * A variable plotted along one dimension.
 */
public class NcVariablePlottable1D extends NcVariablePlottable {
	public NcVariablePlottable1D(NcDataset dataset, Variable v, int xDim) throws IOException {
		super(dataset, v, xDim, -1);
		// The first read happens here, after the base has built the choosers; yAxis is null, so
		// rows are never flipped.
		readSlice();
	}

	/** The value at x-axis index x of the current slice; NaN where missing. */
	public double valueAt(int x) {
		// Only x is needed: with no y axis the slice has a single row.
		return data[x];
	}
}
