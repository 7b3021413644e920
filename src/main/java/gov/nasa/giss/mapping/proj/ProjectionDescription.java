/*
 * Plain holder whose package-private fields are filled and read directly by projection code in
 * this package, with no copying or checks.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * Snapshot of a projection's settings, carried over to a projection of another type.
 */
public class ProjectionDescription {
    Point2D.Double center;
    double scaling, gridSpacing;
    Color background, foreground, gridColor, pathColor;
    Stroke borderStroke, gridStroke, pathStroke;
    Point2D.Double[] pathPoints;
}
