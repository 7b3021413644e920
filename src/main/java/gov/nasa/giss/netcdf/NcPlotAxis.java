/*
 * Builds the cell centres and bounds of one dimension for plotting. With a one-dimensional
 * coordinate axis of the same name, it copies that axis's values and bounds, and can turn an
 * ascending latitude axis north to south. Without one, it uses indices with cells one unit wide.
 * Units and the name always have a fallback, so neither getter returns null or empty. The caller
 * must read data in the order isReversed reports.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis1D;

/**
 * One plotted dimension of a variable: cell centres and bounds, units and name. A dimension
 * without a coordinate variable gets its indices, with cells one unit wide.
 */
public class NcPlotAxis {
	protected Variable coordVar;
	private double[] values;
	private double[][] bounds;
	private String units;
	private String longName;
	private boolean reversed;

	/**
	 * @param reverseLat  true to turn an ascending latitude axis north to south; the caller reads
	 *                    the data in the same order (see isReversed)
	 */
	NcPlotAxis(NcDataset dataset, Dimension dim, boolean reverseLat) {
		// The coordinate variable, if any, has the same name as its dimension.
		Variable v = dataset.findVariable(dim.getName());
		int n = dim.getLength();
		values = new double[n];
		bounds = new double[n][2];
		// Only a one-dimensional coordinate axis supplies values; anything else falls to the index
		// case and leaves coordVar null.
		if( v instanceof CoordinateAxis1D && v.isCoordinateVariable() ) {
			CoordinateAxis1D axis = (CoordinateAxis1D)v;
			coordVar = v;
			double[] c = axis.getCoordValues(), b1 = axis.getBound1(), b2 = axis.getBound2();
			// Reversal needs all four conditions: asked for, a latitude axis, more than one value,
			// and ascending. E.g. centres -60, 0, 60 become 60, 0, -60.
			boolean reverse = reversed = reverseLat && axis.getAxisType() == AxisType.Lat && n > 1 && c[n-1] > c[0];
			for(int i=0;i<n;i++) {
				int j = reverse ? n-1-i : i;
				values[i] = c[j];
				// Reversing swaps the two bounds too, so [i][0] stays the edge toward the previous
				// cell; e.g. a cell bounded by -30 and 30 keeps that pair in its new order.
				bounds[i][0] = reverse ? b2[j] : b1[j];
				bounds[i][1] = reverse ? b1[j] : b2[j];
			}
			units = axis.getUnitsString();
			Attribute a = v.findAttribute("long_name");
			longName = (a == null) ? null : a.getStringValue();
		} else {
			// Index fallback: a dimension of length 3 gives centres 0, 1, 2 and bounds -0.5 to
			// 0.5, 0.5 to 1.5, 1.5 to 2.5.
			for(int i=0;i<n;i++) {
				values[i] = i;
				bounds[i][0] = i - 0.5;
				bounds[i][1] = i + 0.5;
			}
		}
		if( units == null || units.length() == 0 )
			units = "-";
		if( longName == null || longName.length() == 0 )
			longName = dim.getName();
	}

	/** True when the file's order is turned around, so index i here is n-1-i in the file. */
	boolean isReversed() {
		return reversed;
	}

	public int getSize() {
		return values.length;
	}

	public double[] getValues() {
		return values;
	}

	/** [i][0] is the bound toward the previous cell, [i][1] the one toward the next. */
	public double[][] getBounds() {
		return bounds;
	}

	public double[] boundsAt(int i) {
		// Returns a new two-element array, so callers may change it without touching the axis.
		return new double[] { bounds[i][0], bounds[i][1] };
	}

	public double boundsAt(int i, int which) {
		return bounds[i][which];
	}

	public double valueAt(int i) {
		return values[i];
	}

	/** The index of the cell holding v, or -1 when no cell does. */
	public int findNearestIndex(double v) {
		// A linear scan that returns the first cell holding v, so a value on an edge shared by two
		// cells gets the earlier index. min and max let descending bounds match too.
		for(int i=0;i<bounds.length;i++) {
			if( v >= Math.min(bounds[i][0], bounds[i][1]) && v <= Math.max(bounds[i][0], bounds[i][1]) )
				return i;
		}
		return -1;
	}

	/** Never null: "-" when the coordinate has no units. */
	public String getUnits() {
		return units;
	}

	/** long_name, or the dimension name. */
	public String getLongName() {
		return longName;
	}
}
