/*
 * Checks MarsTime, built from epoch milliseconds, against fixed reference values: Julian dates,
 * Mars sol date, solar longitude, local time strings and sun angles at chosen sites. Each instant
 * is given as an ISO-8601 UTC string and parsed with Instant.
 */
package gov.nasa.giss.rbs.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import org.junit.Test;

public class MarsTimeTest {

    private static long millis(String utc) {
        return Instant.parse(utc).toEpochMilli();
    }

    /** Published reference values of the Allison & McEwen (2000) model. */
    @Test
    public void valuesAtFixedInstants() {
        MarsTime m = new MarsTime(millis("2000-01-06T00:00:00Z"));
        assertEquals(2451549.500742870, m.getDate(JulianTime.JD_TT), 1e-8);   // TT-UTC 64.184 s
        // Index 2 gives 51549.0, which is 2451549.5 - 2400000.5, the modified Julian date in UTC.
        assertEquals(51549.0, m.getDate(2), 1e-9);
        assertEquals(44795.99976, m.getMarsSolDate(), 1e-5);
        assertEquals(277.18758, m.getSolarLongitude(), 1e-4);
        // The 2L asks for two decimals, so 277.18758 rounds to 277.19.
        assertEquals("277.19", m.getSolarLongitudeString(2L));
        // The fraction 0.99976 of a sol is 23.99424 h, that is 23 h 59.654 min, printed as
        // 23:59:39 at longitude 0.
        assertEquals("23:59:39", m.getTimestr(0.0, 1, false));
        assertEquals(174.7260, m.getSubsolarLongitude(), 1e-3);

        // Curiosity landing, 2012-08-06 05:17:57 UTC: Ls 150.7
        assertEquals(150.70, new MarsTime(millis("2012-08-06T05:17:57Z")).getSolarLongitude(), 0.02);
        // Mars year 36 begins (Ls 0) on 2021-02-07
        double ls = new MarsTime(millis("2021-02-07T12:00:00Z")).getSolarLongitude();
        // Solar longitude wraps at 360, so the start of a year may read just under 360 or just
        // over 0.
        assertTrue(ls > 359.5 || ls < 0.5);
    }

    @Test
    public void localTimeAndSunAtSite() {
        MarsTime m = new MarsTime(millis("2000-01-06T00:00:00Z"));
        double sub = m.getSubsolarLongitude();
        // 45 degrees west of the subsolar point is 3 h before true noon, sun in the east.
        assertEquals("09:00:00 LTST", m.getTimestr(sub + 44.999, 2, true));
        // The true flag appends the time-kind suffix; style 1 gives mean time and style 2 true
        // solar time.
        assertTrue(m.getTimestr(sub + 45.0, 1, true).endsWith(" LMST"));
        // At the subsolar longitude the zenith angle at the pole equals 90 minus the declination,
        // and at the subsolar latitude it is zero.
        assertEquals(90.0 - m.getSolarDeclination(), m.getZenithAngle(sub, 90.0), 1e-9);
        assertEquals(0.0, m.getZenithAngle(sub, m.getSolarDeclination()), 1e-6);
        assertTrue(m.getAzimuthAngle(sub + 45.0, 0.0) > 0.0);
        assertTrue(m.getAzimuthAngle(sub - 45.0, 0.0) < 0.0);
        // Half a planet away from the subsolar point the sun must be below the horizon.
        assertTrue(m.getZenithAngle(sub + 180.0, 0.0) > 90.0);
        assertEquals(1.3936, m.getHeliocentricDistance(), 1e-3);
    }
}
