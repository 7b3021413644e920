/*
 * Computes every Mars quantity once, in initialize, from the inherited delta2000 and jdTT; the
 * getters only return the stored fields. The chain runs from mean anomaly and perturbation terms
 * to the equation of centre, then solar longitude, equation of time, sol date, mean time at
 * longitude 0 and finally the subsolar point and declination. getTimestr, getZenithAngle and
 * getAzimuthAngle combine these with a site's longitude and latitude. A different instant needs a
 * new object.
 */
package gov.nasa.giss.rbs.time;

import gov.nasa.giss.rbs.math.MathStrings;

/*
**  Class MarsTime inherits from JulianTime and gives Mars solar time, season and sun position
**  at an instant, after the Mars solar-time model of Allison & McEwen (2000). Angles are in degrees and
**  longitudes are west-positive, 0..360.
*/

public class MarsTime extends JulianTime {

  /**
   * Multiplying degrees by RAD gives radians; dividing radians by RAD gives degrees.
   */
  private static final double RAD = Math.PI / 180.0;

  // Amplitudes, periods (Julian years) and phases of the planetary perturbation terms.
  private static final double[] PBS_A   = {0.0071, 0.0057, 0.0039, 0.0037, 0.0021, 0.0020, 0.0018};
  /**
   * The loop in initialize indexes all three arrays by PBS_A's length, so they must stay the same
   * length.
   */
  private static final double[] PBS_TAU = {2.2353, 2.7543, 1.1177, 15.7866, 2.1354, 2.4694, 32.8493};
  private static final double[] PBS_PHI = {49.409, 168.173, 191.837, 21.736, 15.704, 95.528, 49.095};

  private double eoc;          // equation of centre, nu - M
  private double ls;           // areocentric solar longitude
  private double eot;          // equation of time
  private double mst;          // mean solar time at longitude 0 (MTC), hours
  private double msd;          // Mars Sol Date
  private double subsolarLong;
  private double declination;
  private double helioLong;
  private double helioDist;    // AU

  public MarsTime(long timeMillis) {
    super(timeMillis);
    initialize();
  }

  private void initialize() {
    // m is converted to radians here for the sin and cos calls below, while alphaFMS stays in
    // degrees.
    double m = (19.3871 + 0.52402073 * delta2000) * RAD;
    double alphaFMS = 270.3871 + 0.524038496 * delta2000;
    double pbs = 0.0;
    // Each term's angle is in degrees, grows with delta2000 at a rate divided by its PBS_TAU
    // entry, and is turned into radians only inside cos.
    for (int i = 0; i < PBS_A.length; i++) {
      pbs += PBS_A[i] * Math.cos((0.985626 * delta2000 / PBS_TAU[i] + PBS_PHI[i]) * RAD);
    }
    // eoc comes out in degrees, so it can be added straight to alphaFMS.
    eoc = (10.691 + 3.0e-7 * delta2000) * Math.sin(m) + 0.623 * Math.sin(2 * m)
        + 0.050 * Math.sin(3 * m) + 0.005 * Math.sin(4 * m) + 0.0005 * Math.sin(5 * m) + pbs;
    ls = mod(alphaFMS + eoc, 360.0);
    double lsRad = ls * RAD;
    // eot is in degrees; getTimestr divides it by 15 to get hours.
    eot = 2.861 * Math.sin(2 * lsRad) - 0.071 * Math.sin(4 * lsRad) + 0.002 * Math.sin(6 * lsRad) - eoc;
    msd = (jdTT - 2451549.5) / 1.0274912517 + 44796.0 - 0.0009626;
    // Keeps the fraction of the sol as hours: msd 44796.25 gives 6.0.
    mst = mod(24.0 * msd, 24.0);
    // Multiplying by 15 turns hours into degrees, and adding 180 puts the sun over longitude 0 at
    // mean noon there: mst 12 with eot 0 gives 360, which wraps to 0. As the time grows, the value
    // grows westward.
    subsolarLong = mod(mst * 15.0 + eot + 180.0, 360.0);
    declination = Math.asin(0.42565 * Math.sin(lsRad)) / RAD + 0.25 * Math.sin(lsRad);
    helioDist = 1.52367934 * (1.00436 - 0.09309 * Math.cos(m) - 0.004336 * Math.cos(2 * m)
        - 0.00031 * Math.cos(3 * m) - 0.00003 * Math.cos(4 * m));
    helioLong = mod(ls + 85.061 - 0.015 * Math.sin((71.0 + 2.0 * ls) * RAD) - 5.5e-6 * delta2000, 360.0);
  }

  /**
   * Java's % keeps the sign of x, so negative remainders are shifted up by y: mod(-30, 360) gives
   * 330, and mod(390, 360) gives 30.
   */
  private static double mod(double x, double y) {
    double r = x % y;
    return (r < 0) ? r + y : r;
  }

  public double getMarsSolDate() {
    return msd;
  }

  public double getSolarLongitude() {
    return ls;
  }

  public String getSolarLongitudeString(long decimals) {
    // decimals is narrowed to int, and the value is formatted with no padding.
    return MathStrings.formatDouble(ls, (int) decimals);
  }

  public double getSubsolarLongitude() {
    return subsolarLong;
  }

  public double getSolarDeclination() {
    return declination;
  }

  public double getHeliocentricLongitude() {
    return helioLong;
  }

  public double getHeliocentricDistance() {
    return helioDist;
  }

  /**
   * hh:mm:ss at west longitude lonW; form 1 is mean solar time (LMST), 2 true solar time (LTST).
   * label appends " LMST" or " LTST".
   */
  public String getTimestr(double lonW, int form, boolean label) {
    // Each 15 degrees west is one hour earlier: mst 12 at lonW 90 gives 6.
    double hours = mst - lonW / 15.0;
    // Any form other than 2 gives mean solar time, whatever the number.
    if (form == 2) hours += eot / 15.0;
    // Wraps into 0..24 h, then truncates to whole seconds: 6.5 h is 23400 s, giving "06:30:00".
    int secs = (int) (mod(hours, 24.0) * 3600.0);
    return MathStrings.zeroPadInt(secs / 3600, 2) + ":" + MathStrings.zeroPadInt(secs / 60 % 60, 2)
        + ":" + MathStrings.zeroPadInt(secs % 60, 2) + (label ? (form == 2 ? " LTST" : " LMST") : "");
  }

  /**
   * Solar zenith angle, 0..180, at a site.
   */
  public double getZenithAngle(double lonW, double lat) {
    // The longitude gap to the subsolar point serves as the hour angle in the spherical law of
    // cosines. At the subsolar longitude, with latitude equal to the declination, the cosine is 1
    // and the angle is 0.
    double h = (subsolarLong - lonW) * RAD;
    double d = declination * RAD, p = lat * RAD;
    return Math.acos(Math.sin(d) * Math.sin(p) + Math.cos(d) * Math.cos(p) * Math.cos(h)) / RAD;
  }

  /**
   * Solar azimuth clockwise from north, -180..180 (east +90, west -90), at a site.
   */
  public double getAzimuthAngle(double lonW, double lat) {
    // With h 0 and a site south of the declination, the first argument is zero and the second is
    // positive, so the sun lies due north at 0.
    double h = (subsolarLong - lonW) * RAD;
    double d = declination * RAD, p = lat * RAD;
    return Math.atan2(-Math.cos(d) * Math.sin(h),
                      Math.cos(p) * Math.sin(d) - Math.sin(p) * Math.cos(d) * Math.cos(h)) / RAD;
  }

}
