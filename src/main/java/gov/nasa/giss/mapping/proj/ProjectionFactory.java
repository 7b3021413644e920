/*
 * Builds, once and lazily, a name-sorted catalogue of the projection classes in CLASSES and
 * creates instances of them by reflection. Each ProjectionID reads its display name and azimuthal
 * flag from the class's static getProjectionName and isAzimuthal methods. getList caches the
 * sorted array under the class lock. getID and isAzimuthal search it by name ignoring case. create
 * picks a public constructor whose first four parameters take width, height and margins.
 */
package gov.nasa.giss.mapping.proj;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the projection classes by name and creates them.
 */
public final class ProjectionFactory {

    /**
     * Every class listed here must declare public static getProjectionName and isAzimuthal and a
     * public constructor starting with four ints, or getList or create throws
     * IllegalStateException.
     */
    private static final Class[] CLASSES = {
        Eckert3.class, Eckert6.class, Equirectangular.class, FlatPolarParabolic.class,
        FlatPolarQuartic.class, FlatPolarSinusoidal.class, Mollweide.class, NellHammer.class,
        Orthographic.class, PutninsP3.class, PutninsP3p.class, PutninsP4p.class, PutninsP5p.class,
        QuarticAuthalic.class, Wagner2.class, Wagner4.class };

    /**
     * Null until the first getList call; it is then set once and only ever read through clones.
     */
    private static ProjectionID[] list;

    /** A projection class with its display name, which toString returns. */
    public static class ProjectionID {
        private final Class projClass;
        private final String name;
        private final boolean azimuthal;

        /**
         * Both methods are called with a null target, which works only for static methods; a
         * missing method or a wrong return type makes the constructor throw.
         */
        private ProjectionID(Class c) throws Exception {
            projClass = c;
            name = (String) c.getMethod("getProjectionName").invoke(null);
            azimuthal = ((Boolean) c.getMethod("isAzimuthal").invoke(null)).booleanValue();
        }

        public String toString() { return name; }
    }

    private ProjectionFactory() {
    }

    /** All projections, sorted by name ignoring case. */
    public static synchronized ProjectionID[] getList() {
        // The synchronized method ensures concurrent first callers build the list only once.
        if (list == null) {
            ProjectionID[] ids = new ProjectionID[CLASSES.length];
            try {
                for (int i = 0; i < ids.length; i++) ids[i] = new ProjectionID(CLASSES[i]);
            } catch (Exception e) {
                // A class missing the required static methods makes every getList call fail, since
                // list stays null and the build is retried each time.
                throw new IllegalStateException(e);
            }
            // Sorting ignores case, so "Wagner2" sorts between "QuarticAuthalic" and "Wagner4"
            // whatever the capitals.
            Arrays.sort(ids, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((ProjectionID) a).name.compareToIgnoreCase(((ProjectionID) b).name);
                }
            });
            list = ids;
        }
        // A clone, so callers may reorder or overwrite their array without touching the cache; the
        // ProjectionID objects themselves are shared.
        return list.clone();
    }

    /** The projection of that name, ignoring case, or null. */
    public static ProjectionID getID(String name) {
        // A linear search over a fresh copy; a null name matches nothing and gives null, since
        // equalsIgnoreCase(null) is false.
        ProjectionID[] ids = getList();
        for (int i = 0; i < ids.length; i++)
            if (ids[i].name.equalsIgnoreCase(name)) return ids[i];
        return null;
    }

    /** False for unknown names. */
    public static boolean isAzimuthal(String name) {
        ProjectionID id = getID(name);
        return id != null && id.azimuthal;
    }

    /** Creates the projection centred on 0, 0 for a destination of the given size and margins. */
    public static AbstractProjection create(ProjectionID id, int width, int height, int xMargin, int yMargin) {
        try {
            Constructor[] cs = id.projClass.getConstructors();
            for (int i = 0; i < cs.length; i++) {
                Class[] types = cs[i].getParameterTypes();
                // The second and third parameter types are not checked; a constructor whose extra
                // parameters do not take a Double fails in newInstance and is reported as
                // IllegalStateException.
                if (types.length < 4 || types[0] != int.class || types[3] != int.class) continue;
                Object[] args = new Object[types.length];
                // The int arguments are boxed to Integer, which reflection unboxes for int
                // parameters.
                args[0] = width;
                args[1] = height;
                args[2] = xMargin;
                args[3] = yMargin;
                for (int k = 4; k < args.length; k++) args[k] = 0.0;
                AbstractProjection p = (AbstractProjection) cs[i].newInstance(args);
                // Every created projection starts centred on longitude 0, latitude 0, whatever the
                // constructor set.
                p.setCenter(0, 0);
                return p;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no constructor fits the shape above.
        throw new IllegalStateException("No constructor for " + id);
    }
}
