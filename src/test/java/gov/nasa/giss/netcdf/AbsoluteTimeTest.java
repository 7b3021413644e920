/*
 * Checks that an AbsoluteTime format of seconds with a fourteen-digit date-time pattern prints
 * year, month, day, hour, minute and second.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AbsoluteTimeTest {

    /** A fourteen-digit date and time in seconds keeps every field. */
    @Test
    public void formatsFullDateTimeInSeconds() throws Exception {
        AbsoluteTime t = new AbsoluteTime("sec as %Y%m%d%H%M%S");
        assertEquals("2024-03-15 12:34:56", t.format(20240315123456.0));
    }
}
