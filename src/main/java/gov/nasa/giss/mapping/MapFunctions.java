package gov.nasa.giss.mapping;

/**
 * <p>
 * Provides common map functions to services all the objects
 * in this package.
 * </p>
 */
public final class MapFunctions {

    /**
     * Conversion factors between radians and degrees.
     */
    public static double RAD_PER_DEG =
        Math.PI / 180.0;
    /**
     * Both factors are computed once at class load, and each conversion is a single multiply, e.g.
     * 180 degrees times RAD_PER_DEG gives Math.PI.
     */
    public static double DEG_PER_RAD =
        180.0 / Math.PI;

    /**
     * Making the constructor private prevents instantiating this class.
     * All methods are static.
     */
    private MapFunctions() {
    }

    /**
     * Skinny-core function for converting a value from radians to degrees.
     * @param radians value that is in radians, to be converted to degrees.
     * @return the radians argument converted to degrees.
     */
    public static final double toDegrees(double radians) {
        return (radians * DEG_PER_RAD);
    }

    /**
     * Skinny-core function for converting a value from degrees to radians.
     * @param degrees value that is in degrees, to be converted to radians.
     * @return the degrees argument converted to radians.
     */
    public static final double toRadians(double degrees) {
        // toRadians(90.0 - lat) turns a latitude into colatitude radians, e.g. latitude 30 gives
        // 60 degrees, about 1.047.
        return (degrees * RAD_PER_DEG);
    }
}
