/*
 * Holds the lines traced at one contour value; the value is fixed when the level is made.
 */
package gov.nasa.giss.panoply;

import java.util.Vector;

/** The lines (ContourLine) of one contour value. */
public class ContourLevel extends Vector {

	private double value;

	public ContourLevel(double value) { this.value = value; }

	public double getValue() { return value; }
}
