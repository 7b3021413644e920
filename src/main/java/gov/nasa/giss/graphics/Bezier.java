/*
 * Builds, once at construction, a path of cubic curves through the given points. Each segment's
 * two control points come from its neighbouring points, so the curve passes through every point
 * without corners. paint only strokes the stored path.
 */
package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Smooth curve through a sequence of points: Catmull-Rom segments drawn as cubic Beziers.
 */
public class Bezier {
    private final Path2D.Double path = new Path2D.Double();

    /**
     * With closed set, indices wrap and one extra segment returns to points[0]. When open, the
     * missing neighbours at the ends are replaced by the end points themselves. An empty array
     * leaves the path empty.
     */
    public Bezier(boolean closed, Point2D.Double[] points) {
        int n = points.length;
        if (n == 0) return;
        path.moveTo(points[0].x, points[0].y);
        int segments = closed ? n : n - 1;
        for (int i = 0; i < segments; i++) {
            Point2D.Double p0 = points[closed ? (i + n - 1) % n : Math.max(i - 1, 0)];
            Point2D.Double p1 = points[i];
            Point2D.Double p2 = points[(i + 1) % n];
            Point2D.Double p3 = points[closed ? (i + 2) % n : Math.min(i + 2, n - 1)];
            // Example, open, with points (0,0), (6,0), (12,6): the first segment has p0 = p1 =
            // (0,0), so its control points are (1,0) and (4,-1) and it ends at (6,0).
            path.curveTo(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6,
                    p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6, p2.x, p2.y);
        }
    }

    /** Draws the curve in the current stroke and colour. */
    public void paint(Graphics2D g2d) {
        g2d.draw(path);
    }
}
