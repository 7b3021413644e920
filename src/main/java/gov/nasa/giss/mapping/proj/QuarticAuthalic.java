package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class QuarticAuthalic extends
        AbstractProjection {

    private static final String PROJECTION_NAME = "Quartic Authalic";

    private static final boolean IS_AZIMUTHAL = false;

    private static final double FIT_WIDTH = Math.PI;

    /**
     * Per unit radius the half width is pi at the equator and the half height is 2*sin(45°) =
     * sqrt(2), so ASPECT_RATIO ≈ 2.2214.
     */
    private static final double FIT_HEIGHT = Math.sqrt(2);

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
    public QuarticAuthalic(int dw, int dh) {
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
    public QuarticAuthalic(Integer dw, Integer dh, Integer xm, Integer ym, Double lon) {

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

    public QuarticAuthalic(int dw, int dh, int xm, int ym, double lon) {

        super.init(dw, dh, xm, ym, lon, 0);

        // The radius must fit both half extents. For a usable area of 800 x 400, the height allows
        // 141.4 and the width allows 127.3, so the width limits it to 127.3.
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

        // Walks rows out to yCenter. The latitude check below ends the loop at the pole, which is
        // at i = sqrt(2) * rS.
        for (int i = 0; i < yCenter; i++) {
            // Inverts y = 2 * rS * sin(lat / 2), so theta is the latitude itself. For example, i =
            // rS gives 2 * asin(0.5) = 60°.
            double theta = 2 * Math.asin(0.5 * i * oneOverRS);
            double phiDegrees = toDegrees(theta);

            // this keeps the bottom of the ellipse from filling the whole frame
            if (phiDegrees > 90.0 || phiDegrees < -90.0) {
                break;
            }

            // Row indices are needed only once the row is known to be on the map.
            int pxlRow = yCenter - i;
            int pxlRowF = yCenter + i;

            int srcRow = (int) (srcYPixPerDeg * (90. - phiDegrees)); // bottom edge | top edge
            int srcRowF = (int) (srcYPixPerDeg * (90. + phiDegrees)); // bottom edge | top edge

            // Inverts the x formula. At 60° this factor is cos 30° / cos 60° ≈ 1.732 times its
            // equator value, so each pixel spans more longitude.
            double lambdaDegreesFactor = oneOverRS * Math.cos(0.5 * theta) / Math.cos(theta);

            for (int j = 0; j < xCenter; j++) { // center | edge

                // Negated so that columns right of center take a negative relative longitude,
                // which matches transformLL2XY.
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


    /**
     * Project lon/lat to map display coordinates
     */
    public Point transformLL2XY(double lon, double lat) {

        lon = lon - copLon;
        // Brings lon - copLon into [-180, 180].
        while (lon > 180.0) {
            lon -= 360.0;
        }
        while (lon < -180.0) {
            lon += 360.0;
        }

        lat = toRadians(lat);

        double x = -rS * toRadians(lon) * Math.cos(lat) / Math.cos(0.5 * lat);
        double y = 2 * rS * Math.sin(0.5 * lat);

        // The casts truncate toward zero. y is subtracted because screen rows grow downward.
        return new Point(xCenter + (int) x, yCenter - (int) y);
    }
}
