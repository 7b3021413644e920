/*
 * Holds one map landmark's type code, position, default-site flag, abbreviation, name and draw
 * colour, all fixed at construction, plus an AWT checkbox whose state the visibility methods read
 * and write. Landmarks order first by type code, then by name.
 */
import java.awt.Checkbox;
import java.awt.Color;

/**
 *  The Landmark class represents a landmark: a lander site, a planned
 *  lander, a crash site or a surface feature.
 *
 */

public class Landmark {

    /**
     * Type codes; compareTo sorts by these numbers, so landers come first, then planned landers,
     * crash sites and features, with UNKNOWN last.
     */
    public static final int LANDER = 1;
    public static final int PLANNED = 2;
    public static final int CRASHSITE = 3;
    public static final int FEATURE = 4;
    public static final int UNKNOWN = 99;

    private double longitude;
    private double latitude;
    private boolean defaultSite;
    private int placetype;
    private String abbrev;
    private String name;
    private Color color;
    /**
     * Must be assigned by the caller before setState, getState or flipState is used; those methods
     * go straight to it, so a null checkbox throws NullPointerException.
     */
    public Checkbox cbox;

    public Landmark(int aType,
                    double aLongitude, double aLatitude,
                    boolean aDefaultSite, String aAbbrev, String aName,
                    Color aColor) {
        initialize(aType, aLongitude, aLatitude, aDefaultSite,
                    aAbbrev, aName, aColor);
    }

    /**
     * Same as the full constructor, but the colour is always Color.green.
     */
    public Landmark(int aType,
                    double aLongitude, double aLatitude,
                    boolean aDefaultSite, String aAbbrev, String aName) {
        initialize(aType, aLongitude, aLatitude, aDefaultSite,
                    aAbbrev, aName, Color.green);
    }

    private void initialize(int aType,
                            double aLongitude, double aLatitude,
                            boolean aDefaultSite,
                            String aAbbrev, String aName, Color aColor ) {
        placetype = aType;
        longitude = aLongitude;
        latitude = aLatitude;
        defaultSite = aDefaultSite;
        abbrev = aAbbrev;
        name = aName;
        color = aColor;
    }

    public int getType() {
        return placetype;
    }

    public String getName() {
        return name;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public boolean isDefaultSite() {
        return defaultSite;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public Color getColor() {
        return color;
    }

    public void setState(boolean aVisible) {
        cbox.setState(aVisible);
    }

    public boolean getState() {
        return cbox.getState();
    }

    public void flipState() {
        cbox.setState(!cbox.getState());
    }

    /**
     * Returns negative, zero or positive as Comparable does: a CRASHSITE (3) sorts after a LANDER
     * (1) whatever their names, and equal types fall back to case-sensitive String order of the
     * names.
     */
    public int compareTo(Landmark theOther) {
        if (placetype > theOther.placetype) return 1;
        if (placetype < theOther.placetype) return -1;
        return name.compareTo(theOther.name);
    }

}
