package gov.nasa.giss.panoply;

import java.util.Vector;

/** One contour polyline of Point2D.Double points; a closed line ends on its first point. */
public class ContourLine extends Vector {
}
