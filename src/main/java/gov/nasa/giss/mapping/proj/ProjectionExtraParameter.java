/*
 * Shared base of per-projection settings; it holds the owning projection so that subclass setters
 * can set its needsUpdate flag.
 */
package gov.nasa.giss.mapping.proj;

/**
 * A setting particular to one projection class; changing it marks the projection for update.
 */
public abstract class ProjectionExtraParameter {
    /**
     * Protected so subclasses can reach needsUpdate on change; fixed at construction to the
     * projection that owns the setting.
     */
    protected final AbstractProjection projection;
    private final String name, units;

    /** @param units null for none */
    protected ProjectionExtraParameter(AbstractProjection projection, String name, String units) {
        this.projection = projection;
        this.name = name;
        this.units = units;
    }

    public String getName() { return name; }

    public String getUnits() { return units; }
}
