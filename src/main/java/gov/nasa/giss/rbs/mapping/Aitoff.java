/*
 * Draws an Aitoff world map by computing a look-up table from every output pixel to a source-image
 * pixel, then handing that table to Projection's shared drawing code. The table is filled with the
 * inverse Aitoff equations and rebuilt only when needsUpdate is set. Forward conversion of
 * longitude and latitude to an output pixel uses the direct equations. The map is centred on the
 * equator at a chosen longitude, and both transform methods return null until initialization has
 * run.
 */
package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 *  Aitoff projection. 
 *
 *  @see  Projection
 */

public class Aitoff extends Projection {

    public static String PROJECTIONNAME = "Aitoff";
    public static double ASPECTRATIO = 2.0;

    private static double SCALEFACTOR = Math.PI / 2.0;

    public Aitoff(int aWidthI, int aWidthO, int aHeightO) {
        initialize(aWidthI, aWidthO, aHeightO, 0.0, Projection.DEFAULT_BACKGROUND);
    }

    public Aitoff(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
        initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
    }

    public Aitoff(int aWidthI, int aWidthO, int aHeightO,
                      double aLong, Color aColor) {
        initialize(aWidthI, aWidthO, aHeightO, aLong, aColor);
    }

    private void initialize(int aWidthI, int aWidthO, int aHeightO,
                              double aLong, Color aColor) {
        if (isInitialized) {
            return;
        }
        super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO, aLong, 0.0,
                aColor, true);
        // The whole ellipse, 2πR wide and πR high, must fit: a 400x200 output gives R = 100/(π/2)
        // ≈ 63.66, so the ellipse is exactly 400 by 200.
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

        double y,y2;
        double x;
        double a, c;
        double sinC, cosC;
        double phi, dlambda;
        int xMap, yMap;

        // populate the array of look-up values
        for (int row=0; row<oHeight; row++) {
            // y grows upward from the output centre and x grows rightward.
            y = oCenterY - (double)row;
            y2 = y*y;
            for (int col=0; col<oWidth; col++) {
                x = (double)col - oCenterX;

                // Inverse Aitoff: a and c turn the pixel offset into an angle, phi is the latitude
                // and dlambda the longitude offset. a is zero only at the centre pixel, where the
                // asin argument would divide by zero, so the latitude there is set to 0.
                a = Math.sqrt((0.25 * x * x) + y2);
                c = a * oneOverR;
                sinC = Math.sin(c);
                cosC = Math.cos(c);
                phi = (a > 0.0) ? Math.asin(y * sinC / a) : 0.0;
                dlambda = 2.0 * Math.atan2(0.5 * x * sinC, a * cosC);

                // Pixels beyond the ellipse give |dlambda| above π and are skipped, keeping the
                // cleared entry; on the centre row dlambda = |x|/R, which reaches π at x = πR, the
                // ellipse edge.
                if (dlambda > Math.PI || dlambda <= -Math.PI) {
                    continue;
                } else {
                    yMap = (int) (iPixPerDeg * (90.0 - phi * Constants.DEG_PER_RAD));
                    // The south pole, phi = -π/2, lies on the last source row, not one past it.
                    if (yMap >= iHeight) yMap = iHeight - 1;
                    // The source column is 180° plus the longitude shifted by copLong, scaled by
                    // iPixPerDeg and wrapped into 0..iWidth-1, so the seam can fall anywhere in
                    // the source.
                    xMap = (int) (iPixPerDeg * (180.0 + dlambda*Constants.DEG_PER_RAD - copLong));
                    while (xMap >= iWidth) xMap -= iWidth;
                    while (xMap < 0) xMap += iWidth;
                    inverseArray[row*oWidth + col] = yMap*iWidth + xMap;
                }
            }
        }

        // Later drawMap calls reuse this table until needsUpdate is set again.
        needsUpdate = false;

    }

    public Vector transformXY2LL(int x, int y) {
        if (!isInitialized) return null;
        return transformXY2LLUsingInverseArray(x, y);
    }

    public Vector transformLL2XY(double aLong, double aLat) {
        if (!isInitialized) return null;

        double k, c;            // generic intermediate values
        double dlambda, dlambdaO2;

        // Compute difference in longitude from center of projection.
        // -- Keep dlambda in range from -180.0 to +180.0.
        for (dlambda = aLong - copLong; dlambda < -180.0; dlambda += 360.0);
        // For example, an offset of 200 becomes -160 after this pair of loops.
        for (; dlambda > 180.0; dlambda -= 360.0);

        dlambdaO2 = -0.5 * dlambda * Constants.RAD_PER_DEG;

        double cosLat = Math.cos(aLat * Constants.RAD_PER_DEG);
        double sinLat = Math.sin(aLat * Constants.RAD_PER_DEG);

        c = Math.acos(cosLat * Math.cos(dlambdaO2));

        double x = 0.0;
        double y = 0.0;

        // see if point lies at center ...
        if (c < 0.0001 && c > -0.0001) {
           x = 0.0;
           y = 0.0;
        } else {
           k = c / Math.sin(c);
           x = 2.0 * radius * k * cosLat * Math.sin(dlambdaO2);
           y = radius * k * sinLat;
        }

        Vector xy = new Vector(0, 0);
        // The result holds x, then y, as Integers; y is flipped because screen rows grow downward,
        // and the casts truncate toward zero.
        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y));

        return xy;
    }
}
