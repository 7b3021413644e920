package gov.nasa.giss.mapping;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * <p>
 * Wraps an image of a world map and provides a method to re-shade the
 * image to indicate where the day-night terminator is located.
 * </p>
 */
public class DayNightMap extends Component {

    /*
     *  Some useful constant values ...
     */

    /**
     * Marks a value that has not been calculated yet.
     */
    private static final double UNKNOWN = 9999.0;

    /**
     * Default value for the subsolar longitude.  Sun is directly
     * over the prime meridian.
     */
    private static final double DEFAULT_SUBSOLAR_LON = 0.0;

    /**
     * Default value for the subsolar latitude.  Sun is directly
     * over the equator.
     */
    private static final double DEFAULT_SUBSOLAR_LAT = 0.0;

    /**
     * Default color for display on the daylight side of the world.
     */
    private static final Color DEFAULT_DAYCOLOR
            = new Color(0x00dd6611);

    /**
     * Default color for display outside the world map.
     */
    private static final Color DEFAULT_BGCOLOR
            = new Color(0, 0, 0);

    
    /*
     *  Instance variables ...
     */

    /** 
     * Image of the unshaded world map.
     */
    private Image baseImage;

    /**
     * Holds the width of the base image in pixels.
     */
    private int baseWidth = 0;

    /**
     * Holds the height of the base image in pixels.
     */
    private int baseHeight = 0;

    /**
     * Image of the base image after conversion to night colors.
     */
    private Image darkImage;

    /**
     * Image of the base image after shading to indicate night-side.
     * This is the image that will be returned to the application.
     */
    private Image shadedImage;

    /** 
     * Graphics context for this components shaded image ...
     */
    private Graphics shadedImageGfx;

    /**
     * Container color ...
     */
    private Color bgcolor;

    /**
     * Flag that indicates that a redraw is needed.
     */
    private boolean needsRedraw = true;

    /**
     * Darkness of the night-side, as percentage of daylight shade
     * of color components: 0 == all black; 100 == full bright.
     */
    private int darkness = 50;

    /**
     * Conversion factor to change degrees to pixel units.
     */
    private double pixPerDeg;

    /**
     * Conversion factor to change pixel units to degrees.
     */
    private double degPerPix;

    /**
     * Easy working integers ...
     * Number of pixels representing 180 degrees of degrees of longitude ...
     */
    private int pix180;

    /**
     * Number of pixels representing 360 degrees of degrees of longitude ...
     */
    private int pix360;

    /**
     * Number of pixels representing 540 degrees of degrees of longitude ...
     */
    private int pix540;

    /**
     * Store the longitude values for different bins along the X-axis.
     */
    private double[] mapLong;

    /**
     * Store the latitude values for different bins along the Y-axis.
     */
    private double[] mapLat;

    /**
     * Store the cosine of map colatitude values for different bins along the
     * Y-axis.
     */
    private double[] cosMapColat;

    /**
     * Store the sine of map colatitude values for different bins along the
     * Y-axis.
     */
    private double[] sinMapColat;

    /**
     * Store zenith angle values for all the pixels of the map.
     */
    private double[][] zenithAngle;

    /**
     * Store the cosine of the diffence of the subsolar longitude and different
     * bins of the map along the X-axis.
     */
    private double[] cosDTheta; 

    /**
     * East or west degrees from the prime meridian the subsolar point is 
     * located.
     */
    private double subsolarLong;

    /**
     * North or south degrees from the equator the subsolar point is located.
     */
    private double subsolarLat;

    /**
     * Pre-calculated subsolar colatitude cosine value.
     */
    private double cosSubsolarColat;

    /**
     * Pre-calculated subsolar colatitude sine value.
     */
    private double sinSubsolarColat;

    /**
     * To be used in the creation of Image objects.
     */
    private static final Frame LISTENER = new Frame();


