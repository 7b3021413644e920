/*
 * Round-trips every day of two years through the NO_LEAP, ALL_LEAP and TWELVE_30 calendars,
 * setting fields, taking millis and reading fields back. It also checks that a 360-day date such
 * as February 30 is kept, and that the weekday follows the instant. Finally it checks that
 * RelativeTime counts days by the named calendar and how time units are turned into formatters.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class ClimateModelCalendarTest {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	@Test
	public void fieldsSurviveRoundTripOverAYear() {
		// Month lengths in the same order as the types array below: no leap, all leap, twelve
		// 30-day months.
		int[][] lengths = { {31,28,31,30,31,30,31,31,30,31,30,31}, {31,29,31,30,31,30,31,31,30,31,30,31},
			{30,30,30,30,30,30,30,30,30,30,30,30} };
		int[] types = { ClimateModelCalendar.NO_LEAP, ClimateModelCalendar.ALL_LEAP, ClimateModelCalendar.TWELVE_30 };
		for(int c=0;c<3;c++) {
			// 1850 is no Gregorian leap year and 2000 is one. The calendar type alone must decide
			// February's length.
			for(int year : new int[] {1850, 2000}) {
				int doy = 0;
				for(int m=0;m<12;m++) {
					for(int d=1;d<=lengths[c][m];d++) {
						// A fresh calendar for each day, so no field carries over from the
						// previous iteration.
						Calendar cal = new ClimateModelCalendar(types[c], UTC, Locale.US);
						// Clears all fields so none come from the current time.
						cal.clear();
						cal.set(year, m, d, 18, 30, 0);
						long millis = cal.getTimeInMillis();
						Calendar back = new ClimateModelCalendar(types[c], UTC, Locale.US);
						back.setTimeInMillis(millis);
						String at = c + ": " + year + "-" + (m+1) + "-" + d;
						assertEquals(at, year, back.get(Calendar.YEAR));
						assertEquals(at, m, back.get(Calendar.MONTH));
						assertEquals(at, d, back.get(Calendar.DAY_OF_MONTH));
						// The day of year counts on through the year, ending at 365, 366 or 360.
						assertEquals(at, ++doy, back.get(Calendar.DAY_OF_YEAR));
						assertEquals(at, 18, back.get(Calendar.HOUR_OF_DAY));
						assertEquals(at, 30, back.get(Calendar.MINUTE));
					}
				}
			}
		}
	}

	@Test
	public void eachCalendarKeepsItsTypeAndWeekday() {
		Calendar c360 = new ClimateModelCalendar(ClimateModelCalendar.TWELVE_30, UTC, Locale.US);
		c360.clear();
		// February 30 exists only in the 360-day calendar.
		c360.set(2000, Calendar.FEBRUARY, 30);
		long millis = c360.getTimeInMillis();
		Calendar noleap = new ClimateModelCalendar(ClimateModelCalendar.NO_LEAP, UTC, Locale.US);
		// Reads back through the same calendar from millis alone.
		c360.setTimeInMillis(millis);
		assertEquals(Calendar.FEBRUARY, c360.get(Calendar.MONTH));
		assertEquals(30, c360.get(Calendar.DAY_OF_MONTH));
		// The week runs on with the instant: 1970-01-03 UTC was a Saturday.
		noleap.setTimeInMillis(2 * 86400000L);
		assertEquals(Calendar.SATURDAY, noleap.get(Calendar.DAY_OF_WEEK));
	}

	@Test
	public void relativeTimeFollowsTheCalendar() throws Exception {
		// Two 30-day months: 45 days is 30 into February plus 15, so February 16.
		assertEquals("2000-02-16", new RelativeTime("days since 2000-01-01", "360_day").format(45));
		// Every February has 29 days here, so day 59 is February 29 even in 2001.
		assertEquals("2001-02-29", new RelativeTime("days since 2001-01-01", "all_leap").format(59));
		// 366_day gives the same result as all_leap: day 60 is March 1.
		assertEquals("2001-03-01", new RelativeTime("days since 2001-01-01", "366_day").format(60));
		// A null calendar counts as Gregorian, where 2001 has a 28-day February, so day 60 falls
		// on March 2.
		assertEquals("2001-03-02", new RelativeTime("days since 2001-01-01", null).format(60));
		assertEquals("2001-03-01", new RelativeTime("days since 2001-01-01", "noleap").format(59));
		RelativeTime h = new RelativeTime("hours since 1850-01-01 00:00", "365_day");
		// 36 hours is one day and twelve hours.
		assertEquals("1850-01-02 12:00", h.format(36));
		h.applyPattern("yyyy");
		assertEquals("yyyy", h.getPattern());
		try {
			// Units that are not a time must make the constructor throw.
			new RelativeTime("meters", "noleap");
			fail("not time units");
		} catch(Exception exc) {
		}
		// The same units give no formatter rather than an exception.
		assertNull(NcPlotTimeAxis.makeFormatter("meters", null));
		assertTrue(NcPlotTimeAxis.makeFormatter("day as %Y%m%d.%f", null) instanceof AbsoluteTime);
	}

	@Test
	public void modelCalendarYearsHaveFourDigits() throws Exception {
		// Model years below 1000 are padded to four digits.
		assertEquals("0001-01-01", new RelativeTime("days since 0001-01-01", "noleap").format(0));
		// 360 days make exactly one 360_day year.
		assertEquals("0002-01-01", new RelativeTime("days since 0001-01-01", "360_day").format(360));
	}
}
