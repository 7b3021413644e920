/*
 * A plot axis whose values may be times, formatted by a RelativeTime or an AbsoluteTime chosen
 * from the units string; it is never reversed. makeFormatter is also used by NcDimensionVariable
 * and by the choice of axis type in NcVariablePlottable.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.Attribute;
import ucar.nc2.Dimension;

/**
 * A time axis. Values in "<unit> since <date>" units are formatted by a RelativeTime, those in
 * "<unit> as %Y%m%d…" units by an AbsoluteTime; other times stay plain numbers.
 */
public class NcPlotTimeAxis extends NcPlotAxis {
	private Object formatter;

	NcPlotTimeAxis(NcDataset dataset, Dimension dim) {
		// Time axes are never latitude, so they are never reversed.
		super(dataset, dim, false);
		// coordVar is null when the dimension has no coordinate variable, leaving formatter null
		// and the values plain numbers.
		if( coordVar != null )
			formatter = makeFormatter(coordVar.getUnitsString(), coordVar.findAttribute("calendar"));
	}

	/** A RelativeTime or AbsoluteTime for these units, or null when they are neither. */
	static Object makeFormatter(String units, Attribute calendar) {
		if( units == null )
			return null;
		try {
			// The test needs text before " since", so units that begin with " since" are not read
			// as relative time.
			if( units.indexOf(" since ") > 0 )
				return new RelativeTime(units, calendar == null ? null : calendar.getStringValue());
			if( units.indexOf(" as ") > 0 )
				return new AbsoluteTime(units);
		} catch(Exception exc) {
		}
		return null;
	}

	public boolean isRelativeTime() {
		return formatter instanceof RelativeTime;
	}

	/** True when the values are shown as dates. */
	public boolean isFormattedTime() {
		return formatter != null;
	}

	/** A RelativeTime, an AbsoluteTime, or null for plain numbers. */
	public Object getFormatter() {
		return formatter;
	}

	/** The bound as a date, or null when the times are plain numbers. */
	public String formattedBoundsAt(int i, int which) {
		if( formatter == null )
			return null;
		return NcDimensionVariable.format(formatter, boundsAt(i, which));
	}
}
