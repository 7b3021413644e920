package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class Wagner2 extends
        AbstractProjection {

    private static final String PROJECTION_NAME = "Wagner II";

    private static final boolean IS_AZIMUTHAL = false;

    /**
     * Both transformLL2XY and the inverse array use TERMA to TERMD, so any change here moves the
     * two together.
     */
    private static final double TERMA = 0.92483;

    private static final double TERMB = 1.38725;

    private static final double TERMC = 0.88022;

    private static final double TERMD = 0.8855;

    private static final double ONE_OVER_TERMB = 1 / TERMB;

    private static final double ONE_OVER_TERMD = 1 / TERMD;

    private static final double FIT_WIDTH = TERMA * Math.PI;

    /**
     * sin(0.5 * TERMD * pi) ≈ 0.98388, and TERMC times that ≈ 0.8660. So the pole's theta is about
     * pi/3 and FIT_HEIGHT ≈ 1.38725 * 1.0472 ≈ 1.4527. With FIT_WIDTH ≈ 2.9054, the aspect ratio
     * comes out at about 2.0.
     */
    private static final double FIT_HEIGHT = TERMB * Math.asin(TERMC * Math.sin(0.5 * TERMD * Math.PI));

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
    public Wagner2(int dw, int dh) {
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
    public Wagner2(Integer dw, Integer dh, Integer xm, Integer ym, Double lon) {

        // Unboxing throws NullPointerException if any argument is null.
        this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue(), lon.doubleValue());

    }

    /**
     * Create projection with controls for longitude
     *
     * @param dw  the display width
     * @param dh  the display height
     * @param xm  the horizontal margin
     * @param ym  the vertical margin
     * @param lon the longitude to center the projection over
     */

    public Wagner2(int dw, int dh, int xm, int ym, double lon) {

        super.init(dw, dh, xm, ym, lon, 0);

        // Takes the largest radius that fits both half extents of the usable area.
        radius = Math.min(0.5 * useHeight / FIT_HEIGHT, 0.5 * useWidth / FIT_WIDTH);

        oneOverR = 1.0 / radius;

        rS = radius * scaleFactor;

        oneOverRS = 1.0 / rS;
    }

    /**
     * Calculate inverse map array for fast display
     *
     */
    protected void calculateInverseArray() {

        super.clearInverseArray();

        for (int i = 0; i < 0.5 * useHeight; i++) {
            int pxlRow = yCenter - i;
            int pxlRowF = yCenter + i;

            // Inverts y = rS * TERMB * theta.
            double thetaRad90 = oneOverRS * i * ONE_OVER_TERMB;
            // Inverts sin(theta) = TERMC * sin(TERMD * phi).
            double phiRad90 = Math.asin(Math.sin(thetaRad90) / TERMC) * ONE_OVER_TERMD;
            double phiDegrees = toDegrees(phiRad90);

            // this keeps the bottom of the ellipse from filling the whole frame
            if (phiDegrees > 90.0 || phiDegrees < -90.0) {
                // Once theta passes about pi/3, phi exceeds 90°, so the loop ends just past the
                // pole.
                break;
            }

            int srcRow = (int) (srcYPixPerDeg * (90. - phiDegrees)); // bottom edge | top edge
            int srcRowF = (int) (srcYPixPerDeg * (90. + phiDegrees)); // bottom edge | top edge

            // Inverts the x formula. At the pole cos(theta) ≈ 0.5, so each pixel spans twice the
            // equator's longitude step.
            double lambdaDegreesFactor = oneOverRS / (TERMA * Math.cos(thetaRad90));

            for (int j = 0; j < xCenter; j++) { // center | edge

                // Negated so that columns right of center take a negative relative longitude,
                // which matches the sign of x in transformLL2XY.
                double lonDegrees = -toDegrees(j * lambdaDegreesFactor);

                if (lonDegrees > 180.0 || lonDegrees < -180.0) {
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

                // There are four mirrored writes. At i == 0 or j == 0, pairs of them hit the same
                // cell with the same value.
                invArray[pxlRow * dstWidth + pxlCol] = srcRow * srcWidth + srcCol;
                invArray[pxlRow * dstWidth + pxlColF] = srcRow * srcWidth + srcColF;
                invArray[pxlRowF * dstWidth + pxlCol] = srcRowF * srcWidth + srcCol;
                invArray[pxlRowF * dstWidth + pxlColF] = srcRowF * srcWidth + srcColF;

            }
        }
        needsUpdate = false;
    }

    /**
     * Project lon/lat to map display coordinates
     */
    public Point transformLL2XY(double lon, double lat) {
        lat = toRadians(lat);
        // theta must be computed from the same constants that the inverse array divides out.
        double thetaRad90 = Math.asin(TERMC * Math.sin(TERMD * lat));

        lon = lon - copLon;
        while (lon > 180.0) {
            lon -= 360.0;
        }

        while (lon < -180.0) {
            lon += 360.0;
        }

        double x = -rS * TERMA * toRadians(lon) * Math.cos(thetaRad90);
        double y = rS * TERMB * thetaRad90;

        // The casts truncate toward zero. y is subtracted because screen rows grow downward.
        return new Point(xCenter + (int) x, yCenter - (int) y);
    }

}
