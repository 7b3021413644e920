/*
 * Builds a table that sends each output pixel inside a disk to a pixel of a full-globe source
 * image, using the inverse stereographic formulas about a centre longitude and latitude. Pixels
 * outside the disk are left cleared. drawMap rebuilds a stale table before drawing, and
 * transformXY2LL reads the same table. transformLL2XY projects forward and rejects points on the
 * far hemisphere.
 */
package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/*
**  Class Stereographic displays images in a stereographic projection.
*/

public class Stereographic extends Projection {

  public static String PROJECTIONNAME = "Stereographic";
  public static double ASPECTRATIO = 1.0;
  
  public Stereographic(int aWidthI, int aWidthO, int aHeightO) {
    // The default centre of projection is longitude 0, latitude 45.
    initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, DEFAULT_BACKGROUND);
  }

  public Stereographic(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, aColor);
  }

  public Stereographic(int aWidthI, int aWidthO, int aHeightO, double aLong, double aLat, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, aLong, aLat, aColor);
  }

  private void initialize(int aWidthI, int aWidthO, int aHeightO, double aLong, double aLat, Color aColor) {
    if (isInitialized) return;
    super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO, aLong, aLat, aColor, true);
    // The map disk fills the shorter output side; e.g. 300 by 200 gives radius 100.
    diameter = Math.min(oWidth, oHeight);
    radius = 0.5 * diameter;
    radius2 = radius * radius;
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
    double rho, c;
    // Equal to oneOverR, so c = 2 atan(rho / R): the disk edge, rho = R, gives c = pi/2, one
    // hemisphere around the centre.
    double oneOver2Rk0 = 1.0 * oneOverR;
    clearInverseArray();
    for (int row = 0; row < oHeight; row++) {
      double y = (double)(oCenterY - row);
      double y2 = y * y;
      for (int col = 0; col < oWidth; col++) {
        double x = (double)(col - oCenterX);
        double rhoSq = x * x + y2;
        if (rhoSq > radius2) continue;
        rho = Math.sqrt(rhoSq);
        // The centre pixel is skipped because the latitude formula divides by rho, so it keeps its
        // cleared entry.
        if (rho <= 0.0) continue;
        c = 2.0 * Math.atan(rho * oneOver2Rk0);
        double sinC = Math.sin(c);
        double cosC = Math.cos(c);
        // Gives latitude, and on the next line the longitude offset from the centre, both in
        // radians.
        double phiRad = Math.asin(cosC * sinCOPLat + (y * sinC * cosCOPLat) / rho);
        double lambdaRad = Math.atan2(x * sinC, (rho * cosCOPLat * cosC - y * sinCOPLat * sinC));
        int yMap = (int)(iPixPerDeg * (90.0 - (phiRad * Constants.DEG_PER_RAD)));
        int xMap = (int)(iPixPerDeg * (180.0 + (lambdaRad * Constants.DEG_PER_RAD) - copLong));
        while (xMap >= iWidth) {xMap -= iWidth;}
        while (xMap < 0) {xMap += iWidth;}
        inverseArray[(row * oWidth) + col] = yMap * iWidth + xMap;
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
    double dlambda = (copLong - aLong) * Constants.RAD_PER_DEG;
    double cosDLambda = Math.cos(dlambda);
    double cosLat = Math.cos(aLat * Constants.RAD_PER_DEG);
    double sinLat = Math.sin(aLat * Constants.RAD_PER_DEG); 
    // The denominator is one plus the cosine of the angular distance from the centre. k exceeds 1
    // only beyond 90 degrees, which is off the disk, and becomes infinite at the antipode; both
    // cases return null. At the centre k is 0.5 and x = y = 0.
    double k = 1.0 / (1.0 + (sinCOPLat * sinLat) + (cosCOPLat * cosLat * cosDLambda));
    if (k > 1.0) return null;
    double x = radius * k * cosLat * Math.sin(dlambda);
    double y = radius * k * (cosCOPLat * sinLat - sinCOPLat * cosLat * cosDLambda);
    Vector xy = new Vector(0, 0);
    xy.addElement(new Integer(oCenterX + (int)x));
    xy.addElement(new Integer(oCenterY - (int)y));
    return xy;
  }

}
