package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/*
**  Class WinkelTripel displays images in a Winkel Tripel projection.
*/

public class WinkelTripel extends Projection {

  public static String PROJECTIONNAME = "Winkel Tripel";
  public static double ASPECTRATIO = 2.0;
  
  /**
   * This is the same radius rule as Sinusoidal, where the smaller output side equals radius times
   * π.
   */
  private static double SCALEFACTOR = 0.5 * Math.PI;

  /** cos(phi1) = 2/pi for the equirectangular part of the projection. */
  private static final double COS_PHI1 = 2.0 / Math.PI;

  public WinkelTripel(int aWidthI, int aWidthO, int aHeightO) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, DEFAULT_BACKGROUND);
  }

  public WinkelTripel(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
  }

  public WinkelTripel(int aWidthI, int aWidthO, int aHeightO, double aLong, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, aLong, aColor);
  }

  private void initialize(int aWidthI, int aWidthO, int aHeightO, double aLong, Color aColor) {
    // Later calls do nothing, so the first constructor's sizes and centre longitude stay.
    if (isInitialized) return;
    // The centre latitude is always 0 here.
    super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO, aLong, 0.0, aColor, true);
    radius = 0.5 * Math.min(oWidth, oHeight) / SCALEFACTOR;
    radius2 = radius * radius;
    oneOverR = 1.0 / radius;
    needsUpdate = true;
    isInitialized = true;
  }

  public void drawMap(Image sourceImage, Graphics outputGfx) {
    // The table is rebuilt only while needsUpdate is set.
    if (needsUpdate) calculateInverseArray();
    drawMapUsingInverseArray(sourceImage, outputGfx);
  }

  private void calculateInverseArray() {
    if (!isInitialized) return;
    clearInverseArray();
    for (int row = 0; row < oHeight; row++) {
      double y = (oCenterY - row) * oneOverR;
      for (int col = 0; col < oWidth; col++) {
        double[] ll = inverse((col - oCenterX) * oneOverR, y);
        // Off-map pixels keep the cleared value; the half-open range fills the seam once.
        if (ll == null || ll[0] <= -Math.PI) continue;
        int yMap = (int)(iPixPerDeg * (90.0 - ll[1] * Constants.DEG_PER_RAD));
        int xMap = (int)(iPixPerDeg * (180.0 + ll[0] * Constants.DEG_PER_RAD - copLong));
        if (yMap >= iHeight) yMap = iHeight - 1;
        while (xMap >= iWidth) xMap -= iWidth;
        while (xMap < 0) xMap += iWidth;
        inverseArray[row * oWidth + col] = yMap * iWidth + xMap;
      }
    }
    needsUpdate = false;
  }

  /**
   * Forward Winkel tripel for unit radius: lambda (positive to the right) and phi in radians give
   * x and y.
   */
  private static double[] forward(double lambda, double phi) {
    double cosPhi = Math.cos(phi);
    double c = Math.acos(cosPhi * Math.cos(0.5 * lambda));
    // c/sin(c) tends to 1 at the centre.
    double k = (c < 1e-10) ? 1.0 : c / Math.sin(c);
    return new double[] {0.5 * (lambda * COS_PHI1 + 2.0 * k * cosPhi * Math.sin(0.5 * lambda)),
                         0.5 * (phi + k * Math.sin(phi))};
  }

  /**
   * Solves the forward formulas for lambda and phi by Newton steps with a numerical Jacobian;
   * returns null where x, y (unit radius) lie off the map.
   */
  private static double[] inverse(double x, double y) {
    double h = 1e-7;
    double lambda = 2.0 * Math.PI * x / (Math.PI + 2.0);
    double phi = Math.max(-0.5 * Math.PI, Math.min(0.5 * Math.PI, y));
    for (int i = 0; i < 25; i++) {
      double[] f = forward(lambda, phi);
      double fx = f[0] - x, fy = f[1] - y;
      if (Math.abs(fx) < 1e-9 && Math.abs(fy) < 1e-9) break;
      double[] fl = forward(lambda + h, phi);
      // Step in phi away from the pole so the difference stays on the map.
      double dp = (phi > 0) ? -h : h;
      double[] fp = forward(lambda, phi + dp);
      double a = (fl[0] - f[0]) / h, b = (fp[0] - f[0]) / dp;
      double c = (fl[1] - f[1]) / h, d = (fp[1] - f[1]) / dp;
      double det = a * d - b * c;
      if (Math.abs(det) < 1e-12) return null;
      lambda -= (d * fx - b * fy) / det;
      phi -= (a * fy - c * fx) / det;
      phi = Math.max(-0.5 * Math.PI, Math.min(0.5 * Math.PI, phi));
      if (Math.abs(lambda) > 2.0 * Math.PI) return null;
    }
    double[] f = forward(lambda, phi);
    if (Math.abs(f[0] - x) > 1e-6 || Math.abs(f[1] - y) > 1e-6 || Math.abs(lambda) > Math.PI) return null;
    return new double[] {lambda, phi};
  }

  public Vector transformXY2LL(int x, int y) {
    if (!isInitialized) return null;
    return transformXY2LLUsingInverseArray(x, y);
  }

  public Vector transformLL2XY(double aLong, double aLat) {
    if (!isInitialized) return null;
    double dlambda = aLong - copLong;
    while (dlambda < -180.0) dlambda += 360.0;
    while (dlambda > 180.0) dlambda -= 360.0;
    // West longitudes: a positive offset lands left of the centre.
    double[] xy = forward(-dlambda * Constants.RAD_PER_DEG, aLat * Constants.RAD_PER_DEG);
    Vector v = new Vector(0, 0);
    v.addElement(new Integer(oCenterX + (int)(radius * xy[0])));
    v.addElement(new Integer(oCenterY - (int)(radius * xy[1])));
    return v;
  }

}
