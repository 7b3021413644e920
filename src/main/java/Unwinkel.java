import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.JComponent;

/**
 * 
 * Unwinkel is a component that draws an arbitrary
 * map in Winkel tripel projection. An instance of Unwinkel
 * operates on a pre-existing Image object.
 *
 */
public class Unwinkel extends JComponent {
    // static Constants
    private final static double RAD_PER_DEG = (Math.PI/180.0);
    private final static double DEG_PER_RAD = (180.0/Math.PI);
    private final static double UNKNOWN = 9999.0;
    private final static double REAL_SMALL = 0.00001;

    // source bitmap map
    private Image source;
    private int srcWidth, srcHeight;
    private double srcXPixPerDeg, srcYPixPerDeg;
    private double srcCenterX, srcCenterY;

    // destination map
    private int dstWidth, dstHeight;
    private double dstXPixPerDeg, dstYPixPerDeg;
    private double dstXDegPerPix, dstYDegPerPix;
    private double dstCenterX, dstCenterY;

    // Inverse array calculated after projection used
    private int[] invArray;

    // display colors
    // The background color for the component.
    private Color bgcolor = Color.black;
    private int bgcolorRGB = bgcolor.getRGB();
    /**
     * XOR flips only the red, green and blue bits and keeps alpha, so the default opaque black
     * background yields opaque white.
     */
    private int fgcolorRGB = bgcolorRGB ^ 0x00FFFFFF;

    // Center of projection lat, lon, in degrees.  00, 00 is middle of base map
    private double copLong = 0.00;
    private double copLat = 0.00;
    private double cosCOPLat = Math.cos(toRadians(copLat));
    private double sinCOPLat = Math.sin(toRadians(copLat));


    // cos(phi1) = 2/pi for the equirectangular part of the Winkel tripel projection.
    private final static double COS_PHI0 = 2.0 / Math.PI;

    private double rS;        // scale factor

    // flag to trigger recalculation  of map arrays if the size of
    // the source map changes, or other user parameter.
    private boolean needsUpdate = true;

    /**
     * create an Unwinkel component for drawing from an Image
     */
    public Unwinkel (int dw, int dh, Image src) {

        dstWidth = dw;
        dstHeight = dh;

        dstCenterX = 0.5 * dstWidth;
        dstCenterY = 0.5 * dstHeight;

        dstXDegPerPix = 360.0 / dstWidth;
        dstYDegPerPix = 180.0 / dstHeight;

        setSourceMap(src);

        needsUpdate = true;
    }

    /**
     * Function to draw map into a component.
     *
     * @param g  the graphics context to draw into
     */
    public void drawMap(Graphics g) {
        // The inverse array is rebuilt only when flagged; the constructor always flags it, so the
        // first draw pays the full projection cost.
        if (needsUpdate) {
            calculateInverseArray();
        }
        g.setColor(bgcolor);
        g.fillRect(0,0,dstWidth,dstHeight);
        drawMapUsingInvArray(g);
    }

    /**
     * Transfer pixel values from one bitmap to another using the indexes in the
     * inverse array and draw them into the image.
     */
    private void drawMapUsingInvArray(Graphics g) {

        // Copies source pixels into a fresh ARGB buffer through invArray. Destination pixels left
        // at 0 are fully transparent in the default color model, so the background fill shows
        // through them.
        int i=0,j=0,offset=0;

        /* Create a pixel array for the image to be displayed. */
        int maxSrcPixels = srcWidth * srcHeight;
        int maxDstPixels = dstWidth * dstHeight;
        int[] srcPixels = new int[maxSrcPixels];
        int[] dstPixels = new int[maxDstPixels];

        /*
         * Cannot modify existing grabbed image pixels so build from scratch.
         * Convert image to a pixel array.
         */
        try {
            PixelGrabber pg = new PixelGrabber(source, 0, 0,
                                               srcWidth, srcHeight,
                                               srcPixels, 0, srcWidth);
            try {
                // If grabbing fails or is interrupted, nothing is drawn beyond the background
                // already filled by drawMap.
                pg.grabPixels();
            }
            catch (Exception e) {
                return;
            }

            for (j=0; j < dstHeight; j++) {
                for (i=0; i<dstWidth; i++) {
                    offset = j*dstWidth+i;
                    // Indexes outside the grabbed array, including the -1 of unmapped pixels, are
                    // skipped.
                    if ((invArray[offset] >= 0) && (invArray[offset] < maxSrcPixels)) {
                        dstPixels[offset] = srcPixels[invArray[offset]];
                    }
                    // -100 marks a missing map pixel, drawn in the foreground color
                    else if (invArray[offset] == -100)
                        {dstPixels[offset] = fgcolorRGB;}
                }
            }
            g.setColor(bgcolor);
            g.fillRect(0, 0, dstWidth, dstHeight);
            g.drawImage(createImage(new MemoryImageSource(dstWidth, dstHeight, dstPixels, 0, dstWidth)), 0, 0, this);

        }  catch (Exception e) {
               System.out.println("drawMapUsingInvArray : " + e.toString());
               return;
           }

    }

