/*
 * A numeric setting of one projection that remembers its starting value; each change marks the
 * projection for update.
 */
package gov.nasa.giss.mapping.proj;

public class ProjectionDoubleParameter extends ProjectionExtraParameter {
    private final double defaultValue;
    private double value;

    public ProjectionDoubleParameter(AbstractProjection projection, String name, String units, double defaultValue) {
        super(projection, name, units);
        // The default and the current value start equal; only setValue moves the current one.
        this.defaultValue = value = defaultValue;
    }

    public double getValue() { return value; }

    public double getDefault() { return defaultValue; }

    public void setValue(double v) {
        value = v;
        // The projection learns of the change only through this flag, so it recomputes on its next
        // update.
        projection.needsUpdate = true;
    }
}
