package gov.nasa.giss.panoply;

import java.util.Vector;

/** The contour levels of a plot, lowest first. */
public class ContourLevels extends Vector<ContourLevel> {

	public ContourLevel getLevel(int i) { return elementAt(i); }
}
