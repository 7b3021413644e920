/*
 * Holds constants for the classes that implement it: line strokes, a dash pattern, black and white
 * color choices with parallel display names, plot-type and projection labels, vertical unit names,
 * zone direction codes, printf scale formats, outlier shapes and contour styles.
 */
package gov.nasa.giss.panoply;

import java.awt.BasicStroke;
import java.awt.Color;

public interface PanConstants {
    /**
     * 1.5 units wide, with the default cap and join.
     */
    public final static BasicStroke BORDER_STROKE = new BasicStroke(1.5f);
    public final static BasicStroke ROUND_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    public final static BasicStroke SQUARE_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);

    /**
     * Two units drawn, two skipped, repeating.
     */
    public final static float[] DOTTED  = new float[]{2f, 2f, 2f, 2f};

    // Black/white colors
    public final static Color[] BWCOLORS      = new Color[]   {Color.BLACK,  Color.WHITE};
    /**
     * Matches BWCOLORS by index.
     */
    public final static String[] BWCOLOR_NAMES = new String[]  {"Black",      "White"};

    public static final String MAP_PLOT   = "Map";
    public static final String ZONAL_PLOT = "Zonal Averages";
    public static final String[] LONLAT_TYPE = {MAP_PLOT, ZONAL_PLOT};

    /**
     * Compared with the projection menu's selected text to switch regional mode on.
     */
    public static final String REGIONAL_MAP = "Equirectangular (Regional)";

    public static final String VERT_SCALAR = "Scalar of Value";
    public static final String VERT_LOG10  = "Log10 of Value";
    public static final String VERT_INDEX = "Grid Point Index";
    /**
     * Lists the index unit first, which differs from the order the names are declared in.
     */
    public static final String[] VERT_UNIT_NAMES = new String[]{VERT_INDEX, VERT_SCALAR, VERT_LOG10};

    public final static int SOUTH_AT_LEFT = 0;
    public final static int NORTH_AT_LEFT = 1;
    /**
     * SOUTH_AT_LEFT and NORTH_AT_LEFT are indexes into this array.
     */
    public final static String[] ZONE_DIRECTION_NAMES = {"South at Left", "North at Left"};

    /**
     * Grouped in threes as fixed, exponent and general forms, first with no precision and then
     * with 0 through 6 digits, so "%.2E" is at index 10.
     */
    public final static String[] SCALE_FORMATS = new String[] {
                "%f", "%E", "%G",
                "%.0f", "%.0E", "%.0G",
                "%.1f", "%.1E", "%.1G",
                "%.2f", "%.2E", "%.2G",
                "%.3f", "%.3E", "%.3G",
                "%.4f", "%.4E", "%.4G",
                "%.5f", "%.5E", "%.5G",
                "%.6f", "%.6E", "%.6G"
                };

    public final static String[] OUTLIER_SHAPES = new String[] {"Triangle", "Rectangle", "None"};

    public final static String[] CONTOUR_STYLES = new String[] {"None", "Solid",
                                              "Dotted Negative", "Dotted" };

    /**
     * The same object as SQUARE_STROKE, not a copy.
     */
    public static final BasicStroke GRID_STROKE = SQUARE_STROKE;
}
