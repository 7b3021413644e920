/*
 * Base class that turns a global equirectangular source image into a projected map through a
 * per-pixel lookup table. Subclasses fill invArray in calculateInverseArray, usually through
 * setQSymmetricPoints, and supply the forward transform. update() rebuilds the table lazily after
 * any change of size, source size, centre or scaling, then blanks rows beyond the poles and clamps
 * stray indices. drawMap copies source pixels through the table. Paths, grid and border use the
 * forward transform through project, which also flips longitude for west-positive subclasses.
 */
package gov.nasa.giss.mapping.proj;

import gov.nasa.giss.mapping.MapFunctions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Base of the map projections. A projection maps a global equirectangular source image (column 0
 * at 180W, row 0 at 90N) into a destination area through invArray, which holds for each
 * destination pixel the row-major source index, or -1 off the map.
 * <p>
 * Public longitudes are east-positive. Classes set up with the 6-argument init take longitude
 * west-positive in transformLL2XY and copLon; the base converts for them.
 */
public abstract class AbstractProjection {

    /**
     * The full destination size, the margin on each side, the usable area inside the margins (size
     * minus twice the margin), and the integer centre of the full area.
     */
    protected int dstWidth, dstHeight, xMargin, yMargin, useWidth, useHeight, xCenter, yCenter;
    protected int srcWidth, srcHeight;
    /**
     * Source pixels per degree, for example 2.0 for a 720 by 360 image.
     */
    protected double srcXPixPerDeg, srcYPixPerDeg;
    /** Centre of projection in degrees; copLon is west-positive for 6-argument-init classes. */
    protected double copLon, copLat, sinCOPLat, cosCOPLat;
    /**
     * Indexed y * dstWidth + x; each value is row * srcWidth + col in the source.
     */
    protected int[] invArray;
    /**
     * Set by every change that moves pixels, and cleared only at the end of update().
     */
    protected boolean needsUpdate = true;

    /** Centre of projection, east-positive (x = lon, y = lat). */
    protected Point2D.Double cop = new Point2D.Double();
    /**
     * Set only by the 8-argument init, to the centre of the usable area; setQSymmetricPoints
     * mirrors about it.
     */
    protected Point2D.Double dstCenter = new Point2D.Double();
    protected Point dstMax = new Point();
    /**
     * The projection radius in destination pixels and its reciprocal; both stay 1 unless a width
     * factor was given.
     */
    protected double rS = 1, oneOverRS = 1;
    protected Stroke borderStroke;
    protected Color foreground, background;
    protected ProjectionExtraParameter[] parameters = new ProjectionExtraParameter[0];

    private String name;
    private boolean azimuthal;
    private boolean westPositive;
    /**
     * widthFactor stays 0 without the 8-argument init, which makes setScaling leave rS alone.
     */
    private double widthFactor, heightFactor, scaling = 1.0;
    private BufferedImage source;
    private Color pathColor = Color.black, gridColor = Color.gray;
    private Stroke pathStroke = new BasicStroke(1f), gridStroke = new BasicStroke(0.5f);
    private double gridSpacing = 30;
    private Point2D.Double[] pathPoints;

    protected static double toRadians(double degrees) {
        return MapFunctions.toRadians(degrees);
    }

    protected static double toDegrees(double radians) {
        return MapFunctions.toDegrees(radians);
    }

    /**
     * Sets up a first-generation projection: lon is the east-positive centre, stored west-positive
     * in copLon.
     */
    protected void init(int dw, int dh, int xm, int ym, double lon, double lat) {
        // westPositive must be set before setCenter, which stores copLon negated for these
        // classes. Example: lon 30 gives cop.x = 30 and copLon = -30.
        setSize(dw, dh, xm, ym);
        westPositive = true;
        try {
            // Both static methods are looked up on the runtime class and called with a null
            // receiver. If either is missing, name stays null and azimuthal stays false.
            name = (String) getClass().getMethod("getProjectionName").invoke(null);
            azimuthal = ((Boolean) getClass().getMethod("isAzimuthal").invoke(null)).booleanValue();
        } catch (Exception e) {
            // Every class has both static methods.
        }
        setCenter(lon, lat);
    }

