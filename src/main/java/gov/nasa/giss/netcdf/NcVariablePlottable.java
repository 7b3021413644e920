/*
 * Turns a variable into a slice for plotting. It keeps one slice chooser for each dimension that
 * is not plotted, and a current index for each. readSlice reads every plotted dimension whole and
 * each other dimension at its current index. A dimension whose index equals its length is read
 * whole and averaged over, ignoring missing values. The result goes into data, as x plus width
 * times y. Subclasses must set yAxis, if used, before their first readSlice.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.VariableDS;

/**
 * A variable read as plottable slices: the plotted dimensions whole, every other dimension at the
 * index of its slice chooser, or averaged when the chooser sits on its "ZonAvg" entry.
 */
public abstract class NcVariablePlottable {
	protected NcDataset dataset;
	protected VariableDS variable;
	protected NcPlotAxis xAxis;
	/** Null when only x is plotted. */
	protected NcPlotAxis yAxis;
	/**
	 * Indices into the variable's dimensions, not sizes; yDim is -1 for a one-axis plot.
	 */
	protected int xDim;
	protected int yDim;
	protected NcSliceChooser[] slicers;
	/**
	 * The index used per dimension on the next read; it starts at the chooser's selection and then
	 * changes only through setSlice.
	 */
	private int[] sliceIndex;
	/** The current slice, x + width*y; replaced whole on each read. */
	protected volatile double[] data;

	/**
	 * @param v     a variable of the dataset (a VariableDS)
	 * @param yDim  -1 when only x is plotted
	 */
	protected NcVariablePlottable(NcDataset dataset, Variable v, int xDim, int yDim) {
		this.dataset = dataset;
		variable = (VariableDS)v;
		this.xDim = xDim;
		this.yDim = yDim;
		// The x axis is never reversed; only the y axis of a 2D plot may be.
		xAxis = makeAxis(v.getDimension(xDim), false);
		int rank = v.getRank();
		slicers = new NcSliceChooser[rank];
		sliceIndex = new int[rank];
		for(int d=0;d<rank;d++) {
			// Plotted dimensions get no chooser and keep a null entry.
			if( d == xDim || d == yDim )
				continue;
			Dimension dim = v.getDimension(d);
			// A longitude chooser offers the zonal average and starts on it.
			Variable cv = dataset.findVariable(dim.getName());
			// Longitude is recognised only through a one-dimensional coordinate axis of the same
			// name; that flag is handed to the chooser.
			boolean lon = cv instanceof CoordinateAxis1D && ((CoordinateAxis1D)cv).getAxisType() == AxisType.Lon;
			slicers[d] = new NcSliceChooser(dataset, dim, lon);
			sliceIndex[d] = slicers[d].getSelectedIndex();
		}
	}

	/** A time axis for a time coordinate, else a plain axis (latitude north to south if asked). */
	protected NcPlotAxis makeAxis(Dimension dim, boolean reverseLat) {
		Variable cv = dataset.findVariable(dim.getName());
		// An axis counts as time when it is typed Time, or when its units parse as time even
		// without a calendar.
		if( cv instanceof CoordinateAxis1D && cv.isCoordinateVariable()
				&& (((CoordinateAxis1D)cv).getAxisType() == AxisType.Time
					|| NcPlotTimeAxis.makeFormatter(cv.getUnitsString(), null) != null) )
			return new NcPlotTimeAxis(dataset, dim);
		return new NcPlotAxis(dataset, dim, reverseLat);
	}

	public String getName() {
		return variable.getShortName();
	}

	public NcDataset getDataset() {
		return dataset;
	}

	/** long_name, or null. */
	public String getLongName() {
		Attribute a = variable.findAttribute("long_name");
		return (a == null) ? null : a.getStringValue();
	}

	/** The units, or null. */
	public String getUnits() {
		return variable.getUnitsString();
	}

	public NcPlotAxis getXAxis() {
		return xAxis;
	}

	/** One entry per dimension, null for the plotted ones; the same choosers on every call. */
	public NcSliceChooser[] getSlicers() {
		return slicers;
	}

	public boolean hasMissingValue() {
		return variable.hasMissing();
	}

	/** True for NaN too, which is how missing values are read. */
	public boolean isMissingValue(double d) {
		// Missing values are read as NaN, so NaN is checked first; any other value goes to the
		// variable's own missing test.
		return Double.isNaN(d) || variable.isMissing(d);
	}

	/**
	 * Reads the slice at index of the given chooser's dimension; the chooser's dimension length
	 * (its "ZonAvg" entry) averages over that dimension. The chooser itself is not changed.
	 */
	public void setSlice(NcSliceChooser chooser, int index) throws IOException {
		for(int d=0;d<slicers.length;d++) {
			// Matching is by identity, so only the chooser objects this plottable made are
			// accepted.
			if( slicers[d] == chooser ) {
				sliceIndex[d] = index;
				readSlice();
				return;
			}
		}
		throw new IllegalArgumentException("Not a slice chooser of " + getName());
	}

	/** Reads the current slice into data, averaging non-missing values over averaged dimensions. */
	protected void readSlice() throws IOException {
		int rank = variable.getRank();
		int[] origin = new int[rank];
		int[] shape = variable.getShape();
		for(int d=0;d<rank;d++) {
			// An index equal to the dimension length, the averaging entry, fails this test, so
			// that dimension is read whole and averaged below.
			if( slicers[d] != null && sliceIndex[d] < shape[d] ) {
				origin[d] = sliceIndex[d];
				shape[d] = 1;
			}
		}
		Array a;
		try {
			a = variable.read(origin, shape);
		} catch(InvalidRangeException exc) {
			// The range error is rethrown as IOException so callers handle one failure type.
			throw new IOException(exc.toString());
		}
		// After the loop above, shape holds the read extents: 1 for sliced dimensions, full length
		// for plotted and averaged ones.
		int nx = shape[xDim], ny = (yDim < 0) ? 1 : shape[yDim];
		// For a reversed latitude axis, rows are stored flipped so that row 0 matches the axis's
		// first, northernmost value.
		boolean flipY = yAxis != null && yAxis.isReversed();
		double[] sum = new double[nx*ny];
		int[] count = new int[nx*ny];
		int size = (int)a.getSize();
		for(int i=0;i<size;i++) {
			double v = a.getDouble(i);
			if( isMissingValue(v) )
				continue;
			// Splits the flat row-major index into per-dimension coordinates, last dimension
			// first. E.g. shape [2,3,4] and i = 17 give coordinates 1, 1, 1, so with xDim 2 and
			// yDim 1, x is 1 and y is 1.
			int x = 0, y = 0, rem = i;
			for(int d=rank-1;d>=0;d--) {
				if( d == xDim ) x = rem % shape[d];
				if( d == yDim ) y = rem % shape[d];
				rem /= shape[d];
			}
			// Every value with the same x and y adds into one cell, which is how averaged
			// dimensions collapse.
			int k = x + nx*(flipY ? ny-1-y : y);
			sum[k] += v;
			count[k]++;
		}
		for(int k=0;k<sum.length;k++)
			sum[k] = (count[k] == 0) ? Double.NaN : sum[k]/count[k];
		// A new array each time, so a reader of the volatile field sees either the old slice or
		// the new one whole.
		data = sum;
	}
}
