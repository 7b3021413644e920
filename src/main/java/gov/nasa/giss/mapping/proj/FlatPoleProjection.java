/*
 * Base for projections whose border is the edge meridians plus straight pole lines; subclasses
 * supply only the forward transform.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.geom.Point2D;

/**
 * Projection whose poles are straight lines: the border is the edge meridians joined by the
 * pole lines.
 */
public abstract class FlatPoleProjection extends AbstractProjection {

    public abstract Point2D.Double transformLL2XY(double lon, double lat);
}