    /**
     * Sets up a projection whose radius rS fits widthFactor x heightFactor (half extents per unit
     * radius) into the usable area.
     */
    protected void init(String name, boolean isAzimuthal, double widthFactor, double heightFactor,
            int width, int height, int xMargin, int yMargin) {
        this.name = name;
        azimuthal = isAzimuthal;
        // The factors are stored before setSize and setScaling, because setScaling divides by
        // them.
        this.widthFactor = widthFactor;
        this.heightFactor = heightFactor;
        setSize(width, height, xMargin, yMargin);
        // These are integer halves: a usable width of 701 puts the centre at xMargin + 350, while
        // dstMax.x is 351.
        dstCenter = new Point2D.Double(xMargin + useWidth / 2, yMargin + useHeight / 2);
        dstMax = new Point((useWidth + 1) / 2, (useHeight + 1) / 2);
        // Reapplies the current scaling, computing rS for the new size. Example: 720 by 360 with
        // margins 10 and factors 2 and 1 gives a usable area of 700 by 340, so rS = min(175, 170)
        // = 170.
        setScaling(scaling);
    }

    private void setSize(int dw, int dh, int xm, int ym) {
        dstWidth = dw;
        dstHeight = dh;
        xMargin = xm;
        yMargin = ym;
        useWidth = dw - 2 * xm;
        useHeight = dh - 2 * ym;
        xCenter = dw / 2;
        yCenter = dh / 2;
        invArray = new int[dw * dh];
        needsUpdate = true;
    }

    /** Fills invArray with -1, allocating it if needed. */
    protected void clearInverseArray() {
        // The array is reallocated only after the destination size changes, so repeated rebuilds
        // reuse it.
        if (invArray == null || invArray.length != dstWidth * dstHeight) invArray = new int[dstWidth * dstHeight];
        java.util.Arrays.fill(invArray, -1);
    }

    protected abstract void calculateInverseArray();

    public abstract Point2D transformLL2XY(double lon, double lat);

    /** Radians of lon - cop.x, wrapped into -180..180 degrees. */
    protected double transformLon2LambdaRad(double lon) {
        // Example: lon -170 with cop.x 170 gives -340, which wraps to 20 degrees east of the
        // centre.
        return toRadians(wrap(lon - cop.x));
    }

    /**
     * Results lie in -180..180 and both ends are kept as they are; for example 540 becomes 180.
     */
    private static double wrap(double dlon) {
        while (dlon > 180) dlon -= 360;
        while (dlon < -180) dlon += 360;
        return dlon;
    }

    /** Writes the four cells mirrored about dstCenter for offsets (ix, iy) at +-lambdaDeg, +-phiDeg. */
    protected void setQSymmetricPoints(int ix, int iy, double lambdaDeg, double phiDeg) {
        // Columns right of the centre start at cx and those on the left at cx - 1, so offset 0
        // fills the two columns beside the centre without sharing one. Example: centre (360,180)
        // with ix = iy = 0 writes (360,179), (359,179), (360,180) and (359,180), the upper two
        // with +phiDeg.
        int cx = (int) dstCenter.x, cy = (int) dstCenter.y;
        setPoint(cx + ix, cy - 1 - iy, cop.x + lambdaDeg, phiDeg);
        setPoint(cx - 1 - ix, cy - 1 - iy, cop.x - lambdaDeg, phiDeg);
        setPoint(cx + ix, cy + iy, cop.x + lambdaDeg, -phiDeg);
        setPoint(cx - 1 - ix, cy + iy, cop.x - lambdaDeg, -phiDeg);
    }

