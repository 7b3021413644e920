package gov.nasa.giss.panoply;

import java.awt.geom.Point2D;
import java.util.Vector;

/** One contour polyline; a closed line ends on its first point. */
public class ContourLine extends Vector<Point2D.Double> {
}