    /**
     * Instantiates and initializes the <code>DayNightMap</code>.
     * @param img image of a world map.
     * @param w desired width (in pixels) of the DayNightMap instance.
     * @param d desired relative darkness of the night-side of the image:
     *     0 is pitch-black, 100 is full-brightness.
     */
    public DayNightMap(Image img, int w, int d) {
        
        /*
         *  Set some basic look-and-feel things ...
         */
        baseWidth = w;
        // The map is always 2:1, matching 360 by 180 degrees; e.g. width 720 gives height 360.
        baseHeight = (int)(0.5 * baseWidth);
        darkness = d;

        /*
         *  For use when creating image objects ...
         */
        LISTENER.addNotify();

        /*
         *  Create the base image ...
         */
        if (img != null) {
            // baseImage must exist before setBaseImage, which draws into it.
            baseImage = LISTENER.createImage(baseWidth, baseHeight);
            setBaseImage(img);
        } else {
            // The placeholder is fixed at 720 by 360 and is not scaled to baseWidth.
            makeDefaultImage();
        }

        /*
         *  Calculate some useful integers ...
         */
        pixPerDeg = baseWidth / 360.0;
        degPerPix = 1.0 / pixPerDeg;
        // With width 720, pixPerDeg is 2.0, pix180 is 360, pix360 is 720 and pix540 is 1080.
        pix180 = (int)(180.0 * pixPerDeg);
        pix360 = (int)(360.0 * pixPerDeg);
        pix540 = (int)(540.0 * pixPerDeg);

        /*
         *  Allocate object memory ...
         */
        zenithAngle = new double[baseWidth][baseHeight];
        cosDTheta  = new double[baseWidth];

        mapLong     = new double[baseWidth];
        mapLat      = new double[baseHeight];
        cosMapColat = new double[baseHeight];
        sinMapColat = new double[baseHeight];

        /*
         *  Calculate the map longitude and latitude values ...
         *    Also cosines and sines of the colatitudes ...
         */
        for (int i=0; i<pix360; i++) mapLong[i] = i/pixPerDeg;

        // Rows measure colatitude from the north pole, so row 0 is latitude 90 and latitude falls
        // going down.
        for (int j=0; j<pix180; j++) {
            double mapColat = j/pixPerDeg;
            mapLat[j] = 90.0 - mapColat;
            cosMapColat[j] = Math.cos(MapFunctions.toRadians(mapColat));
            sinMapColat[j] = Math.sin(MapFunctions.toRadians(mapColat));
        }

        /*
         *  Set the subsolar point to default values ...
         */
        setSubsolarPoint(DEFAULT_SUBSOLAR_LON, DEFAULT_SUBSOLAR_LAT);

        /*
         *  Set the background color ...
         */
        setBackgroundColor(DEFAULT_BGCOLOR);
        
        /*
         *  Create the shaded version of the base image ...
         */
        shadedImage = LISTENER.createImage(baseWidth, baseHeight);
        // The shaded image and its Graphics are reused across redraws, and getMap returns this
        // same object each time.
        shadedImageGfx = shadedImage.getGraphics();
    }

    /**
     * Sets the image that will be used as the base for this component.
     * This is the image that is shaded, using the current darkness value.
     * @param img world map image to be used for the background.
     */
    public void setBaseImage(Image img) {

        /*
         *  Copy the desired image to this components base image object ...
         */
        Graphics g = baseImage.getGraphics();
        // Scaling to baseWidth by baseHeight keeps the pixel grid in step with the per-pixel
        // arrays sized in the constructor.
        g.drawImage(img, 0, 0, baseWidth, baseHeight, LISTENER);

        /*
         *  Create a darkened copy of the base image ...
         */
        ImageFilter filter = new BlackFilter(darkness);
        ImageProducer producer = 
                new FilteredImageSource(baseImage.getSource(), filter);
        // darkImage reflects baseImage and the darkness value as they stand at this call.
        darkImage = LISTENER.createImage(producer);

        /*
         *  Ready for the next call to getMap() ...
         */
        needsRedraw = true;
    }

    /**
     * We need an image map to work on ... Some place holder basics ...
     */
    private void makeDefaultImage() {

        baseImage = LISTENER.createImage(720, 360);
        Graphics gfx = baseImage.getGraphics();
        gfx.setColor(Color.white);
        gfx.fillRect(0, 0, 720, 360);

        gfx.setColor(Color.red);
        gfx.fillRect(180, 0, 180, 180);
        gfx.fillRect(0, 180, 180, 180);

        gfx.setColor(Color.yellow);
        gfx.fillRect(360, 180, 180, 180);
        gfx.fillRect(540,   0, 180, 180);

        gfx.setColor(Color.green);
        gfx.fillRect(0,   0, 720, 5);
        gfx.setColor(Color.blue);
        gfx.fillRect(0, 355, 720, 5);
    }