    private void setPoint(int x, int y, double lon, double lat) {
        // Cells outside the destination are dropped silently, so subclasses may compute offsets
        // that run past the edges.
        if (x < 0 || y < 0 || x >= dstWidth || y >= dstHeight) return;
        // Longitude wraps around the source width. Example with srcWidth 720: lon 190 gives 740 %
        // 720 = 20; lon -200 gives -40, which the next line turns into 680.
        int col = (int) Math.floor((lon + 180) * srcXPixPerDeg) % srcWidth;
        if (col < 0) col += srcWidth;
        // Latitude is clamped rather than wrapped: lat 90 gives row 0, and rows past the bottom
        // become srcHeight - 1.
        int row = Math.max(0, Math.min(srcHeight - 1, (int) Math.floor((90 - lat) * srcYPixPerDeg)));
        invArray[y * dstWidth + x] = row * srcWidth + col;
    }

    /** Builds invArray if needed; false while there is no source. */
    private boolean update() {
        if (srcWidth <= 0 || srcHeight <= 0) return false;
        if (!needsUpdate && invArray != null) return true;
        // The subclass fills the table first, and the loop below then corrects what it wrote.
        calculateInverseArray();
        int n = srcWidth * srcHeight;
        // Rows beyond the poles are blank.
        int top = 0, bottom = dstHeight - 1;
        if (!azimuthal) {
            // Projecting the poles on the central meridian gives the top and bottom rows the map
            // can reach. A null result leaves that limit at the edge of the area.
            Point2D pn = project(cop.x, 90), ps = project(cop.x, -90);
            if (pn != null) top = (int) Math.floor(pn.getY());
            if (ps != null) bottom = (int) Math.ceil(ps.getY());
        }
        // Example with a 720 by 360 source, where n = 259200: an index of 259210 moves up one row
        // to 258490. Any index still past the end becomes n - 1, and anything below -1 becomes -1.
        for (int i = 0; i < invArray.length; i++) {
            int row = i / dstWidth;
            if (row < top || row > bottom || invArray[i] < -1) invArray[i] = -1;
            // A latitude of exactly -90 reaches row srcHeight.
            else if (invArray[i] >= n) invArray[i] = Math.max(-1, Math.min(invArray[i] - srcWidth, n - 1));
        }
        // Cleared only after the corrections, so a table is never marked current before it is
        // corrected.
        needsUpdate = false;
        return true;
    }

    /** Forward transform of an east-positive lon/lat, kept off exactly +-90. */
    Point2D project(double lon, double lat) {
        // For example lat 90 becomes 89.9999; for west-positive classes, lon 30 is passed on as
        // -30.
        lat = Math.max(-89.9999, Math.min(89.9999, lat));
        return transformLL2XY(westPositive ? -lon : lon, lat);
    }

    public void setSourceMap(BufferedImage image) {
        source = image;
        // The table depends only on the source dimensions, so a new image of the same size reuses
        // it. image must not be null.
        if (image.getWidth() != srcWidth || image.getHeight() != srcHeight) {
            srcWidth = image.getWidth();
            srcHeight = image.getHeight();
            srcXPixPerDeg = srcWidth / 360.0;
            srcYPixPerDeg = srcHeight / 180.0;
            needsUpdate = true;
        }
    }

    /** Draws the projected source image; off-map pixels take the background colour. */
    public void drawMap(Graphics2D g) {
        if (source == null || !update()) return;
        int[] src = source.getRGB(0, 0, srcWidth, srcHeight, null, 0, srcWidth);
        int[] dst = new int[invArray.length];
        // With no background colour, off-map pixels are 0, which is fully transparent in the ARGB
        // output.
        int bg = background == null ? 0 : background.getRGB();
        for (int i = 0; i < dst.length; i++) dst[i] = invArray[i] < 0 ? bg : src[invArray[i]];
        BufferedImage out = new BufferedImage(dstWidth, dstHeight, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, dstWidth, dstHeight, dst, 0, dstWidth);
        g.drawImage(out, 0, 0, null);
    }

    public void printMap(Graphics2D g) {
        drawMap(g);
    }

    /** Map, then the path points if set, then the border. */
    public void drawCompleteMap(Graphics2D g) {
        // The grid is not drawn here; drawGrid must be called separately. The border comes last,
        // so it lies over the path.
        drawMap(g);
        if (pathPoints != null) drawPath(g, pathPoints);
        drawBorder(g);
    }

