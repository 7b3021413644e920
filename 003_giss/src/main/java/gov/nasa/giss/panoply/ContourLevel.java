package gov.nasa.giss.panoply;

import java.util.Vector;

/** The lines of one contour value. */
public class ContourLevel extends Vector<ContourLine> {

	private double value;

	public ContourLevel(double value) { this.value = value; }

	public double getValue() { return value; }
}
