/*
 * An on/off setting of one projection; each change marks that projection for update.
 */
package gov.nasa.giss.mapping.proj;

public class ProjectionBooleanParameter extends ProjectionExtraParameter {
    private boolean selected;

    public ProjectionBooleanParameter(AbstractProjection projection, String name, boolean selected) {
        super(projection, name, null);
        this.selected = selected;
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) {
        selected = b;
        // Setting the flag even when the value is unchanged still forces the projection to
        // recompute.
        projection.needsUpdate = true;
    }
}