    /** (lon, lat) of the destination pixel, east-positive, or null off the map. */
    public Point2D.Double transformXY2LL(int x, int y) {
        // A pixel outside the destination, or no source yet, gives null.
        if (x < 0 || y < 0 || x >= dstWidth || y >= dstHeight || !update()) return null;
        int idx = invArray[y * dstWidth + x];
        if (idx < 0) return null;
        // Returns the centre of the source pixel. Example for 720 by 360: index 0 gives (-179.75,
        // 89.75).
        return new Point2D.Double((idx % srcWidth + 0.5) / srcXPixPerDeg - 180,
                90 - (idx / srcWidth + 0.5) / srcYPixPerDeg);
    }

    public void drawPath(Graphics2D g, Point2D.Double[] points) {
        drawPath(g, points, pathStroke, pathColor);
    }

    /**
     * Draws lon/lat points as lines; a null entry ends a line. Lines also break at points off the
     * map and where they cross the edge meridian.
     */
    public void drawPath(Graphics2D g, Point2D.Double[] points, Stroke stroke, Color color) {
        if (points == null || stroke == null || color == null) return;
        Path2D.Double path = new Path2D.Double();
        Point2D.Double last = null;
        for (int i = 0; i < points.length; i++) {
            Point2D.Double p = points[i];
            // A point the subclass cannot project is skipped, and the line restarts after it.
            Point2D xy = p == null ? null : project(p.x, p.y);
            if (xy == null) {
                last = null;
                continue;
            }
            // Longitudes are compared relative to the centre. With cop.x 0, a step from 179 to
            // -179 differs by 358, so a new line starts instead of one crossing the whole map.
            // Azimuthal maps have no edge meridian, so their points are always joined.
            if (last != null && (azimuthal || Math.abs(wrap(p.x - cop.x) - wrap(last.x - cop.x)) < 180))
                path.lineTo(xy.getX(), xy.getY());
            else
                path.moveTo(xy.getX(), xy.getY());
            last = p;
        }
        g.setStroke(stroke);
        g.setColor(color);
        g.draw(path);
    }

    /** Meridians and parallels every grid spacing degrees. */
    public void drawGrid(Graphics2D g) {
        // This check also keeps the loops below from running forever on a zero or negative step.
        if (gridSpacing <= 0) return;
        java.util.ArrayList pts = new java.util.ArrayList();
        for (double lon = -180; lon < 180; lon += gridSpacing) {
            for (int lat = -90; lat <= 90; lat++) pts.add(new Point2D.Double(lon, lat));
            pts.add(null);
        }
        // Parallels skip both poles; with spacing 30 they fall at -60, -30, 0, 30 and 60.
        for (double lat = -90 + gridSpacing; lat < 90; lat += gridSpacing) {
            // Sampled relative to the centre and kept 0.1 degree inside the edges, so drawPath
            // never sees a wrap and each parallel stays one line. The added end point covers the
            // last fraction of a degree.
            for (double d = -179.9; d <= 179.9; d += 1) pts.add(new Point2D.Double(cop.x + d, lat));
            pts.add(new Point2D.Double(cop.x + 179.9, lat));
            pts.add(null);
        }
        drawPath(g, (Point2D.Double[]) pts.toArray(new Point2D.Double[pts.size()]), gridStroke, gridColor);
    }

    /** Outline of the map in the foreground colour. */
    public void drawBorder(Graphics2D g) {
        drawBorder(g, true);
    }

