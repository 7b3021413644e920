/*
 * Draws an azimuthal equal-area map of the hemisphere around a centre point, which defaults to
 * longitude 0 and latitude 45. For every output pixel it precomputes which source pixel that pixel
 * shows, then passes the table to Projection's drawing code. The table is rebuilt only when
 * needsUpdate is set. Forward conversion from longitude and latitude uses the direct equations and
 * returns null for points outside the drawn disc.
 */
package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 *  Azimuthal Equal Area projection. 
 *
 *  @see  Projection
 */

public class AzimEqualarea extends Projection {

    public static String PROJECTIONNAME = "Azimuthal Equal Area";
    public static double ASPECTRATIO = 1.0;

    private static double SCALEFACTOR = Math.sqrt(2.0);

    private double sR = 0.0;        // temporary variables used internally
    private double s2R2 = 0.0;

    public AzimEqualarea(int aWidthI, int aWidthO, int aHeightO) {
        initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, DEFAULT_BACKGROUND);
    }

    public AzimEqualarea(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
        initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, aColor);
    }

    public AzimEqualarea(int aWidthI, int aWidthO, int aHeightO,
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
        // With SCALEFACTOR √2, sR = √2·R is half the smaller output side: for 300x300, R ≈ 106.07
        // and sR = 150. At rho = sR the inverse gives c = 2·asin(√2/2) = 90°, so the disc holds
        // only points within 90° of the centre.
        radius = 0.5 * Math.min(oWidth, oHeight) / SCALEFACTOR;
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
                // Pixels outside the disc are skipped, and so is the exact centre pixel, because
                // the latitude formula below divides by rho; both keep the cleared entry.
                if (rho > sR || rho <= 0.0) {
                    continue;
                } else {
                    // Inverse equal-area step: c is the angular distance from the centre; phi is
                    // the latitude and lambda the longitude offset, using the centre latitude's
                    // sine and cosine.
                    c = 2.0 * Math.asin(0.5 * rho / radius);
                    sinC = Math.sin(c);
                    cosC = Math.cos(c);
                    phi = Math.asin(cosC * sinCOPLat + y*sinC*cosCOPLat/rho);
                    lambda = Math.atan2(x*sinC, rho*cosCOPLat*cosC - y*sinCOPLat*sinC);
                    // Source rows count down from 90° north in iPixPerDeg steps; columns start at
                    // 180° plus the longitude minus copLong and wrap into the image width.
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

        // Compute difference in longitude from center of projection.
        double dlambda = (copLong - aLong) * Constants.RAD_PER_DEG;
        double cosDLambda = Math.cos(dlambda);

        double cosLat = Math.cos(aLat * Constants.RAD_PER_DEG);
        double sinLat = Math.sin(aLat * Constants.RAD_PER_DEG);

        // k is the equal-area scale factor; the sum under the root is 1 plus the cosine of the
        // angular distance, so k grows as points near the antipode.
        double k = Math.sqrt(2.0/(1.0 + sinCOPLat*sinLat + cosCOPLat*cosLat*cosDLambda));
        double x = radius * k * cosLat * Math.sin(dlambda);
        double y = radius * k *
                  (cosCOPLat * sinLat - sinCOPLat * cosLat * cosDLambda);

        // Points farther than sR from the centre, meaning more than 90° away on the sphere, return
        // null instead of a position.
        if (x*x + y*y > s2R2) return null;

        // The result holds x, then y, as Integers, with y flipped for downward screen rows and
        // both values truncated toward zero.
        Vector xy = new Vector(0, 0);
        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y));

        return xy;
    }

}
