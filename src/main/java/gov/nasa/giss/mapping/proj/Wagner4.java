package gov.nasa.giss.mapping.proj;

import java.awt.Point;

/**
 * Wagner IV projection.
 */
public class Wagner4 extends
        AbstractProjection {

    private static final String PROJECTION_NAME = "Wagner IV";

    private static final boolean IS_AZIMUTHAL = false;

    private static final double TERM_P = Math.PI / 3;

    /**
     * CSUBP = 2pi/3 + sin(2pi/3) ≈ 2.0944 + 0.8660 ≈ 2.9604. This is the value of theta +
     * sin(theta) at the pole, where theta = 2 * TERM_P.
     */
    private static final double CSUBP = TERM_P * 2 + Math.sin(TERM_P * 2);

    private static final double ONE_OVER_CSUBP = 1 / CSUBP;

    /**
     * TERM_R ≈ sqrt(2pi * 0.8660 / 2.9604) ≈ 1.3558. From it, CSUBX ≈ 0.8631 and CSUBY ≈ 1.5655.
     */
    private static final double TERM_R = Math.sqrt(2 * Math.PI * Math.sin(TERM_P) * ONE_OVER_CSUBP);

    private static final double CSUBX = TERM_R * (2 / Math.PI);

    private static final double CSUBY = TERM_R / Math.sin(TERM_P);

    private static final double ONE_OVER_CSUBX = 1 / CSUBX;

    private static final double ONE_OVER_CSUBY = 1 / CSUBY;

    private static final double FIT_WIDTH = CSUBX * Math.PI;

    /**
     * This equals TERM_R, because CSUBY = TERM_R / sin(TERM_P). With FIT_WIDTH ≈ 2.7115 the aspect
     * ratio is exactly 2.
     */
    private static final double FIT_HEIGHT = CSUBY * Math.sin(TERM_P);

    private double scaleFactor = 1.0;

    private double radius;

    private double rS;

    private double oneOverR;

    private double oneOverRS;

    /*
     * Gets the projection default aspect ratio.
     */
    public static final double ASPECT_RATIO = FIT_WIDTH / FIT_HEIGHT;

    /**
     * Gets the name of this projection
     */
    public static String getProjectionName() {
        return PROJECTION_NAME;
    }

    /**
     * Gets whether this is an azimuthal projection.
     *
     * @return true if azimuthal
     */
    public static boolean isAzimuthal() {
        return IS_AZIMUTHAL;
    }

    /**
     * Gets the aspect ratio of this map with default parameters. Assumes a full ellipse or full
     * hemisphere.
     *
     * @return the aspect ratio
     */
    public static double getAspectRatio() {
        return ASPECT_RATIO;
    }

    /**
     * Create projection with standard orientation
     *
     * @param dw the display width
     * @param dh the display height
     */
    public Wagner4(int dw, int dh) {
        this(dw, dh, 0, 0, 0.);
    }

    /**
     * Create projection with controls for longitude and margins
     *
     * @param dw  the display width
     * @param dh  the display height
     * @param xm  the horizontal margin
     * @param ym  the vertical margin
     * @param lon the longitude to center the projection over
     */
    public Wagner4(Integer dw, Integer dh, Integer xm, Integer ym, Double lon) {

        // Unboxing throws NullPointerException if any argument is null.
        this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue(), lon.doubleValue());

    }

    /**
     * Construct the projection.
     *
     * @param dw the display width of the map
     * @param dh the display height of the map
     * @param xm the blank horizontal margin
     * @param ym the blank vertical margin
     * @param lon the longitude value that will be at the center of the map
     */

    public Wagner4(int dw, int dh, int xm, int ym, double lon) {

        super.init(dw, dh, xm, ym, lon, 0);

        // Takes the largest radius that fits both half extents of the usable area.
        radius = Math.min(0.5 * useHeight / FIT_HEIGHT, 0.5 * useWidth / FIT_WIDTH);

        oneOverR = 1.0 / radius;

        rS = radius * scaleFactor;

        oneOverRS = 1.0 / rS;
    }

    /*
     * Generate inverseArray
     */
    protected void calculateInverseArray() {

        super.clearInverseArray();

        for (int i = 0; i < 0.5 * useHeight; i++) {
            int pxlRow = yCenter - i;
            int pxlRowF = yCenter + i;

            // Inverts y = CSUBY * rS * sin(theta / 2). At the pole, i / rS equals TERM_R and the
            // half angle is pi/3.
            double halfThetaRad = Math.asin(i * oneOverRS * ONE_OVER_CSUBY);
            double thetaRad = 2 * halfThetaRad;
            // Inverts theta + sin(theta) = CSUBP * sin(phi). At theta = 2pi/3 the argument is 1
            // and phi is 90°.
            double phiRad180 = Math.asin((thetaRad + Math.sin(thetaRad)) * ONE_OVER_CSUBP);
            double phiDegrees = toDegrees(phiRad180);

            // this keeps the bottom of the ellipse from filling the whole frame
            if (!(phiDegrees <= 90. && phiDegrees >= -90.)) {
                break;
            }

            int srcRow = (int) (srcYPixPerDeg * (90. - phiDegrees)); // bottom edge | top edge
            int srcRowF = (int) (srcYPixPerDeg * (90. + phiDegrees)); // bottom edge | top edge

            // Inverts the x formula. At the pole cos(pi/3) = 0.5, so each pixel spans twice the
            // equator's longitude step.
            double lonDegreesFactor = oneOverRS * ONE_OVER_CSUBX / Math.cos(halfThetaRad);

            for (int j = 0; j < xCenter; j++) { // center | edge

                // Negated so that columns right of center take a negative relative longitude,
                // which matches the sign of x in transformLL2XY.
                double lonDegrees = -toDegrees(j * lonDegreesFactor);

                if (lonDegrees > 180. || lonDegrees < -180.) {
                    break;
                }

                int pxlCol = xCenter + j;
                int pxlColF = xCenter - j;

                int srcCol = (int) (srcXPixPerDeg * (180. - copLon - lonDegrees)); // centerLon | -180/+180
                int srcColF = (int) (srcXPixPerDeg * (180. - copLon + lonDegrees)); // centerLon | -180/+180

                // wrap source columns into the source image width
                while (srcCol >= srcWidth) {
                    srcCol -= srcWidth;
                }

                while (srcColF >= srcWidth) {
                    srcColF -= srcWidth;
                }

                while (srcCol < 0) {
                    srcCol += srcWidth;
                }

                while (srcColF < 0) {
                    srcColF += srcWidth;
                }

                // There are four mirrored writes. At i == 0 or j == 0, pairs of them coincide with
                // equal values.
                invArray[pxlRow * dstWidth + pxlCol] = srcRow * srcWidth + srcCol;
                invArray[pxlRow * dstWidth + pxlColF] = srcRow * srcWidth + srcColF;

                invArray[pxlRowF * dstWidth + pxlCol] = srcRowF * srcWidth + srcCol;
                invArray[pxlRowF * dstWidth + pxlColF] = srcRowF * srcWidth + srcColF;

            }
        }
        needsUpdate = false;
    }


    /*
     * Transform longitude/latitude to x/y coordinate of image pixel.
     */
    public Point transformLL2XY(double lon, double lat) {
        // This is the target of theta + sin(theta). At lat = ±90 it is ±CSUBP, and the root is
        // ±2pi/3.
        double phi180radCurrentLat = CSUBP * Math.sin(toRadians(lat));

        // The latitude in radians serves as the starting guess.
        double thetaRadPrior = toRadians(lat);

        double thetaRadCurrent;

        // Newton-Raphson iteration for theta
        for (int i = 0; i < 25; i++) {
            // Newton step for f = theta + sin(theta) - target, with f' = 1 + cos(theta). For |lat|
            // <= 90 the root lies within ±2pi/3, where f' >= 0.5.
            thetaRadCurrent = thetaRadPrior
                    - (thetaRadPrior
                            + Math.sin(thetaRadPrior)
                            - phi180radCurrentLat) / (1
                                    + Math.cos(thetaRadPrior));

            // The loop stops once a step is under 1e-5 rad. If 25 steps pass without that, the
            // last iterate is used. Either way the result ends up in thetaRadPrior.
            if (Math.abs(thetaRadCurrent - thetaRadPrior) < 1.0e-5) {
                thetaRadPrior = thetaRadCurrent;

                break;

            } else {
                thetaRadPrior = thetaRadCurrent;
            }
        }

        lon = lon - copLon;
        // Brings lon - copLon into [-180, 180].
        while (lon > 180.0) {
            lon -= 360.0;
        }

        while (lon < -180.0) {
            lon += 360.0;
        }

        // At the equator theta is 0, so x = CSUBX * rS * lon. At the pole, y = rS * TERM_R, which
        // is the fitted half height.
        double x = -CSUBX * rS * toRadians(lon) * Math.cos(thetaRadPrior * 0.5);
        double y = CSUBY * rS * Math.sin(thetaRadPrior * 0.5);

        // The casts truncate toward zero. y is subtracted because screen rows grow downward.
        return new Point(xCenter + (int) x, yCenter - (int) y);
    }

}
