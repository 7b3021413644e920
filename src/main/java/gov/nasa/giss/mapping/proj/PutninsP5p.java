/*
 * Maps longitude and latitude to pixels for this flat-pole projection. The constructors pass the
 * name, azimuthal flag and size factors to init. transformLL2XY is the forward map.
 * calculateInverseArray fills the inverse table one quadrant at a time and passes each point to
 * setQSymmetricPoints.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class PutninsP5p extends FlatPoleProjection
{

  private static final String  PROJECTION_NAME = "Putni\u0146\u0161 P5'";
  private static final boolean IS_AZIMUTHAL    = false;

  private static final double TERMX = 1.01346;
  private static final double TERMA = 1.5;
  private static final double TERMB = 0.5;
  private static final double ONE_OVER_TERMX = 0.9867187654174807;
  private static final double TWELVE_OVER_PI2 = 1.2158542037080533;

  private static final double WIDTH_FACTOR = 3.183878490707112;
  private static final double HEIGHT_FACTOR = 1.591939245353556;
  /**
   * The width factor is exactly twice the height factor, so the ratio is 2.0.
   */
  private static final double ASPECT_RATIO = WIDTH_FACTOR/HEIGHT_FACTOR;

  public PutninsP5p(int width, int height)
  {
    this(width,height,0,0);
  }

  public PutninsP5p(Dimension size, Dimension margin)
  {
    this(size.width,size.height,margin.width,margin.height);
  }

  public PutninsP5p(int width, int height, int xmargin, int ymargin)
  {
    init(PROJECTION_NAME, IS_AZIMUTHAL,
          WIDTH_FACTOR,HEIGHT_FACTOR,
          width,height,
          xmargin,ymargin);
  }

  public static String getProjectionName()
  {
    return PROJECTION_NAME;
  }

  public static boolean isAzimuthal()
  {
    return IS_AZIMUTHAL;
  }

  public static double getAspectRatio()
  {
    return ASPECT_RATIO;
  }

  public Point2D.Double transformLL2XY(double lon, double lat)
  {
    // Only latitude is range-checked here; out-of-range latitudes return null.
    if (Math.abs(lat) > 90.)
      return null;

    double phiRad = toRadians(lat);

    // The latitude term equals 1.5 - 0.5 * 1 = 1 at the equator, so x = TERMX * lambda there, and
    // it shrinks toward the poles.
    double x = TERMX * transformLon2LambdaRad(lon) *
               (TERMA - TERMB * Math.sqrt(1. +
                           TWELVE_OVER_PI2 * phiRad * phiRad));

    double y = TERMX * phiRad;

    // y is subtracted because pixel rows grow downward.
    return new Point2D.Double(dstCenter.x + x*rS, dstCenter.y - y*rS);
  }

  protected void calculateInverseArray()
  {
    clearInverseArray();

    // Each pixel centre (index + 0.5) is treated as an offset from the centre, and the forward y
    // formula is inverted. Rows stop once phi passes 90.
    for(int iy=0;iy<dstMax.y;iy++)
    {
      double y = 0.5 + iy;
      double phiRad = y * oneOverRS * ONE_OVER_TERMX;
      double phi = toDegrees(phiRad);

      if (phi > 90)
        break;

      // This factor depends only on phi, so it is computed once per row, which makes lambda = x *
      // xFactor.
      double xFactor = ONE_OVER_TERMX * oneOverRS / (TERMA - TERMB * Math.sqrt(1. +
                                     TWELVE_OVER_PI2 * phiRad * phiRad));

      for(int ix=0;ix<dstMax.x;ix++)
      {
        double x = 0.5 + ix;

        double lambda = toDegrees(x * xFactor);
        // Columns stop once lambda passes 180.
        if (lambda > 180.)
          break;

        setQSymmetricPoints(ix,iy,lambda,phi);
      }
    }

    needsUpdate = false;
  }

}