    /**
     * Calculates the inverse array that maps the destination
     * pixels to the source image pixels. If a pixel on the map
     * is not located, it keeps the value -1.
     *
     */
    private void calculateInverseArray() {

        int xMap,yMap, offset;

        // Resetting to -1 first matters because rows skipped below are given no mapping.
        clearInverseArray();

        for (int y=0; y < dstHeight; y++) {
            // calculate the latitude of each pixel
            // Latitudes at the top are positive.
            double dstLat = 90.9 * (dstCenterY - y)/dstCenterY;
            if (Math.abs(dstLat) > 90.0)  continue;

            for (int x=0; x < dstWidth; x++) {

                // calculate the longitude of each pixel
                // Longitudes to the east are positive.
                double dstLong = 181.8 * (dstCenterX - x)/dstCenterX;

                // We want the projection on longitude 0 at the middle of the image:
                Point p = transformLL2XY(dstLong, dstLat);
                xMap = p.x +1;
                yMap = p.y;

                // need to wrap this around
                while (xMap >= srcWidth)
                    xMap -= srcWidth;
                // Only x wraps. yMap is left as is, so a row outside the source produces an index
                // the drawing loop rejects.
                while (xMap < 0)
                    xMap += srcWidth;

                // Inverse array maps the destination pixel index to the
                // source pixel index.
                offset = (y * dstWidth) + x;

                // Store the source pixel index for each corresponding pixel
                // in the destination array
                invArray[offset] =  (yMap * srcWidth) + xMap;
            }
        }

        needsUpdate =  false;

    }


    private void clearInverseArray() {
        if (invArray == null)
            invArray = new int[dstWidth*dstHeight];

        for (int j=0; j< dstHeight; j++) {
            for (int i=0; i<dstWidth; i++) {
                invArray[(j * dstWidth) + i] = -1;
            }
        }
    }


    private void setSourceMap(Image img) {

        source = img;
        int oldWidth = srcWidth;
        int oldHeight = srcHeight;

        // The image must already be loaded: AWT reports -1 for a size not yet known, and every
        // scale below derives from these values.
        srcWidth = source.getWidth(this);
        srcHeight = source.getHeight(this);
        srcCenterX = 0.5 * srcWidth;
        srcCenterY = 0.5 * srcHeight;
        srcXPixPerDeg = srcWidth / 360.0;
        srcYPixPerDeg = srcHeight / 180.0;
        // At the equator, dlambda = ±pi gives x = ±0.5*rS*(2 + pi), so the full 360 degrees span
        // exactly srcWidth.
        rS = srcWidth / (Math.PI + 2.0);

        if ((srcWidth != oldWidth) || (srcHeight != oldHeight)) {
            needsUpdate = true;
        }
    }

    private Point transformLL2XY(double longitude, double latitude) {

        // longitude and latitude are in degrees
        // first calculate the nondeformed azimuthal equidistant coordinates:

        double dlambda = longitude-copLong;
        while (dlambda < -180) dlambda += 360;
        while (dlambda > 180) dlambda -= 360;
        // The sign flip keeps sides matched: dstLong is positive left of the destination centre,
        // and negating makes x negative there, sampling the left half of the source.
        dlambda = - toRadians(dlambda);
        double phi = toRadians(latitude);
        double halfDlambda = 0.5*dlambda;

        /*      Calculate the azimuthal x and y */
        double cosPhi = Math.cos(phi);
        double cosc = cosPhi * Math.cos(halfDlambda);
        double c = Math.acos(cosc);
        double x = 0.0;
        double y = 0.0;

        // At the projection centre c/sin(c) becomes 0/0; its limit is 1 and both coordinates tend
        // to 0, so the origin is used directly.
        if (Math.abs(c) < REAL_SMALL) {
            x = 0.0;
            y = 0.0;
        } else {
            double contC = c / Math.sin(c);
            // use radians for x
            x = 0.5*rS*(dlambda * COS_PHI0 + 2.0*contC*cosPhi*Math.sin(halfDlambda));

            // use radians for y
            y = 0.5*rS*(phi + contC * Math.sin(phi));
        }

        // fix the origin of the y coordinate
        y = srcCenterY - y;

        // slightly compress x on this side, depending on the row
        if (x < 0) {
            // Example: y = 0 scales x by 0.9868; y equal to dstHeight leaves it unchanged.
            double comp = 1.0 - y / dstHeight;
            x *= (1.0 - 0.0132 * comp);
        }

        // shift over to the center of the source map
        x = srcCenterX + x;
        // The casts truncate toward zero, not floor.
        return new Point((int) x, (int) y);
    }



    /**
     * Convert a radian angle to degrees.
     *
     * @param r   an angle measure, in radians
     * @return      an angle measure in degrees
     */
    private final static double toDegrees(double r){
        return r * DEG_PER_RAD;
    }

    /**
     * Convert a degree angle to radians.
     *
     * @param d     an angle measure in degrees
     * @return      an angle measure in radians
     */
    private final static double toRadians(double d){
        return d * RAD_PER_DEG;
    }



}
