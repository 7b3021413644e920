/*
 * Wraps one opened netCDF file and names it after the file, without its directory. Lookups of
 * variables and dimensions are passed to the underlying NetcdfDataset. NcDimension wrappers are
 * cached per Dimension, so repeated callers share one. getCDL renders the header to a string.
 */
package gov.nasa.giss.netcdf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;

/**
 * An open netCDF file, read through an enhanced NetcdfDataset.
 */
public class NcDataset {
	private NetcdfDataset ncd;
	private String name;
	/**
	 * Keys are the dataset's Dimension objects; entries are added on first request and never
	 * removed.
	 */
	private Map ncDims = new HashMap();

	public NcDataset(File file) throws IOException {
		// The file is opened by its path; an unreadable or non-netCDF file makes the constructor
		// throw IOException.
		ncd = NetcdfDataset.openDataset(file.getPath());
		name = file.getName();
	}

	/** The file name without its directory, extension kept. */
	public String getName() {
		return name;
	}

	public NetcdfDataset getNetcdfDataset() {
		return ncd;
	}

	public List getVariables() {
		return ncd.getVariables();
	}

	/** Null when absent. */
	public Dimension findDimension(String name) {
		return ncd.findDimension(name);
	}

	/** Null when absent. */
	public Variable findVariable(String name) {
		return ncd.findVariable(name);
	}

	/** One NcDimension per dimension, made on first use. */
	public synchronized NcDimension getNcDimension(Dimension d) {
		// Synchronized, so two threads asking for the same dimension at once still get the same
		// NcDimension.
		NcDimension nd = (NcDimension)ncDims.get(d);
		if( nd == null ) {
			nd = new NcDimension(this, d);
			ncDims.put(d, nd);
		}
		return nd;
	}

	/** The CDL header as netCDF-Java writes it (no data). */
	public String getCDL() {
		StringWriter sw = new StringWriter();
		// The CDL is written into a StringWriter through this PrintWriter and then returned as a
		// string.
		PrintWriter pw = new PrintWriter(sw);
		ncd.writeCDL(pw, false);
		pw.flush();
		return sw.toString();
	}
}
