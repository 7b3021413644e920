/*
 * Maps longitude and latitude linearly to plane coordinates, and back through a pixel lookup
 * table. transformLL2XY goes forward from the destination centre using the scale rS.
 * calculateInverseArray fills the table from the pixel grid and clears needsUpdate, so the table
 * is rebuilt only after a setting marks it stale.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.geom.Point2D;

/**
 * Plate carree: x and y linear in longitude and latitude.
 */
public class Equirectangular extends FlatPoleProjection
{

  private static final String  PROJECTION_NAME = "Equirectangular";
  private static final boolean IS_AZIMUTHAL    = false;

  private static final double WIDTH_FACTOR = Math.PI;
  private static final double HEIGHT_FACTOR = 0.5 * Math.PI;

  public Equirectangular(int width, int height, int xmargin, int ymargin)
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

  public Point2D.Double transformLL2XY(double lon, double lat)
  {
    // Latitudes past either pole have no point, so null is returned rather than a point off the
    // map.
    if (Math.abs(lat) > 90.)
      return null;

    // Screen y grows downward, so latitude is subtracted: a northern latitude lands above
    // dstCenter.y.
    return new Point2D.Double(dstCenter.x + transformLon2LambdaRad(lon)*rS,
                              dstCenter.y - toRadians(lat)*rS);
  }

  protected void calculateInverseArray()
  {
    clearInverseArray();

    // Only non-negative pixel offsets from the centre are computed; each one is handed to
    // setQSymmetricPoints with its positive longitude and latitude.
    for(int iy=0;iy<dstMax.y;iy++)
    {
      // Adding 0.5 samples the centre of pixel row iy, not its edge.
      double phi = toDegrees((0.5 + iy) * oneOverRS);
      // Rows beyond the pole lie outside the map, and later rows are farther still, so the loop
      // stops at the first one.
      if (phi > 90)
        break;

      for(int ix=0;ix<dstMax.x;ix++)
      {
        double lambda = toDegrees((0.5 + ix) * oneOverRS);
        if (lambda > 180.)
          break;

        setQSymmetricPoints(ix,iy,lambda,phi);
      }
    }

    // Marks the table as current until a parameter change sets needsUpdate again.
    needsUpdate = false;
  }

}