    /**
     * Call this between redraws to reset the location of the day-night
     * terminator zone.
     * @param slon subsolar longitude.
     * @param slat subsolar latitude.
     */
    public void setSubsolarPoint(double slon, double slat) {

        subsolarLong = slon;
        subsolarLat  = slat;

        /*
         *  Change to subsolar colat in degrees and calculate the cosine ...
         */
        cosSubsolarColat = Math.cos(MapFunctions.toRadians(90.0-subsolarLat));
        // These are cached so the per-corner formula in drawDarkness does not recompute them.
        // Stale zenith angles are cleared on the redraw that needsRedraw triggers.
        sinSubsolarColat = Math.sin(MapFunctions.toRadians(90.0-subsolarLat));

        /*
         *  Ready for the next call to getMap() ...
         */
        needsRedraw = true;
    }


    /**
     * Sets the background color.
     * @param c <code>Color</code> to use for the background.
     */
    public void setBackgroundColor(Color c) {
        bgcolor = c;
    }

    /**
     * Gets the shaded world map as an <code>Image</code>.
     */
    public Image getMap() {

        // The map is redrawn only when the subsolar point or base image changed since the last
        // call.
        if (needsRedraw) {
            drawTerminator();
            needsRedraw = false;
        }
        return shadedImage;
    }

    /**
     * Redraws the shaded world map.
     */
    private void drawTerminator() {

        /*
         *  Show the base image as soon as we can ...
         */
        if (prepareImage(baseImage, LISTENER)) {
            shadedImageGfx.drawImage(baseImage, 0, 0, LISTENER);
        } else {
            // Until baseImage is fully prepared, a flat day color stands in so the dark blocks
            // still have a background.
            shadedImageGfx.setColor(DEFAULT_DAYCOLOR);
            shadedImageGfx.fillRect(0, 0, baseWidth, baseHeight);
        }

        /*
         *  Place a dark layer on top of the all-day picture to indicate
         *    the night-side of the map.
         *  The map is visited in blocks of 60 degrees on a side.  Each
         *    block is evaluated by its zenithAngle values at all 4 corners:
         *    if all corners are night, the block is drawn dark; if all are
         *    day, it is left alone; otherwise it is split and checked again.
         */
        int darkSkip = (int)(60.0*pixPerDeg);

        // Both caches are reset on every redraw because they depend on the subsolar point. 9999
        // cannot be a real value, since zenith angles lie in 0..180 and cosines in -1..1.
        for (int i=0; i<baseWidth; i++) {
            cosDTheta[i] = UNKNOWN;
            for (int j=0; j<baseHeight; j++) zenithAngle[i][j] = UNKNOWN;
        }

        // With width 720, darkSkip is 120 pixels, giving 6 by 3 starting blocks; blocks past the
        // edge are clipped in drawDarkness.
        for (int j=0; j<baseHeight; j+=darkSkip) {
            for (int i=0; i<baseWidth; i+=darkSkip) {
                drawDarkness(i, i+darkSkip, j, j+darkSkip);
            }
        }
        
        needsRedraw = false;
    }

