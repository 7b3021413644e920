/*
 * Converts a Unix millisecond time once, in the constructor, into the Julian date in UTC, the
 * Julian date in TT and the day count from J2000.0. Subclasses such as MarsTime build on these
 * fields. getDate only selects among the stored values, so an instance always stands for one fixed
 * instant.
 */
package gov.nasa.giss.rbs.time;

/*
**  Class JulianTime defines an instant in time as Julian dates in UTC and in
**  Terrestrial Time (TT).
*/

public class JulianTime {

  public static final int JD_TT  = 1;
  public static final int MJD    = 2;

  /**
   * MJD of each step of TAI-UTC from 1972 on: 10 s from the first, one more at each later one.
   * Earlier instants use 10 s.
   */
  private static final int[] LEAP_MJD = {
    41317, 41499, 41683, 42048, 42413, 42778, 43144, 43509, 43874, 44239, 44786, 45151, 45516,
    46247, 47161, 47892, 48257, 48804, 49169, 49534, 50083, 50630, 51179, 53736, 54832, 56109,
    57204, 57754 };

  protected long unixEpoch;     // milliseconds since 1970-01-01 00:00 UTC
  protected double jdUTC;
  protected double jdTT;
  protected double delta2000;   // days since J2000.0 (JD 2451545.0 TT)

  public JulianTime(long timeMillis) {
    unixEpoch = timeMillis;
    // 2440587.5 is the Julian date at the Unix epoch, so timeMillis 0 gives 2440587.5, and each
    // 86400000 ms adds one day.
    jdUTC = 2440587.5 + timeMillis / 86400000.0;
    double taiMinusUTC = 10.0;
    // Counts the steps whose MJD is at or before this instant; index i gives 10 + i seconds. MJD
    // 41317 gives 10, and MJD 57754 or later gives 37.
    for (int i = 0; i < LEAP_MJD.length && jdUTC - 2400000.5 >= LEAP_MJD[i]; i++) {
      taiMinusUTC = 10.0 + i;
    }
    // TT runs TAI-UTC plus 32.184 s ahead of UTC; with 37 s that is 69.184 s, about 0.00080 days.
    jdTT = jdUTC + (taiMinusUTC + 32.184) / 86400.0;
    delta2000 = jdTT - 2451545.0;
  }

  /**
   * form JD_TT or MJD (Modified Julian Date, UTC); any other form gives the Julian date in UTC.
   */
  public double getDate(int form) {
    if (form == JD_TT) return jdTT;
    if (form == MJD) return jdUTC - 2400000.5;
    return jdUTC;
  }

}
