/*
 * Turns numbers in "<unit> since <date>" units into date strings. The constructor reads the length
 * of one unit in milliseconds and the origin instant from DateUnit, and picks a model calendar
 * type from the CF calendar name. For a model calendar, the origin's year-to-second fields are
 * recounted as milliseconds in that calendar. format then adds value times the unit length to the
 * origin and prints the result through the same calendar. The shared SimpleDateFormat is changed
 * on each model-calendar call, which is why format is synchronized.
 */
package gov.nasa.giss.netcdf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import ucar.nc2.units.DateUnit;

/**
 * Formats times given in "<unit> since <date>" units as dates, in the CF calendar of the variable:
 * noleap/365_day, all_leap/366_day and 360_day through ClimateModelCalendar, anything else Gregorian.
 */
public class RelativeTime {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private int modelType = -1;
	private long originMillis;
	private double unitMillis;
	private SimpleDateFormat dateFormat;

	/**
	 * @param units     e.g. "days since 1850-01-01"; other units throw
	 * @param calendar  the CF calendar attribute, or null
	 */
	public RelativeTime(String units, String calendar) throws Exception {
		DateUnit du = new DateUnit(units);
		// Seconds per unit times 1000; for "days" this is 86400000.
		unitMillis = du.getTimeUnit().getValueInSeconds() * 1000.;
		Date origin = du.getDateOrigin();
		if( calendar != null ) {
			String c = calendar.toLowerCase();
			if( c.equals("noleap") || c.equals("365_day") )
				modelType = ClimateModelCalendar.NO_LEAP;
			else if( c.equals("all_leap") || c.equals("366_day") )
				modelType = ClimateModelCalendar.ALL_LEAP;
			else if( c.equals("360_day") )
				modelType = ClimateModelCalendar.TWELVE_30;
		}
		// Units shorter than a day, such as hours at 3600000 ms, also show hours and minutes.
		dateFormat = new SimpleDateFormat(unitMillis < 86400000. ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
		dateFormat.setTimeZone(UTC);
		originMillis = origin.getTime();
		if( modelType >= 0 ) {
			// The origin keeps its calendar fields; they are counted in the model calendar.
			Calendar g = new GregorianCalendar(UTC, Locale.US);
			g.setTime(origin);
			Calendar cmc = modelCalendar();
			// Clearing first leaves the unset fields, such as milliseconds, at zero.
			cmc.clear();
			cmc.set(g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH),
				g.get(Calendar.HOUR_OF_DAY), g.get(Calendar.MINUTE), g.get(Calendar.SECOND));
			originMillis = cmc.getTimeInMillis();
		}
	}

	/**
	 * A new calendar of this model type each time. It names the year ("yyyy") with at least four
	 * digits, which SimpleDateFormat pads only for a GregorianCalendar.
	 */
	private Calendar modelCalendar() {
		return new ClimateModelCalendar(modelType, UTC, Locale.US) {
			public String getDisplayName(int field, int style, Locale locale) {
				if( field != YEAR || style != LONG ) return super.getDisplayName(field, style, locale);
				String y = "000" + get(YEAR);
				// Pads to four digits and keeps longer years whole: year 850 gives "000850", and
				// substring(2) gives "0850"; year 12345 gives "00012345", and substring(3) gives
				// "12345".
				return y.substring(Math.min(3, y.length() - 4));
			}
		};
	}

	public String getPattern() {
		return dateFormat.toPattern();
	}

	public void applyPattern(String pattern) {
		dateFormat.applyPattern(pattern);
	}

	public synchronized String format(double value) {
		if( modelType >= 0 )
			dateFormat.setCalendar(modelCalendar());
		// Example: with "days since 1850-01-01" and value 1.5, 129600000 ms are added and the
		// pattern "yyyy-MM-dd" prints "1850-01-02".
		return dateFormat.format(new Date(originMillis + Math.round(value * unitMillis)));
	}
}
