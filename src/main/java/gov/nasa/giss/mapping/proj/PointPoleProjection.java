/*
 * Base for projections whose border is just the two edge meridians; subclasses supply the forward
 * transform and any pole drawing.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Projection whose poles are points or drawn by the subclass: the border is the two edge
 * meridians only.
 */
public abstract class PointPoleProjection extends AbstractProjection {

    public abstract Point2D.Double transformLL2XY(double lon, double lat);

    public void drawBorder(Graphics2D g2d) {
        drawBorder(g2d, false);
    }
}
