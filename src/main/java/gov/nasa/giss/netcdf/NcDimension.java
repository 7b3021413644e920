/*
 * Wraps a netCDF dimension, backed by the coordinate variable of the same name when one exists.
 * Value, unit and bounds queries delegate to that NcDimensionVariable, or else fall back to
 * synthetic labels, the dimension name, an empty string or null. The long name and units are
 * computed on first request and cached.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.Dimension;
import ucar.nc2.Variable;

public class NcDimension {
	private Dimension dimension;
	private NcDimensionVariable dimVar;
	private Object[] values;
	private String longName;
	private String units;
		
	public NcDimension(NcDataset dataset, String dName) {
		// If findDimension returns null, the next constructor throws IllegalArgumentException.
		this(dataset, dataset.findDimension(dName));
	}

	public NcDimension(NcDataset dataset, Dimension d) {
		if( dataset == null )
			throw new IllegalArgumentException("Null dataset argument.");
		if( d == null )
			throw new IllegalArgumentException("Null dimension argument.");
		dimension = d;
		int numCoordinates = dimension.getLength();
		// The array is filled only when there is no coordinate variable, but getLength always uses
		// its size.
		values = new Object[numCoordinates];
		//Find dimension id and get values.
		try {
			// The coordinate variable is the variable of the dimension's name (netCDF-Java 4.2's
			// getCoordinateVariables is always empty). None, or a failure, leaves dimVar null.
			Variable cVar = dataset.findVariable(d.getName());
			if( cVar != null && cVar.isCoordinateVariable() )
				dimVar = new NcDimensionVariable(dataset, cVar);
			else
				dimVar = null;
		} catch(Exception exc) {
			System.out.println("ERROR: NcDimension.<init> " + exc.toString());
			exc.printStackTrace();
			dimVar = null;
		}
		if( dimVar == null ) { 
			for(int i=0;i<numCoordinates;i++) {
				// A length of 3 gives "1 of 3", "2 of 3" and "3 of 3".
				values[i] = (i+1) + " of " + numCoordinates;
			}
		}
	}
	
	public String getLongName() {
		if( longName == null ) {
			String defaultName = dimension.getName();
			StringBuffer nameBuffer = new StringBuffer("");
			if( dimVar == null) {
				//It's an implied dimension.
				nameBuffer.append(defaultName);
			} else {
				//It's based on a coordinate variable.
				nameBuffer.append(dimVar.getLongName());
			}
			// Capitalises only the first character, so "time" becomes "Time".
			nameBuffer.setCharAt(0, Character.toUpperCase(nameBuffer.charAt(0)));
			longName = nameBuffer.toString();
		}
		return longName;
	}
	public String getUnits() {
		if( units == null ) {
			if( dimVar == null )
				units = "";
			else
				units = dimVar.getUnits();
		}
		return units;
	}
	public int getLength() {
		return values.length;
	}
	public Object[] getValues() {
		if( dimVar == null )
			return values;
		return dimVar.getValues();
	}
	public String[] getValues2() {
		// Unlike getValues, this returns null rather than synthetic labels when there is no
		// coordinate variable.
		if( dimVar == null )
			return null;
		return dimVar.getValues2();
	}
	public boolean hasBounds() {
		if( dimVar == null )
			return false;
		return dimVar.hasBounds();
	}
	public Object[][] getBounds() {
		if( dimVar == null )
			return null;
		return dimVar.getBounds();
	}
	public String [] getBounds2() {
		if( dimVar == null )
			return null;
		return dimVar.getBounds2();
	}
}
