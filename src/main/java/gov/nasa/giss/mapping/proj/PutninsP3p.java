package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class PutninsP3p extends
        AbstractProjection {

    private static final String PROJECTION_NAME = "Putniņš P3'";

    private static final boolean IS_AZIMUTHAL = false;

    /**
     * sqrt(2/pi) ≈ 0.7979. transformLL2XY sets y = rS * TERM_A * phi, and the inverse array
     * divides by it through ONE_OVER_TERM_A.
     */
    private static final double TERM_A = Math.sqrt(2 / Math.PI);

    private static final double ONE_OVER_TERM_A = 1 / TERM_A;

    private static final double TERM_B = 2.0;

    /**
     * 2/pi^2 ≈ 0.2026. At the pole the x factor 1 - phi^2 * this is 1 - 0.5, so the pole line is
     * half as long as the equator.
     */
    private static final double TERM_B_OVER_PI_SQUARE = TERM_B / (Math.PI * Math.PI);

    // Fitted width and height values of the map for a unit radius.

    private static final double FIT_WIDTH = TERM_A * Math.PI;

    /**
     * Half width and half height per unit radius: pi * sqrt(2/pi) ≈ 2.5066 and sqrt(pi/2) ≈
     * 1.2533, so ASPECT_RATIO is exactly 2.
     */
    private static final double FIT_HEIGHT = ONE_OVER_TERM_A;

    /*
     * Gets the projection default aspect ratio.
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
    public PutninsP3p(int dw, int dh) {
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
    public PutninsP3p(Integer dw, Integer dh, Integer xm, Integer ym, Double lon) {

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

    public PutninsP3p(int dw, int dh, int xm, int ym, double lon) {

        super.init(dw, dh, xm, ym, lon, 0);

        // Takes the largest radius that fits both half extents. For example, a usable area of 800
        // x 400 gives 0.5*400/1.2533 = 0.5*800/2.5066 ≈ 159.6.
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

            // Inverts y = rS * TERM_A * phi, so row offset i maps straight to a latitude.
            double phi = i * oneOverRS * ONE_OVER_TERM_A;

            double phiDegrees = toDegrees(phi);

            // this keeps the bottom of the ellipse from filling the whole frame
            if (phiDegrees > 90.0 || phiDegrees < -90.0) {
                // Past i = rS / TERM_A no further rows belong to the map.
                break;
            }

            int srcRow = (int) (srcYPixPerDeg * (90. - phiDegrees)); // bottom edge | top edge
            int srcRowF = (int) (srcYPixPerDeg * (90. + phiDegrees)); // bottom edge | top edge

            // Inverts the x formula in transformLL2XY at this latitude. It is constant along the
            // row, so it is computed once per row.
            double lambdaDegreesFactor = ONE_OVER_TERM_A * oneOverRS / (1.0 - phi * phi * TERM_B_OVER_PI_SQUARE);

            for (int j = 0; j < xCenter; j++) { // center | edge

                // Negated so that columns right of center take a negative relative longitude,
                // which matches the sign of x in transformLL2XY.
                double lambdaDegrees = -toDegrees(j * lambdaDegreesFactor);

                if (lambdaDegrees > 180. || lambdaDegrees < -180.) {
                    // Beyond ±180 the pixel lies outside the outline and keeps its cleared value.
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

                // There are four writes, one per quadrant. When i == 0 or j == 0, two of them land
                // on the same cell with the same value.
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

        lon = lon - copLon;
        // Brings lon - copLon into [-180, 180] so the point lands on the visible copy of the
        // globe.
        while (lon > 180.0) {
            lon -= 360.0;
        }
        while (lon < -180.0) {
            lon += 360.0;
        }

        double x = -rS * TERM_A * toRadians(lon) * (1.0 - lat * lat * TERM_B_OVER_PI_SQUARE);
        double y = rS * TERM_A * lat;

        // The casts truncate toward zero, not toward minus infinity. y is subtracted because
        // screen rows grow downward.
        return new Point(xCenter + (int) x, yCenter - (int) y);

    }

}
