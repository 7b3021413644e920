/*
 * Builds a table that sends each output pixel of a sinusoidal equal-area map to a pixel of a
 * full-globe source image, and draws by copying pixels through it. The constructors run initialize
 * once, which sizes the globe and marks the table stale. drawMap rebuilds a stale table before
 * drawing, and transformXY2LL reads the same table. transformLL2XY uses the forward formulas
 * instead.
 */
package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/*
**  Class Sinusoidal displays images in a sinusoidal equal-area projection.
*/

public class Sinusoidal extends Projection {

  public static String PROJECTIONNAME = "Sinusoidal";
  public static double ASPECTRATIO = 2.0;
  
  private static double SCALEFACTOR = 0.5 * Math.PI;

  public Sinusoidal(int aWidthI, int aWidthO, int aHeightO) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, DEFAULT_BACKGROUND);
  }

  public Sinusoidal(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
  }

  public Sinusoidal(int aWidthI, int aWidthO, int aHeightO, double aLong, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, aLong, aColor);
  }

  private void initialize(int aWidthI, int aWidthO, int aHeightO, double aLong, Color aColor) {
    if (isInitialized) return;
    super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO, aLong, 0.0, aColor, true);
    // Makes the pole-to-pole height, radius times pi, equal the shorter output side; e.g. 400 by
    // 200 gives radius about 63.66, so latitude ±pi/2 sits 100 rows from centre and longitude ±pi
    // on the equator 200 columns out.
    radius = 0.5 * Math.min(oWidth, oHeight) / SCALEFACTOR;
    oneOverR = 1.0 / radius;
    needsUpdate = true;
    isInitialized = true;
  }

  public void drawMap(Image sourceImage, Graphics outputGfx) {
    if (needsUpdate) calculateInverseArray();
    drawMapUsingInverseArray(sourceImage, outputGfx);
  }

  private void calculateInverseArray() {
    if (!isInitialized) return;
    clearInverseArray();
    double lon, lat;
    for (int row = 0; row < oHeight; row++) {
      double y = (double)(oCenterY - row);
      lat = y * oneOverR;
      // Rows beyond the poles map to no point and keep their cleared entry.
      if ((lat > 0.5 * Math.PI) || (lat < -0.5 * Math.PI)) continue;
      double oneOverRCosPhi = oneOverR / Math.cos(lat);
      for (int col = 0; col < oWidth; col++) {
        double x = (double)(col - oCenterX);
        lon = x * oneOverRCosPhi;
        if ((lon > Math.PI) || (lon <= -Math.PI)) continue;
        // Source rows count down from the north pole: with iPixPerDeg 1, latitude 90 gives row 0
        // and the equator row 90.
        int yMap = (int)(iPixPerDeg * (90.0 - (lat * Constants.DEG_PER_RAD)));
        // The south pole, lat = -pi/2, lies on the last source row, not one past it.
        if (yMap >= iHeight) yMap = iHeight - 1;
        // Source column is longitude measured from -180, shifted by copLong and wrapped into the
        // image width.
        int xMap = (int)(iPixPerDeg * (180.0 + (lon * Constants.DEG_PER_RAD) - copLong));
        while (xMap >= iWidth) xMap -= iWidth;
        while (xMap < 0) xMap += iWidth;
        inverseArray[(row * oWidth) + col] = (yMap * iWidth) + xMap;
      }
    }
    needsUpdate = false;
  }

  public Vector transformXY2LL(int x, int y) {
    if (!isInitialized) { return null; }
    return transformXY2LLUsingInverseArray(x, y);
  }

  public Vector transformLL2XY(double aLong, double aLat) {
    if (!isInitialized) { return null; }
    double dlambda = aLong - copLong;
    while (dlambda < -180.0) {dlambda += 360.0;}
    while (dlambda > 180.0) {dlambda -= 360.0;}
    double phiRad = aLat * Constants.RAD_PER_DEG;
    // The minus sign puts a positive longitude offset left of the centre column.
    double x = -radius * dlambda * Constants.RAD_PER_DEG * Math.cos(phiRad);
    double y = radius * phiRad;
    Vector xy = new Vector(0, 0);
    xy.addElement(new Integer(oCenterX + (int)x));
    // Screen rows grow downward, so y is subtracted from the centre row.
    xy.addElement(new Integer(oCenterY - (int)y));
    return xy;
  }

}
