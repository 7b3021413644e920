package gov.nasa.giss.rbs.math;

/*
**  Class Constants contains various mathematical constants.
*/


public class Constants {

  // *** Geometric Conversions ***
  
  public static double RAD_PER_DEG = Math.PI / 180.0;
  /**
   * Multiply radians by this to get degrees; π radians gives 180.
   */
  public static double DEG_PER_RAD = 180.0 / Math.PI;
  
}
