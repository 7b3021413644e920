/*
 * Extends a Julian instant with the Earth's mean anomaly, heliocentric distance and heliocentric
 * longitude. These are computed from delta2000 when the object is constructed. The instant is also
 * formatted as UTC date and time strings. The getters return the stored values, which change only
 * when initialize runs again.
 */
package gov.nasa.giss.rbs.time;

import gov.nasa.giss.rbs.math.MathStrings;

import java.util.Date;

/*
**  Class EarthTime inherits from JulianTime and defines an instant 
**  in time relative to the fixed Earth frame of reference.
*/

public class EarthTime extends JulianTime {

  private double g    = 0.0;    // mean anomaly
  private double rE   = 0.0;    // heliocentric distance 
  private double lambdaE = 0.0; // heliocentric longitude

  public EarthTime() {
    super(System.currentTimeMillis());
    initialize();
  }
  
  public EarthTime(long timeInMillis) {
    super(timeInMillis);
    initialize();
  }

  public void initialize() {
    // The coefficients are in degrees per unit of delta2000. The result is converted to radians
    // because it feeds Math.cos and Math.sin.
    g = (357.528 + 0.9856003 * delta2000) * Math.PI / 180.0;
    rE = 1.00014 - 0.01671 * Math.cos(g) - 0.00014 * Math.cos(2 * g);
    // Longitude stays in degrees and is wrapped into 0 to 360 by the loops below.
    lambdaE = 100.472 + 0.9856474 * delta2000 + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
    while (lambdaE < 0.0) lambdaE += 360.0;
    while (lambdaE > 360.0) lambdaE -= 360.0;
  }
  
  public double getHeliocentricLongitude() {
    return lambdaE;
  }

  public double getHeliocentricDistance() {
    return rE;
  }

  public String getUTCString() {
    Date theDate;
    theDate = new Date(unixEpoch);
    // Adds the zone offset (UTC minus local, in minutes, times 60000 for milliseconds) so that
    // Date's local-time getters report UTC fields. For example, at UTC+2 the offset is -120, so
    // two hours are taken off.
    theDate.setTime(theDate.getTime() + (theDate.getTimezoneOffset() * 60 * 1000));
    // getYear counts from 1900 and getMonth from 0, hence the additions.
    return new StringBuffer().append(1900 + theDate.getYear()).append("-")
                             .append(MathStrings.zeroPadInt(theDate.getMonth() + 1, 2)).append("-")
                             .append(MathStrings.zeroPadInt(theDate.getDate(), 2)).append(" ")
                             .append(MathStrings.zeroPadInt(theDate.getHours(), 2)).append(":")
                             .append(MathStrings.zeroPadInt(theDate.getMinutes(), 2)).append(":")
                             .append(MathStrings.zeroPadInt(theDate.getSeconds(), 2)).append(" UTC")
                             .toString();
  }
  
  public String getUTCTime() {
    Date theDate;
    theDate = new Date(unixEpoch);
    theDate.setTime(theDate.getTime() + (theDate.getTimezoneOffset() * 60 * 1000));
    return new StringBuffer().append(MathStrings.zeroPadInt(theDate.getHours(), 2)).append(":")
                             .append(MathStrings.zeroPadInt(theDate.getMinutes(), 2)).append(":")
                             .append(MathStrings.zeroPadInt(theDate.getSeconds(), 2)).append(" UTC")
                             .toString(); 
  }
  
  /**
   * Returns the date part only, built with the same UTC shift and field offsets as getUTCString.
   */
  public String getUTCDate() {
    Date theDate;
    theDate = new Date(unixEpoch);
    theDate.setTime(theDate.getTime() + (theDate.getTimezoneOffset() * 60 * 1000));
    return new StringBuffer().append(1900 + theDate.getYear()).append("-")
                             .append(MathStrings.zeroPadInt(theDate.getMonth() + 1, 2)).append("-")
                             .append(MathStrings.zeroPadInt(theDate.getDate(), 2))
                             .toString(); 
  }

}
