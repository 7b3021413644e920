package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class PutninsP4p extends
        AbstractProjection {

    private static final String PROJECTION_NAME = "Putniņš P4'";

    private static final boolean IS_AZIMUTHAL = false;

    // X = (1/8) x 5 x sqrt(2)

    private static final double TERM_X = 0.125 * 5 * Math.sqrt(2);

    // Cx = 2 x sqrt(3/5pi)

    private static final double CSUBX = 2 * Math.sqrt(3 / (5 * Math.PI));

    // Cy = 2 x sqrt(6pi/5)

    private static final double CSUBY = 2 * Math.sqrt(6 * Math.PI / 5);

    // Fitted width and height values of the map for a unit radius.

    private static final double FIT_WIDTH = CSUBX * Math.PI;

    /**
     * asin(TERM_X) is the pole's theta. The sine of a third of it is exactly sqrt(2)/4 ≈ 0.3536,
     * because 3s - 4s^3 = 5*sqrt(2)/8 for that s. So FIT_HEIGHT ≈ 3.8833 * 0.3536 ≈ 1.3730.
     */
    private static final double FIT_HEIGHT = CSUBY * Math.sin(Math.asin(TERM_X) / 3);

    /**
     * FIT_WIDTH ≈ 0.8740 * pi ≈ 2.7459, which makes this ratio exactly 2.
     */
    public static final double ASPECT_RATIO = FIT_WIDTH / FIT_HEIGHT;

    private double scaleFactor = 1.0;

    private double radius;

    private double rS;

    private double oneOverR;

    private double oneOverRS;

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
    public PutninsP4p(int dw, int dh) {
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
    public PutninsP4p(Integer dw, Integer dh, Integer xm, Integer ym, Double lon) {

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

    public PutninsP4p(int dw, int dh, int xm, int ym, double lon) {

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

            // Inverts y = rS * CSUBY * sin(theta / 3) from transformLL2XY.
            double theta = 3 * Math.asin(oneOverRS * i / CSUBY);
            // Inverts sin(theta) = TERM_X * sin(phi).
            double phi = Math.asin(Math.sin(theta) / TERM_X);
            double phiDegrees = toDegrees(phi);

            // this keeps the bottom of the ellipse from filling the whole frame
            if (!(phiDegrees <= 90.0 && phiDegrees >= -90.0)) {
                break;
            }

            int srcRow = (int) (srcYPixPerDeg * (90. - phiDegrees)); // bottom edge | top edge
            int srcRowF = (int) (srcYPixPerDeg * (90. + phiDegrees)); // bottom edge | top edge

            // Inverts the x formula at this row's theta. At the equator theta is 0 and the factor
            // reduces to oneOverRS / CSUBX.
            double lambdaDegreesFactor = oneOverRS / CSUBX * (Math.cos(theta / 3) / Math.cos(theta));

            for (int j = 0; j < xCenter; j++) { // center | edge

                // Negated so that columns right of center take a negative relative longitude,
                // which matches the sign of x in transformLL2XY.
                double lambdaDegrees = -toDegrees(j * lambdaDegreesFactor);

                if (lambdaDegrees > 180.0 || lambdaDegrees < -180.0) {
                    break;
                }

                int pxlCol = xCenter + j;
                int pxlColF = xCenter - j;

                int srcCol = (int) (srcXPixPerDeg * (180. - copLon - lambdaDegrees)); // centerLon | -180/+180
                int srcColF = (int) (srcXPixPerDeg * (180. - copLon + lambdaDegrees)); // centerLon | -180/+180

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

                // There are four mirrored writes. When i == 0 or j == 0, pairs of them hit the
                // same cell with the same value.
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

        // At lat = 90, theta = asin(TERM_X) ≈ 1.084 rad.
        double theta = Math.asin(TERM_X * Math.sin(lat));

        lon = lon - copLon;
        // Brings lon - copLon into [-180, 180].
        while (lon > 180.0) {
            lon -= 360.0;
        }
        while (lon < -180.0) {
            lon += 360.0;
        }

        // At the pole, cos(theta) / cos(theta / 3) is exactly 0.5, since cos(theta/3)^2 = 7/8. So
        // the pole line is half as long as the equator.
        double x = -rS * CSUBX * toRadians(lon) * Math.cos(theta) / Math.cos(theta / 3);
        double y = rS * CSUBY * Math.sin(theta / 3);

        // The casts truncate toward zero. y is subtracted because screen rows grow downward.
        return new Point(xCenter + (int) x, yCenter - (int) y);

    }
}
