/*
 * Draws a Mars clock panel on an AWT canvas. Each paint picks either the system clock or a fixed
 * instant and derives Julian, Mars and Earth times from it. It draws either a projected planet map
 * or a sky-horizon chart into an offscreen image, adds time, season, distance and solar-angle
 * text, and copies the image to the screen. The public setters only update fields and flags, and
 * the next paint applies them. The PlanetMap and offscreen images are created on the first paint,
 * so the click-based setters that call theMap need a paint to have happened first. Map and horizon
 * redraws are throttled by one shared nextRemapTime, which the setters reset to zero to force a
 * refresh.
 */
import gov.nasa.giss.rbs.mapping.PlanetMap;
import gov.nasa.giss.rbs.math.Constants;
import gov.nasa.giss.rbs.math.MathStrings;
import gov.nasa.giss.rbs.time.EarthTime;
import gov.nasa.giss.rbs.time.JulianTime;
import gov.nasa.giss.rbs.time.MarsTime;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Date;
import java.util.Vector;

/**
 * The displayCanvas proper.
 */
public class MarsCanvas
    extends Canvas {


    public static final String VERSION = "4.1.0";

    /**
     * Selects where paint takes its instant: the system clock, or fixedTimeValue.
     */
    public static final int TIME_IS_CURRENT = 1;
    public static final int TIME_IS_FIXED =   2;

    /**
     * Chooses which local time drawTime shows at the head of the third column; any other value
     * falls through to the LMST branch.
     */
    public static final int TIME_FORM_LTST = 1;
    public static final int TIME_FORM_LMST = 2;
    public static final int TIME_FORM_LMZT = 3;
    public static final int TIME_FORM_MTC  = 4;

    /**
     * Projection codes are passed straight to PlanetMap. The four azimuthal codes (11 to 14)
     * switch this class to the small-disc layout everywhere. HORIZON is not a map projection;
     * paint routes it to drawHorizon.
     */
    public static final int EQUIRECTANGULAR = 1;
    public static final int AITOFF          = 21;
    public static final int HAMMER          = 22;
    public static final int MOLLWEIDE       = 23;
    public static final int PARABOLIC       = 24;
    public static final int SINUSOIDAL      = 25;
    public static final int WINKELTRIPEL    = 26;
    public static final int AZIMEQUALAREA   = 14;
    public static final int AZIMEQUIDISTANT = 13;
    public static final int ORTHOGRAPHIC    = 11;
    public static final int STEREOGRAPHIC   = 12;
    public static final int HORIZON         = 9999;

    public static final int HCENTER_NORTH = 1;
    public static final int HCENTER_SOUTH = 2;

    /**
     * Two pixels per degree, so PIX_180 is 360 and the full map is 720 by 360, with 360 degrees of
     * longitude across and 180 of latitude down.
     */
    static  final short    PIX_PER_DEG = 2;
    static  final short    PIX_60 = (short)(PIX_PER_DEG *  60);
    static  final short    PIX_90 = (short)(PIX_PER_DEG *  90);
    static  final short    PIX_120 = (short)(PIX_PER_DEG * 120);
    static  final short    PIX_180 = (short)(PIX_PER_DEG * 180);
    static  final short    PIX_240 = (short)(PIX_PER_DEG * 240);
    static  final short    PIX_270 = (short)(PIX_PER_DEG * 270);
    static  final short    PIX_360 = (short)(PIX_PER_DEG * 360);

    static  final short    FONTHEIGHT_TIME = 16;
    static  final short    FONTHEIGHT_DATA = 12;
    static  final short    FONTHEIGHT_MARKS = 10;

    public static final short    MAP_WIDTH = (short)(2 * PIX_180);
    public static final short    MAP_HEIGHT = (short)(PIX_180);
    public static final short    PANEL_WIDTH = (MAP_WIDTH);
    /**
     * 465 leaves 105 pixels below the 360-pixel map for the four text rows that drawTime writes
     * there.
     */
    public static final short    PANEL_HEIGHT = 465;

    /**
     * The azimuthal disc is 385 pixels wide, drawn at (315, 20), to the right of the stacked text;
     * clicks and markers are shifted by this offset.
     */
    static  final short    SMALL_DIAM = 385;
    static  final short    SMALL_OFFSETX = 315;
    static  final short    SMALL_OFFSETY = 20;

    static final Font FONT_TIME = new Font("Courier", Font.BOLD, FONTHEIGHT_TIME);
    static final Font FONT_DATA= new Font("Courier", Font.BOLD, FONTHEIGHT_DATA);
    static final Font FONT_MARKS= new Font("Monospaced", Font.BOLD, FONTHEIGHT_MARKS);
    static final Font FONT_DIAGNOSTICS= new Font("Monospaced",Font.PLAIN, FONTHEIGHT_MARKS);


    static final int  MARK_CROSS = 0;
    static final int  MARK_CIRCLE = 1;

    /**
     * The interval in milliseconds after which the map (M) or horizon (H) is regenerated. F is
     * added on top in fixed-time mode, because the picture then cannot change on its own.
     */
    static final long REMAP_INTERVAL_M = 20000;
    static final long REMAP_INTERVAL_H = 10000;
    static final long REMAP_INTERVAL_F = 30000000; // else leap to the future (30000 sec is 500 min, 8.3h)
    static final short REMAP_NOW =      0;
    static final double UNKNOWN =   1000.0;

    private int     timeMethod = TIME_IS_CURRENT;
    private int     timeForm = TIME_FORM_LMST;
    private int displayChoice = EQUIRECTANGULAR;

    private boolean       showLLGrid = false;
    private boolean       centerHorizonNorth = true;

    private boolean       showDefaultSites = true;
    /**
     * The location whose local time, solar elevation, azimuth and hemisphere season are shown; it
     * is marked with a white cross.
     */
    private double        timeAtLongitude = 0.0;
    private double        timeAtLatitude = 0.0;
    /**
     * The nearest multiple of 15 degrees to timeAtLongitude, used for zone time and the dashed
     * zone lines.
     */
    private double        timezoneLong = 0.0;
    /**
     * The map centre handed to theMap.setCenter, shown as a gray cross and listed under "Centered
     * on" in azimuthal layouts.
     */
    private double        copLongitude = 0.0;
    private double        copLatitude = 0.0;
    /**
     * Refreshed from MarsTime on every paint; the map itself only receives it when testRemapTime
     * fires.
     */
    private double        subsolarLong = 0.0;
    private double        subsolarLat = 0.0;

    /**
     * Set by the first paint, once createImage can be used and the PlanetMap has been built.
     */
    private boolean       canvasInitialized = false;
    private Image         dayImage;
    private LandmarkList  landmarkList;
    private Image         offscreenMain;
    private Image         offscreenHorizon;
    private PlanetMap     theMap;

    private long          timeMillis;
    private long          timeNow;
    /**
     * Shared by drawMap and drawHorizon. A setter that writes REMAP_NOW (0) makes the next paint
     * regenerate, because timeNow is always larger.
     */
    private long          nextRemapTime = 0;

    /**
     * Set when the centre changes, so testRemapTime calls setCenter only when needed and not on
     * every remap.
     */
    private boolean       transformsNeedUpdate = true;
    /**
     * Forces drawHorizon to redraw its cached image on the next paint even before nextRemapTime.
     */
    private boolean       horizonNeedsUpdate = true;
    /**
     * Used only in fixed-time mode. A failed parse leaves the previous value in place.
     */
    private Date          fixedTimeValue = new Date();
    /**
     * Drawn in the panel middle only while the time is fixed. Each string setter clears it first,
     * so a later good input removes an old error.
     */
    private String        parseErrorMessage = "";
    private long          parseErrorTime = 0;

    /**
     * Only sizes and colours the canvas; dayImage and landmarkList stay unset.
     */
    MarsCanvas() {
        this.setSize(PANEL_WIDTH, PANEL_HEIGHT);
        this.setBackground(Color.black);
    }
    /**
     * Keeps the map image and landmark list for use by paint. Nothing is drawn until the first
     * paint.
     */
    MarsCanvas(LandmarkList aLandmarkList, Image anImage) {

    dayImage = anImage;
    landmarkList = aLandmarkList;

    this.setSize(PANEL_WIDTH, PANEL_HEIGHT);
    this.setBackground(Color.black);
    }

    /**
     * Calls paint directly, skipping the default background clear; the whole panel is repainted
     * from the offscreen image, which avoids flicker.
     */
    public void update(Graphics g) {
    paint(g);
    }

    public void redraw() {
    repaint();
    }

    public void paint(Graphics g) {

    if (! canvasInitialized) {

        // Done here and not in the constructor, because createImage on a component that is not yet
        // displayable gives no image.
        offscreenMain     = createImage(PANEL_WIDTH, PANEL_HEIGHT);
        offscreenHorizon  = createImage(MAP_WIDTH, MAP_HEIGHT);
        theMap = new PlanetMap(dayImage, MAP_WIDTH, SMALL_DIAM, copLongitude, copLatitude, true);

        canvasInitialized = true;
    }

    // timeNow is always the real clock, even in fixed mode, so remap scheduling and the diagnostic
    // timing keep running.
    timeNow = System.currentTimeMillis();
    if (timeMethod == TIME_IS_FIXED) {
        timeMillis = fixedTimeValue.getTime();
    } else {
        timeMillis = timeNow;
    }

    JulianTime julianTime = new JulianTime(timeMillis);
    MarsTime marsTime = new MarsTime(timeMillis);
    EarthTime earthTime = new EarthTime(timeMillis);

    // These feed both the subsolar marker and, at remap time, theMap's day/night shading.
    subsolarLong = marsTime.getSubsolarLongitude();
    subsolarLat = marsTime.getSolarDeclination();

    Graphics offscreenGfx = offscreenMain.getGraphics();		// draws go to the memory version
    offscreenGfx.setColor(Color.black);
    offscreenGfx.fillRect(0, 0, PANEL_WIDTH, PANEL_HEIGHT);


    // Each branch draws into offscreenGfx; the chosen layout decides where the text goes next.
    if (displayChoice == HORIZON)  {
        drawHorizon(offscreenGfx, marsTime);
    } else {
        drawMap(offscreenGfx, displayChoice);
    }
    offscreenGfx.setColor(Color.white);

    offscreenGfx.setFont(FONT_MARKS);
    FontMetrics fm = offscreenGfx.getFontMetrics();
    // In azimuthal layouts the credit and version sit at the panel bottom; otherwise they sit just
    // above the map's lower edge, at y 358.
    if (displayChoice == ORTHOGRAPHIC ||
        displayChoice == STEREOGRAPHIC ||
        displayChoice == AZIMEQUIDISTANT ||
        displayChoice == AZIMEQUALAREA ) {
        offscreenGfx.drawString("NASA GISS", 5       , PANEL_HEIGHT - 5);
        offscreenGfx.drawString(VERSION ,
                PANEL_WIDTH - 5 - fm.stringWidth(VERSION) , PANEL_HEIGHT - 5);
    } else {
        offscreenGfx.drawString("NASA GISS", 5       , MAP_HEIGHT - 2);
        offscreenGfx.drawString(VERSION,
                PANEL_WIDTH - 5 - fm.stringWidth(VERSION) , MAP_HEIGHT - 2);
    }

        drawTime(offscreenGfx, julianTime, marsTime, earthTime);

    fm = offscreenGfx.getFontMetrics();
    // Parse errors from any setter are shown only in fixed-time mode.
    if (timeMethod == TIME_IS_FIXED) {
        offscreenGfx.setColor(Color.green);
        offscreenGfx.setFont(FONT_TIME);
        fm = offscreenGfx.getFontMetrics();
        offscreenGfx.drawString(parseErrorMessage,
            (int)(0.5 * (PANEL_WIDTH - fm.stringWidth(parseErrorMessage))),
            232);
    }

    // The milliseconds this paint has taken so far, drawn in gray at the top-right corner.
    String diagnostics = (System.currentTimeMillis() - timeNow) + "";
    offscreenGfx.setColor(Color.gray);
    offscreenGfx.setFont(FONT_DIAGNOSTICS);
    fm = offscreenGfx.getFontMetrics();
    offscreenGfx.drawString(diagnostics,
            PANEL_WIDTH - 5 - fm.stringWidth(diagnostics) , FONTHEIGHT_MARKS);

    // The finished frame is copied in one step, and only then is the offscreen Graphics released.
    g.drawImage (offscreenMain, 0, 0, this);

    offscreenGfx.dispose();
    }

    public int getdisplayChoice() {

    return displayChoice;
    }

    public int getTimeMethod() {

    return timeMethod;
    }

    public double getTimeAtLong() {

    return timeAtLongitude;
    }

    public double getTimeAtLat() {

    return timeAtLatitude;
    }

    public double getCOPLongitude() {

    return copLongitude;
    }

    public double getCOPLatitude() {

    return copLatitude;
    }

    /**
     * Forces a remap, because the new projection needs a fresh image from theMap.getMap.
     */
    public void setDisplayChoice(int aDisplayChoice) {

    displayChoice = aDisplayChoice;
    nextRemapTime = REMAP_NOW;
    }

    /**
     * Unlike the string form, this does no range wrapping. An unchanged pair returns early, so the
     * horizon is not redrawn for nothing.
     */
    public void setTimeAtLongLat(double x, double y) {

    if (x == timeAtLongitude && y == timeAtLatitude) return;

    timeAtLongitude = x;
    timeAtLatitude = y;
    // Casting to int truncates, so for example longitude 22 gives (29.5/15) = 1.97, which becomes
    // 1, so the zone is 15; longitude 352.6 gives 24, so the zone is 360.
    timezoneLong = 15 * (int)((timeAtLongitude + 7.5)/15);
    horizonNeedsUpdate = true;
    }

    public void setTimeAtLongLat(String xString, String yString) {

        parseErrorMessage = "";

        double x = 0.0, y = 0.0;

        try {

            // Double.valueOf throws on bad text or null, and both cases are caught below. After
            // parsing, latitude is shifted by 180 into [-90, 90] (100 becomes -80), and longitude
            // is shifted by 360 into [0, 360] (370 becomes 10, -30 becomes 330).
            x = Double.valueOf(xString).doubleValue();
            y = Double.valueOf(yString).doubleValue();

            while (y >  90) y -= 180;
            while (y < -90) y += 180;

            while (x > 360) x -= 360;
            while (x <   0) x += 360;

        } catch (Exception e) {
            // A parse failure returns, leaving the location unchanged.
            parseErrorMessage = "Can't parse \"" + xString + ", " + yString + "\"";
            parseErrorTime = System.currentTimeMillis() + 5000;
            return;
        }

        // The check is made after wrapping, so 370 entered while 10 is already set changes
        // nothing.
        if (x == timeAtLongitude && y == timeAtLatitude) return;

        timeAtLongitude = x;
        timeAtLatitude = y;
        timezoneLong = 15 * (int)((timeAtLongitude + 7.5)/15);
        horizonNeedsUpdate = true;
    }

    /**
     * Takes a click in panel pixels. For the azimuthal layouts it first moves to disc coordinates
     * and ignores clicks outside the 385-pixel square. For example, a click at (500, 200) becomes
     * (185, 180).
     */
    public void setTimeAtPoint(int x, int y) {
            if (displayChoice == ORTHOGRAPHIC
             || displayChoice == STEREOGRAPHIC
             || displayChoice == AZIMEQUIDISTANT
             || displayChoice == AZIMEQUALAREA  ) {
                x -= SMALL_OFFSETX;
                if (x < 0 || x >= SMALL_DIAM) return;
                y -= SMALL_OFFSETY;
                if (y < 0 || y >= SMALL_DIAM) return;
            }
    // A null result means the pixel maps to no point on the planet, such as a corner outside the
    // disc, and the location is left unchanged.
    Vector ll = theMap.transformXY2LL(displayChoice, x, y);
        if (ll == null) return;

        timeAtLongitude = ((Double)ll.elementAt(0)).doubleValue();
        timeAtLatitude = ((Double)ll.elementAt(1)).doubleValue();
        timezoneLong = 15 * (int)((timeAtLongitude + 7.5)/15);
        horizonNeedsUpdate = true;
    }

    /**
     * A new centre needs both new transforms and an immediate remap; an unchanged pair returns
     * without either.
     */
    public void setCOPLongLat(double x, double y) {

    if (x == copLongitude && y == copLatitude) return;

    copLongitude = x;
    copLatitude = y;
    transformsNeedUpdate = true;
    nextRemapTime = REMAP_NOW;
    }

    /**
     * Parses and wraps exactly as setTimeAtLongLat(String, String) does.
     */
    public void setCOPLongLat(String xString, String yString) {

        parseErrorMessage = "";

        double x = 0.0, y = 0.0;

        try {

            x = Double.valueOf(xString).doubleValue();
            y = Double.valueOf(yString).doubleValue();

            while (y >  90) y -= 180;
            while (y < -90) y += 180;

            while (x > 360) x -= 360;
            while (x <   0) x += 360;

        } catch (Exception e) {
            // As with the time location, a parse failure leaves the centre unchanged.
            parseErrorMessage = "Can't parse \"" + xString + ", " + yString + "\"";
            parseErrorTime = System.currentTimeMillis() + 5000;
            return;
        }

        if (x == copLongitude && y == copLatitude) return;

        copLongitude = x;
        copLatitude = y;
        transformsNeedUpdate = true;
        nextRemapTime = REMAP_NOW;
    }

    /**
     * Uses the same click-to-disc conversion as setTimeAtPoint, but the result becomes the map
     * centre and forces a remap.
     */
    public void setCOPByPoint(int x, int y) {
            if (displayChoice == ORTHOGRAPHIC
             || displayChoice == STEREOGRAPHIC
             || displayChoice == AZIMEQUIDISTANT
             || displayChoice == AZIMEQUALAREA  ) {
                x -= SMALL_OFFSETX;
                if (x < 0 || x >= SMALL_DIAM) return;
                y -= SMALL_OFFSETY;
                if (y < 0 || y >= SMALL_DIAM) return;
            }
    Vector ll = theMap.transformXY2LL(displayChoice, x, y);
        if (ll == null) return;
        copLongitude = ((Double)ll.elementAt(0)).doubleValue();
    copLatitude = ((Double)ll.elementAt(1)).doubleValue();
    transformsNeedUpdate = true;
    nextRemapTime = REMAP_NOW;
    }

    /**
     * Forces a remap so that the map at once reflects the switch between clock and fixed time.
     */
    public void setTimeMethod(int aTimeMethod) {

    timeMethod = aTimeMethod;
    nextRemapTime = REMAP_NOW;
    }

    /**
     * The mode switches even when the date fails to parse; in that case the previous
     * fixedTimeValue is used.
     */
    public void setTimeMethod(int aTimeMethod, String aString) {

    timeMethod = aTimeMethod;
        nextRemapTime = REMAP_NOW;
        parseErrorMessage = "";
    try {
        // Appending " GMT" makes the Date(String) parser read the text as UTC; it throws
        // IllegalArgumentException on text it cannot read.
        fixedTimeValue = new Date(aString + " GMT");
    } catch (Exception e) {
            parseErrorMessage = "Can't parse \"" + aString + "\"";
            parseErrorTime = System.currentTimeMillis() + 5000;
    }
    }

    /**
     * No remap is needed, because drawTime and the zone lines read timeForm on every paint.
     */
    public void setTimeForm(int aTimeForm) {

    timeForm = aTimeForm;
    }

    /**
     * The grid is drawn over the map image on every paint, so it changes without a remap.
     */
    public void setShowLLGrid(boolean isOn) {

    showLLGrid = isOn;
    }

    public void setShowDefaultSites(boolean isOn) {

    showDefaultSites = isOn;
    }

    /**
     * Any value other than HCENTER_NORTH centres the horizon chart on south.
     */
    public void setHorizonCenter(int aHorizonCenter) {

    if (aHorizonCenter == HCENTER_NORTH)
        centerHorizonNorth = true;
    else
        centerHorizonNorth = false;

    nextRemapTime = REMAP_NOW;
    }

    /**
     * Lays out three columns of four rows. Column one holds UTC time, date, MJD and Earth-Mars
     * distance; column two holds MTC, Ls, MSD and season; column three holds the selected local
     * time, the location and the solar elevation and azimuth.
     */
    private void drawTime(Graphics g, JulianTime julianTime,
                               MarsTime  marsTime,
                               EarthTime earthTime)   {

        // In azimuthal layouts the columns stack down the left edge 85 pixels apart; otherwise
        // they sit side by side under the map, each a third of 720 pixels (240) wide.
        short col1x, col1y, col2x, col2y, col3x, col3y;
        if (        displayChoice == ORTHOGRAPHIC
         || displayChoice == STEREOGRAPHIC
         || displayChoice == AZIMEQUIDISTANT
         || displayChoice == AZIMEQUALAREA  ) {

            col1x = 0;
            col1y = 0;
            col2x = 0;
            col2y = 85;
            col3x = 0;
            col3y = 170;
        } else {
            col1x = 0;
            col1y = MAP_HEIGHT;
            col2x = (short)(PANEL_WIDTH / 3);
            col2y = MAP_HEIGHT;
            col3x = (short)(2 * PANEL_WIDTH / 3);
            col3y = MAP_HEIGHT;
        }

        String timestr;
        String mTimestr;
        // Formatted at longitude 0, and reused for the MTC row and the TIME_FORM_MTC choice.
        String airyMeanTime = marsTime.getTimestr(0.,   1, false);
           mTimestr = marsTime.getTimestr(0.,   2, false);

        StringBuffer mTimestrBuffer = new StringBuffer("");

        switch (timeForm) {

        case (TIME_FORM_LTST):

            mTimestr = marsTime.getTimestr(timeAtLongitude, 2, true);
            mTimestrBuffer.append(mTimestr);
            break;

        case (TIME_FORM_LMZT):

            timestr = marsTime.getTimestr(timezoneLong, 1 , false);
            mTimestrBuffer.append(timestr + " LMZT");

            break;

        case (TIME_FORM_MTC):

            mTimestrBuffer.append(airyMeanTime + " MTC");

            break;

        case (TIME_FORM_LMST):
        default:

            mTimestr = marsTime.getTimestr(timeAtLongitude, 1, true);
            mTimestrBuffer.append(mTimestr);
            break;
        }

        // Azimuth is moved into [0, 360) for display, and elevation is shown as 90 minus the
        // zenith angle, so zenith 30 reads as 60.00 degrees.
        double zenithAngle = marsTime.getZenithAngle(timeAtLongitude, timeAtLatitude);
        double azimuthAngle = marsTime.getAzimuthAngle(timeAtLongitude, timeAtLatitude);
        if (azimuthAngle < 0) azimuthAngle += 360;

        String elevationString = "Solar Elev. " +
                                            MathStrings.formatDouble((90 - zenithAngle), 6, 2) + "\u00B0";
        String azimuthString = "Solar Azim. " +
                                             MathStrings.formatDouble(azimuthAngle, 6, 2) + "\u00B0";

        g.setColor(Color.green);
        g.setFont(FONT_TIME);
        // Rows are FONTHEIGHT_DATA plus 5 pixels apart, at offsets 17, 34, 51 and 68 below the
        // column top.
        g.drawString(earthTime.getUTCTime(),             col1x + 5, col1y + FONTHEIGHT_DATA + 5);

        g.setColor(Color.red);
        g.drawString(earthTime.getUTCDate(),               col1x + 5, col1y + (2 * FONTHEIGHT_DATA + 10));
        g.drawString("MJD " + MathStrings.formatDouble(julianTime.getDate(JulianTime.MJD) ,3) ,  col1x + 5, col1y + (3 * FONTHEIGHT_DATA + 15));
        g.setFont(FONT_DATA);
        g.drawString("Dist. " + lightTimestr(marsTime, earthTime),  col1x + 5, col1y + (4 * FONTHEIGHT_DATA + 20));

        g.setColor(Color.green);
        g.setFont(FONT_TIME);
        g.drawString(airyMeanTime + " MTC",             col2x + 5, col2y + FONTHEIGHT_DATA + 5);

        g.setColor(Color.red);
        g.drawString("Ls " +     marsTime.getSolarLongitudeString(2L) + "\u00B0", col2x + 5, col2y + (2 * FONTHEIGHT_DATA + 10));
        g.drawString("MSD " + MathStrings.formatDouble(marsTime.getMarsSolDate(), 3), col2x + 5, col2y + (3 * FONTHEIGHT_DATA + 15));
        g.setFont(FONT_DATA);
        // Season names follow the hemisphere of timeAtLatitude, not of the map centre.
        g.drawString(season(marsTime.getSolarLongitude(), timeAtLatitude), col2x + 5, col2y + (4 * FONTHEIGHT_DATA + 20));

        g.setColor(Color.green);
        g.setFont(FONT_TIME);
        g.drawString(mTimestrBuffer.toString(),            col3x + 5, col3y + FONTHEIGHT_DATA + 5);

        g.setColor(Color.red);
        g.setFont(FONT_DATA);
        g.drawString("at " + MathStrings.formatDouble(timeAtLongitude ,0,1) + "\u00B0W " +
                                           MathStrings.formatDouble(timeAtLatitude ,0,1) + "\u00B0N",
                                                                                col3x + 5, col3y + (2 * FONTHEIGHT_DATA + 10)            );
        g.drawString(elevationString                                , col3x + 5, col3y +  (3 * FONTHEIGHT_DATA + 15));
        g.drawString(azimuthString                               , col3x + 5, col3y +  (4 * FONTHEIGHT_DATA + 20));

    if (displayChoice == ORTHOGRAPHIC
     || displayChoice == STEREOGRAPHIC
     || displayChoice == AZIMEQUIDISTANT
     || displayChoice == AZIMEQUALAREA  ) {
        // These two rows land at y 272 and 289 in the stacked layout, below the third column.
        g.drawString("Centered on", 5, col3y +  (6 * FONTHEIGHT_DATA + 30));
        g.drawString(
                MathStrings.formatDouble(copLongitude ,0,1) + "\u00B0W " +
                                                 MathStrings.formatDouble(copLatitude ,0,1) + "\u00B0N",
                                                                            5, col3y +  (7 * FONTHEIGHT_DATA + 35) );
                                }
    }

    /**
     * Only when the real clock passes nextRemapTime does the map get the new subsolar point and
     * any pending centre. The next remap comes 20 s later, or about 30000 s later in fixed mode.
     */
    private void testRemapTime() {
    if (timeNow > nextRemapTime) {
        theMap.setSubsolarPoint(subsolarLong, subsolarLat);
            if (transformsNeedUpdate) {
            theMap.setCenter(copLongitude, copLatitude);
            transformsNeedUpdate = false;
        }
            nextRemapTime = timeNow + REMAP_INTERVAL_M;
            if (timeMethod == TIME_IS_FIXED)
            nextRemapTime += REMAP_INTERVAL_F;
        }
    }

    /**
     * Draws the projected image, then the equirectangular-only overlays, then the markers that go
     * on every projection.
     */
    private void drawMap(Graphics g, int projectionChoice) {

    testRemapTime();

    // getMap uses the subsolar point and centre last pushed by testRemapTime, so it may lag the
    // current time by up to one interval.
    Image mapImage = theMap.getMap(projectionChoice);
    int offsetx = 0, offsety = 0;

        if      (       projectionChoice == ORTHOGRAPHIC
                 || projectionChoice == STEREOGRAPHIC
                 || projectionChoice == AZIMEQUIDISTANT
                 || projectionChoice == AZIMEQUALAREA  ) {
            offsetx = SMALL_OFFSETX;
            offsety = SMALL_OFFSETY;
        }
        g.drawImage(mapImage, offsetx, offsety, this);

        // The grid and zone lines are placed with full-map pixel positions, so they are drawn only
        // for the equirectangular projection.
        if (projectionChoice == EQUIRECTANGULAR) {

        if (showLLGrid) {

            FontMetrics fm = g.getFontMetrics(FONT_MARKS);
        g.setFont(FONT_MARKS);
        g.setColor(Color.green);

        // Meridians every 30 degrees. The integer test i/90*90 != i picks out 30, 60, 120 and so
        // on, which are dashed with 10-pixel dashes every 20 pixels; 0, 90, 180 and 270 are solid
        // and labelled at the top and bottom.
        for (int i = 0; i < 360; i += 30) {
                Vector xy = theMap.transformLL2XY(EQUIRECTANGULAR, i, 90.0);
                // A null transform returns from drawMap at once, so the markers below are skipped
                // for that paint too.
                if (xy == null) return;
            int     x = ((Integer)xy.elementAt(0)).intValue();

            if (i/90*90 != i) {

            for (int j = 5; j < MAP_HEIGHT; j += 20)
                g.drawLine(x, j, x, j + 10);

            } else {

            g.drawLine(x, 0, x, MAP_HEIGHT);

                String theString = i + "\u00B0";
                g.drawString(theString, x - 2 - fm.stringWidth(theString), FONTHEIGHT_MARKS);
                g.drawString(theString, x + 2, MAP_HEIGHT - 5);
                        }
        }

        // Parallels every 30 degrees from -90 to 60. Only the equator is solid and labelled at
        // both ends.
        for (int j = -90; j < 90; j += 30) {
                Vector xy = theMap.transformLL2XY(displayChoice, 0.0, j);
                                if (xy == null) return;
            int     y = ((Integer)xy.elementAt(1)).intValue();

            if (j != 0) {

            for (int i = 5; i < MAP_WIDTH; i += 20)
                g.drawLine(i, y, i + 10, y);

            } else {

            g.drawLine(0, y, MAP_WIDTH, y);

                String theString = j + "\u00B0";

                g.drawString(theString, 2, y + FONTHEIGHT_MARKS);
                g.drawString(theString, MAP_WIDTH - 2 - fm.stringWidth(theString), y - 2);
            }
        }
        }

            // The dashed lines mark the zone edges 7.5° on either side of timezoneLong.
            if (timeForm == TIME_FORM_LMZT) {    // LMZT, show time zone

                    g.setColor(Color.white);

                    // Latitude 90 is given only to obtain an x pixel, because each edge is a
                    // full-height vertical line.
                    Vector xy1 = theMap.transformLL2XY(EQUIRECTANGULAR, timezoneLong + 7.5, 90.0);
                    Vector xy2 = theMap.transformLL2XY(EQUIRECTANGULAR, timezoneLong - 7.5, 90.0);

                    if (xy1 != null) {
                            int x = ((Integer)xy1.elementAt(0)).intValue();
                    for (int j = 2; j < MAP_HEIGHT; j += 10)
                        g.drawLine(x, j, x, j + 5);
                    }
                    if (xy2 != null) {
                            int x = ((Integer)xy2.elementAt(0)).intValue();
                    for (int j = 2; j < MAP_HEIGHT; j += 10)
                        g.drawLine(x, j, x, j + 5);
                    }
                }
        }

    // Markers are drawn in this order, so landmarks lie over the time-location cross, which lies
    // over the centre cross and the subsolar dot.
    markSpot(g, subsolarLong, subsolarLat, MARK_CIRCLE, Color.red, Color.yellow);
        markSpot(g, copLongitude, copLatitude, MARK_CROSS, Color.gray);
    markSpot(g, timeAtLongitude, timeAtLatitude, MARK_CROSS, Color.white);

    if (showDefaultSites) {

        // Only landmarks flagged as default sites are drawn, each in its own colour with its
        // abbreviation as a label.
        for (int i = 0; i < landmarkList.count(); i++) {

        Landmark landmark = landmarkList.getElement(i);

        if (landmark.isDefaultSite()) {
            markSpot(g, landmark.getLongitude(), landmark.getLatitude(), MARK_CROSS,
                                                                        landmark.getColor(), landmark.getAbbrev());
        }
        }
    }
    }

    /**
     * The shorter overloads fill in defaults: a cross, white lines, no fill and an empty label.
     */
    private void markSpot(Graphics g, double longitude, double latitude) {
    markSpot(g, longitude, latitude, MARK_CROSS, Color.white, null, "");
    }

    private void markSpot(Graphics g, double longitude, double latitude, Color lineColor) {
    markSpot(g, longitude, latitude, MARK_CROSS, lineColor, null, "");
    }

    private void markSpot(Graphics g, double longitude, double latitude, int markShape, Color lineColor) {
    markSpot(g, longitude, latitude, markShape, lineColor, null, "");
    }

    private void markSpot(Graphics g, double longitude, double latitude, int markShape, Color lineColor, Color fillColor) {
    markSpot(g, longitude, latitude, markShape, lineColor, fillColor, "");
    }

    private void markSpot(Graphics g, double longitude, double latitude, int markShape, Color lineColor, String label) {
    markSpot(g, longitude, latitude, markShape, lineColor, null, label);
    }

    /**
     * The label must not be null, because its length is read; the overloads pass an empty string.
     */
    private void markSpot(Graphics g, double longitude, double latitude, int markShape, Color lineColor, Color fillColor, String label) {

    int x, y;

        // A null result means the point cannot be shown in this projection, for example the far
        // side in an orthographic view, so no mark is drawn.
        Vector xy = theMap.transformLL2XY(displayChoice, longitude, latitude);

        if (xy == null) return;
        x = ((Integer)xy.elementAt(0)).intValue();
        y = ((Integer)xy.elementAt(1)).intValue();

        if (        displayChoice == ORTHOGRAPHIC
         || displayChoice == STEREOGRAPHIC
         || displayChoice == AZIMEQUIDISTANT
         || displayChoice == AZIMEQUALAREA  ) {

            // The transform gives disc-local pixels, so the disc offset is added back, the reverse
            // of setTimeAtPoint.
            x += SMALL_OFFSETX;
            y += SMALL_OFFSETY;
        }

        // A cross spans 5 by 5 pixels around the point. A circle is 6 pixels wide, filled first
        // when a fill colour is given, then outlined.
        if (markShape == MARK_CROSS) {

        g.setColor(lineColor);

                g.drawLine(x - 2, y, x + 2, y);
                g.drawLine(x, y - 2, x, y + 2);
    } else if (markShape == MARK_CIRCLE) {

            if (fillColor != null) {
                g.setColor(fillColor);
                g.fillOval(x - 3, y - 3, 6, 6);
            }

        g.setColor(lineColor);
                g.drawOval(x - 3, y - 3, 6, 6);
        }

        if (label.length() > 0) {
        g.setColor(lineColor);
        g.setFont(FONT_MARKS);
        g.drawString(label, x + 2, y - 2);
        }
    }


    /**
     * Keeps a cached sky chart: zenith angle down the image at 2 pixels per degree, so the horizon
     * is at y 180, and azimuth across at 2 pixels per degree. The chart is redrawn only when
     * flagged or when the remap time has passed. The current sun is drawn on top on every paint.
     */
    private void drawHorizon(Graphics g, MarsTime marsTime) {

        Graphics horizonGfx = offscreenHorizon.getGraphics();
    // 15-minute steps give 4 per hour and 48 per half day, so the track below has 96 sampled sun
    // positions.
    int intervalMins = 15;
    int intervalSecs = 60 * intervalMins;
    int stepsPerHour = 60/intervalMins;
    int stepsPerHalfday = stepsPerHour * 12;
    double xzenithAngle = marsTime.getZenithAngle(timeAtLongitude, timeAtLatitude);

    // Both drawHorizon and testRemapTime push nextRemapTime forward, so switching views keeps the
    // other view's schedule until a setter resets it.
    if (horizonNeedsUpdate || timeNow > nextRemapTime) {

        horizonGfx.setColor(new Color(0x993300));
                horizonGfx.fillRect(0, 0, MAP_WIDTH, MAP_HEIGHT);

        // The sky colour follows the current sun: black below 91 degrees of zenith, a fixed day
        // colour above the horizon, and a scaled fade in between.
        if (xzenithAngle > 91) {
        horizonGfx.setColor(new Color(0x000000));
                }
        else if (xzenithAngle > 90) {
        // howdark runs from 0 to 1 across the last degree. For zenith 90.5 it is 0.5, so the red
        // field becomes 0x6E0000 (110) and green and blue become 76 each, half the day values,
        // truncated.
        double howdark = 91 - xzenithAngle;
        int dr = (int)(0xDD * 0x10000 * howdark) & 0xFF0000;
        int dg = (int)(0x99 * 0x100 * howdark) & 0x00FF00;
        int db = (int)(0x99 *         howdark) & 0x0000FF;

            horizonGfx.setColor(new Color(dr|dg|db));
                } else {
            horizonGfx.setColor(new Color(0xDD9999));
                }
        // Only the upper half, zenith 0 to 90, gets the sky colour; the ground colour remains
        // below.
        horizonGfx.fillRect(0, 0, MAP_WIDTH, MAP_HEIGHT/2);
        horizonGfx.setColor(Color.white);

        // j runs over zenith angle in degrees
        for (int j = 0; j < (MAP_HEIGHT/2) + 1; j += 45) {

        // j takes 0, 45, 90, 135 and 180 degrees of zenith. Those divisible by 90 (zenith,
        // horizon, nadir) are solid, and 45 and 135 are dashed.
        int y = j * PIX_PER_DEG;

        if (j/90*90 != j) {

            for (int i = 5; i < MAP_WIDTH; i += 20)
                horizonGfx.drawLine(i, y, i + 10, y);
        } else {
            horizonGfx.drawLine(0, y, MAP_WIDTH, y);
        }
            }

        // Vertical lines every 90 pixels (45 degrees of azimuth); every 180 pixels (90 degrees)
        // they are solid.
        for (int i = 0; i < MAP_WIDTH; i += PIX_90/2) {

        if (i/PIX_90*PIX_90 != i) {

            for (int j = 5; j < MAP_HEIGHT; j += 20)
                horizonGfx.drawLine(i, j, i, j + 10);
        } else {
            horizonGfx.drawLine(i, 0, i, MAP_HEIGHT);
        }
            }
        horizonGfx.setColor(Color.blue);
            horizonGfx.setFont(FONT_MARKS);

        // The letters sit just above the horizon line, every 180 pixels; the centre letter is at x
        // 362, matching where azimuth lands in each mode.
        if (centerHorizonNorth) {
            horizonGfx.drawString("S", 2, 118);
            horizonGfx.drawString("W", MAP_WIDTH/4  + 2 , 118);
            horizonGfx.drawString("N", MAP_WIDTH/2  + 2 , 118);
            horizonGfx.drawString("E", MAP_WIDTH*3/4+ 2 , 118);
        } else {
            horizonGfx.drawString("N", 2, 118);
            horizonGfx.drawString("E", MAP_WIDTH/4  + 2 , 118);
            horizonGfx.drawString("S", MAP_WIDTH/2  + 2 , 118);
            horizonGfx.drawString("W", MAP_WIDTH*3/4+ 2 , 118);
        }

            // steps are spaced in Mars time, scaled to Earth milliseconds
            for (int k = -stepsPerHalfday; k < stepsPerHalfday; k++) {

                // k runs from -48 to 47, so the samples cover a day centred on the shown instant;
                // the offset is k × 900 s × 1000, scaled to milliseconds.
                MarsTime aMarsTime = new MarsTime(timeMillis +
                    (long)(1.027491252 * ((double)k) * (double)intervalSecs * 1000.)
                );

            double zenithAngle = aMarsTime.getZenithAngle(timeAtLongitude, timeAtLatitude);
            double azimuthAngle = aMarsTime.getAzimuthAngle(timeAtLongitude, timeAtLatitude);

        // Sun positions are mapped with the same pixel rule as the current-sun marker below, so
        // track and marker line up.
        int zenithPixel = (int)(PIX_PER_DEG * zenithAngle);
            int azimuthPixel = (int)(PIX_PER_DEG * azimuthAngle);

            // In north-centred mode azimuth 0 lands at x 360. In south-centred mode it is shifted
            // half a turn, so azimuth 0 lands at 0 and 180 at 360. For example, -90 becomes -540,
            // wraps to 180 and ends at 540.
            if (! centerHorizonNorth) {
                azimuthPixel -= PIX_180;
                if (azimuthPixel < -PIX_180) azimuthPixel += MAP_WIDTH;
        }
        azimuthPixel += PIX_180;

        // Track points below the horizon are drawn in black, so they show against the ground
        // colour.
        if (zenithAngle < 90) {
            horizonGfx.setColor(Color.white);
        } else {
                horizonGfx.setColor(Color.black);
        }

                horizonGfx.drawOval(
                    azimuthPixel - 2, zenithPixel - 2, 4, 4);
            }

        // The chart is refreshed every 10 s of real time, or about 30000 s more in fixed mode.
        nextRemapTime = timeNow + REMAP_INTERVAL_H;
        if (timeMethod == TIME_IS_FIXED)
            nextRemapTime += REMAP_INTERVAL_F;

            horizonNeedsUpdate = false;
                }
        horizonGfx.dispose();

                // The cached chart is copied even when it was not redrawn, so each paint shows the
                // last chart plus a fresh sun marker.
                g.drawImage (offscreenHorizon,  0, 0, this);

        // Recomputed here, not reused from the track, so the yellow marker follows the exact paint
        // instant.
        double zenithAngle = marsTime.getZenithAngle(timeAtLongitude, timeAtLatitude);
        double azimuthAngle = marsTime.getAzimuthAngle(timeAtLongitude, timeAtLatitude);

        int zenithPixel = (int)(PIX_PER_DEG * zenithAngle);
        int azimuthPixel = (int)(PIX_PER_DEG * azimuthAngle);

        if (! centerHorizonNorth) {
            azimuthPixel -= PIX_180;
            if (azimuthPixel < -PIX_180) azimuthPixel += MAP_WIDTH;
        }
        azimuthPixel += PIX_180;

        g.setColor(Color.yellow);
                g.fillOval(
                    azimuthPixel - 3, zenithPixel - 3, 6, 6);
    }

    /**
     * Finds the Earth-Mars distance by the law of cosines on heliocentric distances in AU and the
     * difference of longitudes, then changes it to light-minutes.
     */
    private String lightTimestr(MarsTime marsTime, EarthTime earthTime) {

        double lambdaM = marsTime.getHeliocentricLongitude();
        double lambdaE = earthTime.getHeliocentricLongitude();
        double rM = marsTime.getHeliocentricDistance();
        double rE = earthTime.getHeliocentricDistance();

        // For example, rE 1.0, rM 1.5 and equal longitudes give 0.5 AU, which is 249.5 s, or about
        // 4.16 minutes before formatting.
        double angle = (lambdaM - lambdaE) * Constants.RAD_PER_DEG;
        // 499 light-seconds per AU
        double dME = 499.0 * Math.sqrt(rE*rE + rM*rM - 2 * rE * rM * Math.cos(angle));

    return MathStrings.formatDouble(dME/60.0, 4, 1) + " lt-min";

    }

    private static String season(double ls) {
        return season(ls, 0.0);
    }
    /**
     * Names the season from solar longitude ls in degrees: a half-degree window around 0, 90, 180
     * and 270 gives an equinox or solstice name, and otherwise it gives the 90-degree quarter plus
     * early, mid or late.
     */
    private static String season(double ls, double latitude) {
        String theSeason;

        // Latitude exactly 0 uses the northern names.
        if (latitude < 0.0) {

                // The window at 0 also takes 359.5 to 360, so a value at the wrap point still
                // counts as an equinox.
                if (  (ls >=   0.0 && ls <=   0.5)
                        || (ls >= 359.5 && ls <= 360  ) ) return "SH Autumnal Equinox";
                if (    ls >=  89.5 && ls <=  90.5      ) return "SH Winter Solstice";
                if (    ls >= 179.5 && ls <= 180.5      ) return "SH Vernal Equinox";
                if (    ls >= 269.5 && ls <= 270.5      ) return "SH Summer Solstice";

                // Truncation gives the quarter: ls 200 gives 2, which is autumn in the north and
                // spring in the south.
                long theSeasonNo = (long)(ls / 90);

                if      (  theSeasonNo == 0) theSeason = "SH Autumn";
                else if (  theSeasonNo == 1) theSeason = "SH Winter";
                else if (  theSeasonNo == 2) theSeason = "SH Spring";
                else                                     theSeason = "SH Summer";

        } else {

                if (  (ls >=   0.0 && ls <=   0.5)
                        || (ls >= 359.5 && ls <= 360  ) ) return "NH Vernal Equinox";
                if (    ls >=  89.5 && ls <=  90.5      ) return "NH Summer Solstice";
                if (    ls >= 179.5 && ls <= 180.5      ) return "NH Autumnal Equinox";
                if (    ls >= 269.5 && ls <= 270.5      ) return "NH Winter Solstice";

                long theSeasonNo = (long)(ls / 90);

                if      (  theSeasonNo == 0) theSeason = "NH Spring";
                else if (  theSeasonNo == 1) theSeason = "NH Summer";
                else if (  theSeasonNo == 2) theSeason = "NH Autumn";
                else                                     theSeason = "NH Winter";
        }

            // Each quarter splits into 30-degree thirds. For example, ls 200 gives a section of
            // 20, so the result is "Early NH Autumn" for a northern location.
            double theSection = ls % 90;

            if      ((theSection) < 30) return "Early " + theSeason;
            else if ((theSection) < 60) return "Mid " + theSeason;
            else                                  return "Late " + theSeason;
        }
}
