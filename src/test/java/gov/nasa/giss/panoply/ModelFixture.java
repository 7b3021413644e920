/*
 * Writes one small netCDF file into a fresh temporary directory on first use and hands the same
 * NcDataset to every later caller, so all model tests share one fixture. open defines the
 * dimensions, coordinate axes and four data variables, leaves define mode with create, writes the
 * arrays, closes the file and reopens it as an NcDataset; var wraps one variable for
 * two-dimensional plotting with chosen x and y dimensions. It also points the geodata.prefs
 * property at a file in the same directory.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import java.io.File;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
 * Test data: lon 0..315 step 45, lat -67.5..67.5 step 45 (read north first), lev 100/500/1000 hPa,
 * time 0/31 days. a(time,lat,lon) = 100t+10j+i with a(0,0,0) missing; b(lat,lon) = j;
 * c(lev,lat) = 10k+j with c(2,3) missing; d(time,lat) = 10t+j. j, i are file indices.
 */
class ModelFixture {

	/**
	 * Null until the first open call; afterwards every call returns this same instance.
	 */
	static NcDataset dataset;

	/**
	 * Synchronized so that two callers cannot both see null and write the file twice.
	 */
	static synchronized NcDataset open() throws Exception {
		if (dataset != null) return dataset;
		// The unique temporary file name is reused as a directory: the file is deleted and a
		// directory is made in its place.
		File dir = File.createTempFile("model", "");
		dir.delete();
		dir.mkdir();
		// PlotFrameTest sets this property only when it is still null, so whichever fixture runs
		// first decides where preferences go.
		System.setProperty("geodata.prefs", new File(dir, "prefs.xml").getPath());
		String path = new File(dir, "model.nc").getPath();
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(path, false);
		Dimension time = w.addDimension("time", 2), lev = w.addDimension("lev", 3),
				lat = w.addDimension("lat", 4), lon = w.addDimension("lon", 8);
		axis(w, "time", time, "days since 2000-01-01");
		axis(w, "lev", lev, "hPa");
		axis(w, "lat", lat, "degrees_north");
		axis(w, "lon", lon, "degrees_east");
		data(w, "a", new Dimension[] { time, lat, lon }, "K");
		w.addVariableAttribute("a", "long_name", "Air temperature");
		data(w, "b", new Dimension[] { lat, lon }, "K");
		data(w, "c", new Dimension[] { lev, lat }, "m/s");
		data(w, "d", new Dimension[] { time, lat }, "K");
		// Writes are allowed only after create ends define mode, so every variable and attribute
		// must be added above.
		w.create();
		w.write("time", Array.factory(new double[] { 0, 31 }));
		w.write("lev", Array.factory(new double[] { 100, 500, 1000 }));
		w.write("lat", Array.factory(new double[] { -67.5, -22.5, 22.5, 67.5 }));
		w.write("lon", Array.factory(new double[] { 0, 45, 90, 135, 180, 225, 270, 315 }));
		double[][][] a = new double[2][4][8];
		double[][] b = new double[4][8], c = new double[3][4], d = new double[2][4];
		for (int t=0; t<2; t++)
			for (int j=0; j<4; j++) {
				d[t][j] = 10*t + j;
				for (int i=0; i<8; i++) a[t][j][i] = 100*t + 10*j + i;
			}
		for (int j=0; j<4; j++) {
			for (int i=0; i<8; i++) b[j][i] = j;
			for (int k=0; k<3; k++) c[k][j] = 10*k + j;
		}
		// 1e20 matches the missing_value attribute set in data, so these two cells read back as
		// missing.
		a[0][0][0] = c[2][3] = 1e20;
		w.write("a", Array.factory(a));
		w.write("b", Array.factory(b));
		w.write("c", Array.factory(c));
		w.write("d", Array.factory(d));
		// The file is closed before being reopened for reading through NcDataset.
		w.close();
		return dataset = new NcDataset(new File(path));
	}

	private static void axis(NetcdfFileWriteable w, String name, Dimension d, String units) {
		w.addVariable(name, DataType.DOUBLE, new Dimension[] { d });
		w.addVariableAttribute(name, "units", units);
	}

	private static void data(NetcdfFileWriteable w, String name, Dimension[] dims, String units) {
		w.addVariable(name, DataType.DOUBLE, dims);
		w.addVariableAttribute(name, "units", units);
		// Every data variable declares the same missing value, 1e20.
		w.addVariableAttribute(name, "missing_value", 1e20);
	}

	/** Variable name plotted with x dimension index xDim and y dimension index yDim. */
	static NcVariablePlottable2D var(String name, int xDim, int yDim) throws Exception {
		// Opens the shared dataset lazily, so var can be the first fixture call a test makes.
		NcDataset ds = open();
		return new NcVariablePlottable2D(ds, ds.findVariable(name), xDim, yDim);
	}
}