    private void drawDarkness(
        int left, int right, int top, int bottom) {

        // Clamping keeps corner indices inside the arrays. Blocks that clamp to zero width or
        // height are skipped.
        if (left < 0) left = 0;
        if (left > pix360) left = pix360;
        if (right < 0) right = 0;
        if (right > pix360) right = pix360;
        if (top  < 0) top = 0;
        if (top  > pix180) top = pix180;
        if (bottom < 0) bottom = 0;
        if (bottom > pix180) bottom = pix180;

        int width = right - left;
        if (width < 1) return;

        int height = bottom - top;
        if (height < 1) return;
 
        // +1 per night corner and -1 per day corner, so 4 means all night and -4 all day.
        int nightScore = 0;
 
        /*
         *  Visit the 4 corner pixels of the block ...
         */
        for (int k=0; k<4; k++) {
 
            int ix, jx;
 
            if (k == 0) {
                ix  = left;
                jx = top;
            } else if (k == 1) {
                // right and bottom are exclusive bounds, so the last pixel is one less.
                ix  = right-1; /* cnt from zero */
                jx = top;
            } else if (k == 2) {
                ix  = left;
                jx = bottom-1; /* cnt from zero */
            } else /* k == 3 */ {
                ix  = right-1;
                jx = bottom-1;
            }

            // Corners are shared by neighbouring blocks and by subdivisions, so each zenith angle
            // is computed at most once per redraw.
            if (zenithAngle[ix][jx] == UNKNOWN) {

                /*
                 *  Standard cosine of difference of two longitudes ...
                 */
                if (cosDTheta[ix] == UNKNOWN) { 
                    cosDTheta[ix] = Math.cos(MapFunctions.toRadians(
                            subsolarLong - mapLong[ix]));
                }

                /*
                 *  Spherical trig formula for cosine of the angle between two
                 *    spherical coordinates:
                 */
                double cosZenithAngle = 
                    (cosSubsolarColat * cosMapColat[jx] ) +
                    (sinSubsolarColat * sinMapColat[jx] * cosDTheta[ix] );

                zenithAngle[ix][jx] =
                    MapFunctions.toDegrees(Math.acos(cosZenithAngle));
            }
     
            /*
             *  Zenith angle components are weighted a uniform 1.0 ...
             */
            if (zenithAngle[ix][jx] > 90.0) nightScore++;
            else                            nightScore--;
        }
 
        // The block is copied from darkImage with columns mapped to pix180 - x on the left half
        // and pix540 - x on the right. With pix180 360, block 0..120 lands at 240..360 and block
        // 360..480 lands at 600..720.
        if (nightScore == 4) {

            if (left < pix180) {

                shadedImageGfx.drawImage(darkImage,
                    pix180 - right, top,
                    pix180 - left, bottom,
                    pix180 - right, top,
                    pix180 - left, bottom,
                    LISTENER);

            } else {

                shadedImageGfx.drawImage(darkImage,
                    pix540 - right, top, pix540 - left, bottom,
                    pix540 - right, top, pix540 - left, bottom,
                    LISTENER);
            }
 
        } else if (nightScore > -4) {

            // Mixed blocks are halved along their longer side. A one-pixel block has four
            // identical corners, so it always scores 4 or -4 and recursion ends.
            if (width < height) {
                int vertAve = (top + bottom) / 2;
                drawDarkness(left, right, top, vertAve);
                drawDarkness(left, right, vertAve, bottom);
            } else {
                int horizAve = (left + right) / 2;
                drawDarkness(left, horizAve, top, bottom);
                drawDarkness(horizAve, right, top, bottom);
            }
        }
    }


    /**
     * Extension of <code>RGBImageFilter</code> that gives a darker set of
     * pixel colors for each input value.
     */
    public static class BlackFilter extends RGBImageFilter {

        private int howDark = 50;

        public BlackFilter() {
            // This filter will work on IndexColorModel images.
            canFilterIndexColorModel = true;
        }

        /**
         * @param darkSetting is the percentage of the original brightness
         *     to keep, clamped to 0..100.
         */
        public BlackFilter(int darkSetting) {
            // This filter will work on IndexColorModel images.
            canFilterIndexColorModel = true;
            // The setting is the percentage of brightness kept, clamped to 0..100.
            if (darkSetting < 0) {
                howDark = 0;
            } else if (darkSetting > 100) {
                howDark = 100;
            } else {
                howDark = darkSetting;
            }
        }

        public int filterRGB(int x, int y, int rgb) {
 
            // Channels stay in place rather than being shifted down. Red at most 0xFF0000 times
            // 100 is about 1.67e9, under the int limit, so the product cannot overflow.
            int r =  rgb & 0x00FF0000;
            int g =  rgb & 0x0000FF00;
            int b =  rgb & 0x000000FF;

            /*
             *  Keep the alpha component unchanged.
             */
            int a =  rgb & 0xFF000000;
 
            /*
             *  Scale each color component by the darkness percentage.
             */
            r =  r*howDark/100 & 0x00FF0000;
            // Masking after the division drops bits that spilled into the channel below, e.g.
            // green 0x8100 * 50 / 100 = 0x4080 becomes 0x4000.
            g =  g*howDark/100 & 0x0000FF00;
            b =  b*howDark/100 & 0x000000FF;
 
            // Alpha is kept unchanged; e.g. with howDark 50, 0xFF804020 becomes 0xFF402010.
            return a | r | g | b;
        }
 
    }

}