    /** Edge meridians, joined at the poles if poleLines is set; a circle if azimuthal. */
    protected void drawBorder(Graphics2D g, boolean poleLines) {
        if (borderStroke == null || foreground == null) return;
        g.setStroke(borderStroke);
        g.setColor(foreground);
        if (azimuthal) {
            double r = 0.5 * Math.min(useWidth, useHeight);
            g.draw(new Ellipse2D.Double(xCenter - r, yCenter - r, 2 * r, 2 * r));
            return;
        }
        Path2D.Double path = new Path2D.Double();
        for (int side = -1; side <= 1; side += 2) {
            for (int lat = -90; lat <= 90; lat++) {
                // The edge meridians sit 0.1 degree inside cop.x plus or minus 180, so each one
                // projects on its own side of the map.
                Point2D xy = project(cop.x + side * 179.9, lat);
                if (lat == -90) path.moveTo(xy.getX(), xy.getY());
                else path.lineTo(xy.getX(), xy.getY());
            }
        }
        if (poleLines) {
            // Runs only for lat -90 and lat 90, and project keeps both just off the poles.
            for (int lat = -90; lat <= 90; lat += 180) {
                Point2D w = project(cop.x - 179.9, lat), e = project(cop.x + 179.9, lat);
                path.moveTo(w.getX(), w.getY());
                path.lineTo(e.getX(), e.getY());
            }
        }
        g.draw(path);
    }

    /**
     * These settings affect only drawing, so unlike setCenter and setScaling they leave the table
     * current.
     */
    public void setPathColor(Color c) { pathColor = c; }
    public void setPathStroke(Stroke s) { pathStroke = s; }
    public void setPathPoints(Point2D.Double[] points) { pathPoints = points; }
    public void setGridSpacing(double degrees) { gridSpacing = degrees; }
    public void setGridColor(Color c) { gridColor = c; }
    public void setGridStroke(Stroke s) { gridStroke = s; }
    public void setBorderStroke(Stroke s) { borderStroke = s; }
    public void setBackground(Color c) { background = c; }
    public void setForeground(Color c) { foreground = c; }

    /** Display name, as the factory lists it. */
    public String getName() { return name; }

    /** Instance form of the static isAzimuthal() each class has. */
    public boolean isAzimuthal2() { return azimuthal; }

    /** Sets the east-positive centre of projection. */
    public void setCenter(double lon, double lat) {
        // A new point each time, so a description taken earlier keeps its old centre.
        cop = new Point2D.Double(lon, lat);
        copLon = westPositive ? -lon : lon;
        copLat = lat;
        sinCOPLat = Math.sin(toRadians(lat));
        cosCOPLat = Math.cos(toRadians(lat));
        needsUpdate = true;
    }

    /** Multiplies rS of projections set up with factors. */
    public void setScaling(double s) {
        scaling = s;
        // Only projections set up with factors get a radius; for the others this only records the
        // scale and marks the table stale. Example: s = 2 turns an rS of 170 into 340.
        if (widthFactor > 0) {
            rS = s * Math.min(0.5 * useWidth / widthFactor, 0.5 * useHeight / heightFactor);
            oneOverRS = 1 / rS;
        }
        needsUpdate = true;
    }

    public int getParameterCount() { return parameters.length; }

    /** The parameter at 1-based index i, or null. */
    public ProjectionExtraParameter getParameter(int i) {
        // Example: getParameter(1) is parameters[0]; 0, and any value past the count, give null.
        return (i < 1 || i > parameters.length) ? null : parameters[i - 1];
    }

    public ProjectionDescription getDescription() {
        ProjectionDescription d = new ProjectionDescription();
        // References are shared, not copied: d.pathPoints is the same array the projection draws.
        d.center = cop;
        d.scaling = scaling;
        d.background = background;
        d.foreground = foreground;
        d.borderStroke = borderStroke;
        d.gridStroke = gridStroke;
        d.gridColor = gridColor;
        d.gridSpacing = gridSpacing;
        d.pathStroke = pathStroke;
        d.pathColor = pathColor;
        d.pathPoints = pathPoints;
        return d;
    }

    /** Applies the settings held in d, if not null. */
    public void setDescription(ProjectionDescription d) {
        if (d == null) return;
        background = d.background;
        foreground = d.foreground;
        borderStroke = d.borderStroke;
        gridStroke = d.gridStroke;
        gridColor = d.gridColor;
        gridSpacing = d.gridSpacing;
        pathStroke = d.pathStroke;
        pathColor = d.pathColor;
        pathPoints = d.pathPoints;
        // The centre and scaling go through their setters so the table is marked stale; d.center
        // must not be null.
        setCenter(d.center.x, d.center.y);
        setScaling(d.scaling);
    }
}
