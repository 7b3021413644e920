/*
 * Lists the levels of a plot, and getLevel casts each element back to ContourLevel.
 */
package gov.nasa.giss.panoply;

import java.util.Vector;

/** The contour levels of a plot, lowest first. */
public class ContourLevels extends Vector {

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
	 */
	public ContourLevel getLevel(int i) { return (ContourLevel)elementAt(i); }
}
