/*
 * Loads a coordinate variable in full when constructed and keeps each value twice, as a Double and
 * as display text. Times are shown as dates when the units parse as relative or absolute time.
 * Cell bounds are read from the variable named by a CF "bounds" attribute, when it has a matching
 * n-by-2 shape. After construction nothing is read again.
 */
package gov.nasa.giss.netcdf;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.Variable;

/**
 * The coordinate variable of a dimension: its values, formatted values and CF cell bounds.
 */
public class NcDimensionVariable {
	private Variable variable;
	private Object[] values;
	private String[] values2;
	private Object[][] bounds;
	private String[] bounds2;

	public NcDimensionVariable(NcDataset dataset, Variable v) throws IOException {
		variable = v;
		// The whole variable is read at once, so a very long coordinate costs memory in
		// proportion.
		Array a = v.read();
		int n = (int)a.getSize();
		// Null when the units are not a recognised time form; format then prints plain numbers.
		Object formatter = NcPlotTimeAxis.makeFormatter(v.getUnitsString(), v.findAttribute("calendar"));
		values = new Object[n];
		values2 = new String[n];
		for(int i=0;i<n;i++) {
			values[i] = Double.valueOf(a.getDouble(i));
			values2[i] = format(formatter, a.getDouble(i));
		}
		Attribute ba = v.findAttribute("bounds");
		// A bounds attribute naming no variable of the dataset leaves bounds null, as does having
		// no bounds attribute.
		Variable bv = (ba == null) ? null : dataset.findVariable(ba.getStringValue());
		// Bounds are used only with exactly two per value; any other shape leaves hasBounds false,
		// and both bounds getters then return null.
		if( bv != null && bv.getRank() == 2 && bv.getShape()[0] == n && bv.getShape()[1] == 2 ) {
			Array b = bv.read();
			bounds = new Object[n][2];
			bounds2 = new String[n];
			for(int i=0;i<n;i++) {
				// The n-by-2 array is read flat in row-major order, so cell i's bounds sit at 2*i
				// and 2*i+1.
				bounds[i][0] = Double.valueOf(b.getDouble(2*i));
				bounds[i][1] = Double.valueOf(b.getDouble(2*i+1));
				// Each cell's text joins its two formatted ends, e.g. bounds 0 and 10 in plain
				// units give "0 to 10".
				bounds2[i] = format(formatter, b.getDouble(2*i)) + " to " + format(formatter, b.getDouble(2*i+1));
			}
		}
	}

	/** A value as a date when the variable holds times, else as a number without a needless ".0". */
	static String format(Object formatter, double d) {
		if( formatter instanceof RelativeTime )
			return ((RelativeTime)formatter).format(d);
		if( formatter instanceof AbsoluteTime )
			return ((AbsoluteTime)formatter).format(d);
		// A whole number below 1e15 in size prints as an integer, e.g. 3.0 gives "3" while 2.5
		// stays "2.5"; larger or fractional values keep Double.toString form.
		if( d == Math.rint(d) && Math.abs(d) < 1e15 )
			return Long.toString((long)d);
		return Double.toString(d);
	}

	/** long_name, or the variable name. */
	public String getLongName() {
		Attribute a = variable.findAttribute("long_name");
		String s = (a == null) ? null : a.getStringValue();
		// An empty long_name also falls back to the short name.
		return (s == null || s.length() == 0) ? variable.getShortName() : s;
	}

	/** The units attribute, or null. */
	public String getUnits() {
		return variable.getUnitsString();
	}

	public Object[] getValues() {
		return values;
	}

	public String[] getValues2() {
		return values2;
	}

	public boolean hasBounds() {
		return bounds != null;
	}

	public Object[][] getBounds() {
		return bounds;
	}

	public String[] getBounds2() {
		return bounds2;
	}
}
