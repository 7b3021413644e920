/*
 * Draws an azimuthal equidistant map of the hemisphere around a centre point, which defaults to
 * longitude 0 and latitude 45. Pixel distance from the centre is proportional to angular distance.
 * For every output pixel the inverse equations fill a look-up table of source pixels, rebuilt only
 * when needsUpdate is set, and Projection's drawing code renders from that table. Forward
 * conversion of longitude and latitude uses the direct equations and returns null outside the
 * drawn circle.
 */
package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 *  Azimuthal Equidistant projection. 
 *
 *  @see  Projection
 */

public class AzimEquidistant extends Projection {

    public static String PROJECTIONNAME = "Azimuthal Equidistant";
    public static double ASPECTRATIO = 1.0;

    private static double SCALEFACTOR = Math.PI / 2.0;
    private double sR = 0.0;
    private double s2R2 = 0.0;

    public AzimEquidistant(int aWidthI, int aWidthO, int aHeightO) {
        initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, DEFAULT_BACKGROUND);
    }

    public AzimEquidistant(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
        initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, aColor);
    }

    public AzimEquidistant(int aWidthI, int aWidthO, int aHeightO,
                      double aLong, double aLat, Color aColor) {
        initialize(aWidthI, aWidthO, aHeightO, aLong, aLat, aColor);
    }

    private void initialize(int aWidthI, int aWidthO, int aHeightO,
                              double aLong, double aLat, Color aColor) {
        if (isInitialized) {
            return;
        }
        super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO,
                         aLong, aLat, aColor, true);
        // diameter = min/(π/2), so sR = (π/2)·R is half the smaller output side: for 300x300, R ≈
        // 95.49 and sR = 150. Because c = rho/R, the edge rho = sR corresponds to c = 90°, so only
        // the hemisphere around the centre is drawn.
        diameter = Math.min(oWidth, oHeight) / SCALEFACTOR;
        radius = 0.5 * diameter;
        radius2 = radius * radius;
        oneOverR = 1.0 / radius;
        sR = SCALEFACTOR * radius;
        s2R2 = sR * sR;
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

        double lambda, phi;     // spherical coordinates

        double x, y;            // projection coordinates
        double y2;              // projection intermediate values

        double c;
        double sinC, cosC;
        double rho;

        int xMap, yMap;

        // populate the array of look-up values
        for (int row=0; row<oHeight; row++) {
            y = oCenterY - (double)row;
            y2 = y*y;
            for (int col=0; col<oWidth; col++) {
                x = (double)col - oCenterX;
                rho = Math.sqrt(x*x + y2);
                // Pixels outside the circle are skipped, and so is the exact centre pixel, because
                // the latitude formula divides by rho; both keep the cleared entry.
                if (rho > sR || rho <= 0.0) {
                    continue;
                } else {
                    // The angle from the centre is the pixel distance divided by R; for example,
                    // rho = 75 with R ≈ 95.49 gives c ≈ 0.785 rad, or 45°.
                    c = rho * oneOverR;
                    sinC = Math.sin(c);
                    cosC = Math.cos(c);
                    // phi is the latitude and lambda the longitude offset from the centre,
                    // computed from the centre latitude's sine and cosine.
                    phi = Math.asin(cosC * sinCOPLat + y*sinC*cosCOPLat/rho);
                    lambda = Math.atan2(x*sinC, rho*cosCOPLat*cosC - y*sinCOPLat*sinC);
                    // Source rows count down from 90° north in iPixPerDeg steps; columns start at
                    // 180° plus the longitude minus copLong and wrap into 0..iWidth-1.
                    yMap = (int) (iPixPerDeg * (90.0 - phi*Constants.DEG_PER_RAD));
                    xMap = (int) (iPixPerDeg * (180.0 + lambda*Constants.DEG_PER_RAD - copLong));
                    while (xMap >= iWidth) xMap -= iWidth;
                    while (xMap < 0) xMap += iWidth;
                    inverseArray[row*oWidth + col] = yMap*iWidth + xMap;
                }
            }
        }

        // The table is reused by later drawMap calls until needsUpdate is set again.
        needsUpdate = false;

    }

    public Vector transformXY2LL(int x, int y) {
        if (!isInitialized) return null;
        return transformXY2LLUsingInverseArray(x, y);
    }

    public Vector transformLL2XY(double aLong, double aLat) {
        if (!isInitialized) return null;

        double k, x, y, c;      // generic intermediate values

        // Compute difference in longitude from center of projection.
        double dlambda = (copLong - aLong) * Constants.RAD_PER_DEG;
        double cosDLambda = Math.cos(dlambda);

        double cosLat = Math.cos(aLat * Constants.RAD_PER_DEG);
        double sinLat = Math.sin(aLat * Constants.RAD_PER_DEG);

        // c is the great-circle angle between the point and the centre; it is later scaled by k =
        // c/sin c so that screen distance equals R·c.
        c = Math.acos(sinCOPLat*sinLat + cosCOPLat*cosLat*Math.cos(dlambda));

        x = 0.0;
        y = 0.0;

        // see if point lies at center ...
        if (c < 0.0001 && c > -0.0001) {
           x = 0.0;
           y = 0.0;
        } else {
           k = c / Math.sin(c);
           x = radius * k * cosLat * Math.sin(dlambda);
           y = radius * k *
                  (cosCOPLat * sinLat - sinCOPLat * cosLat * cosDLambda);

           // defined point lies outside circle
           if (x*x + y*y > s2R2) return null;
        }

        // The result holds x, then y, as Integers, with y flipped for downward screen rows and
        // both values truncated toward zero.
        Vector xy = new Vector(0, 0);
        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y));

        return xy;
    }

}
