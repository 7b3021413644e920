/*
 * Writes a four-dimensional model file, ta(time, lev, lat, lon), whose values encode their own
 * indices, then reads 2D slices through NcVariablePlottable2D. A fresh file is written before each
 * test and closed after it. The tests cover slice choosers, the north-to-south row order, missing
 * values, row averages, axis bounds and nearest-index lookup. Changing a chooser changes which
 * slice is read, and the time-lat plot starts on the zonal average.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class NcVariablePlottableTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private NcDataset ds;

	/** ta(time, lev, lat, lon) = 10000t + 1000k + 100j + i/2 in file order; missing at [0,0,0,5]. */
	private static double f(int t, int k, int j, int i) {
		// For example, f(1, 2, 3, 10) = 10000 + 2000 + 300 + 5 = 12305. Every cell value differs,
		// so a read names its own indices.
		return 10000*t + 1000*k + 100*j + i*0.5;
	}

	@Before
	public void writeFile() throws Exception {
		File file = new File(tmp.getRoot(), "model.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(file.getPath(), false);
		Dimension t = w.addDimension("time", 2), k = w.addDimension("lev", 3),
			j = w.addDimension("lat", 4), i = w.addDimension("lon", 144);
		// A length-one dimension with no coordinate variable, used by the last slicer check.
		w.addDimension("one", 1);
		w.addVariable("time", DataType.DOUBLE, new Dimension[] {t});
		w.addVariableAttribute("time", "units", "days since 1850-01-01");
		w.addVariableAttribute("time", "calendar", "noleap");
		w.addVariable("lev", DataType.DOUBLE, new Dimension[] {k});
		w.addVariableAttribute("lev", "units", "hPa");
		w.addVariable("lat", DataType.DOUBLE, new Dimension[] {j});
		w.addVariableAttribute("lat", "units", "degrees_north");
		w.addVariable("lon", DataType.DOUBLE, new Dimension[] {i});
		w.addVariableAttribute("lon", "units", "degrees_east");
		w.addVariable("ta", DataType.FLOAT, new Dimension[] {t, k, j, i});
		w.addVariableAttribute("ta", "units", "K");
		w.addVariableAttribute("ta", "missing_value", Float.valueOf(1e20f));
		w.create();
		w.write("time", Array.factory(new double[] {54824, 54855}));
		w.write("lev", Array.factory(new double[] {1000, 500, 200}));
		w.write("lat", Array.factory(new double[] {-67.5, -22.5, 22.5, 67.5}));
		double[] lon = new double[144];
		float[] ta = new float[2*3*4*144];
		for(int n=0;n<144;n++) lon[n] = 2.5*n;
		// Decodes the flat index in file order: 1728 = 3*4*144 cells per time and 576 = 4*144 per
		// level. For example, n = 5 is t 0, k 0, j 0, i 5.
		for(int n=0;n<ta.length;n++) ta[n] = (float)f(n/1728, n/576%3, n/144%4, n%144);
		// Marks cell [0,0,0,5] with the missing_value set above.
		ta[5] = 1e20f;
		w.write("lon", Array.factory(lon));
		w.write("ta", Array.factory(DataType.FLOAT, new int[] {2, 3, 4, 144}, ta));
		w.close();
		ds = new NcDataset(file);
	}

	@After
	public void close() throws Exception {
		ds.getNetcdfDataset().close();
	}

	private NcVariablePlottable2D lonLat() throws Exception {
		// The last two arguments are the dimension indices 3 (lon) and 2 (lat).
		return new NcVariablePlottable2D(ds, ds.findVariable("ta"), 3, 2);
	}

	@Test
	public void readsLonLatSliceNorthToSouth() throws Exception {
		NcVariablePlottable2D p = lonLat();
		assertEquals("model.nc", p.getDataset().getName());
		assertTrue(ds.getCDL().contains("float ta(time=2, lev=3, lat=4, lon=144)"));
		NcSliceChooser[] s = p.getSlicers();
		// One chooser slot per dimension. Only the unplotted time and lev get a chooser, so lat's
		// slot is null.
		assertEquals(4, s.length);
		assertNotNull(s[0]);
		assertNull(s[2]);
		// The slicers are kept, not rebuilt on each call.
		assertSame(s[1], p.getSlicers()[1]);
		// y 0 is the northern row, file index 3; the missing cell is in the southern row.
		assertEquals(f(0, 0, 3, 10), p.valueAt(10, 0), 0);
		assertTrue(Double.isNaN(p.valueAt(5, 3)));
		assertTrue(p.hasMissingValue() && p.isMissingValue(p.valueAt(5, 3)));
		double sum = 0;
		for(int i=0;i<144;i++) if( i != 5 ) sum += f(0, 0, 0, i);
		// The missing cell is left out: the mean is over the other 143 longitudes.
		assertEquals(sum/143, p.rowAverageOf(3), 1e-9);
		NcPlotAxis y = p.getYAxis(), x = p.getXAxis();
		assertEquals(67.5, y.valueAt(0), 0);
		// Rows run north to south, 67.5, 22.5, -22.5, -67.5. The first row's edges are the
		// midpoint 45 and the pole.
		assertArrayEquals(new double[] {90, 45}, y.boundsAt(0), 1e-9);
		// Half of the 2.5-degree spacing on each side of longitude 0.
		assertArrayEquals(new double[] {-1.25, 1.25}, x.boundsAt(0), 1e-9);
		// 30 lies nearest 22.5, the second row from the north.
		assertEquals(1, y.findNearestIndex(30));
		assertEquals(4, x.findNearestIndex(10));
		// A value beyond the axis gives -1 rather than an end index.
		assertEquals(-1, x.findNearestIndex(500));
		assertEquals("degrees_east", x.getUnits());
	}

	@Test
	public void changingSliceChangesValues() throws Exception {
		NcVariablePlottable2D p = lonLat();
		NcSliceChooser lev = p.getSlicers()[1];
		assertArrayEquals(new String[] {"1000", "500", "200"},
			ds.getNcDimension(ds.findDimension("lev")).getValues2());
		assertEquals(3, lev.getItemCount());
		p.setSlice(lev, 2);
		assertEquals(f(0, 2, 3, 10), p.valueAt(10, 0), 0);
		p.setSlice(p.getSlicers()[0], 1);
		assertEquals(f(1, 2, 3, 10), p.valueAt(10, 0), 0);
		try {
			// A chooser belonging to another plottable is refused.
			p.setSlice(lonLat().getSlicers()[1], 0);
			fail("a chooser of another variable");
		} catch(IllegalArgumentException exc) {
		}
		// Time-lat: the longitude chooser offers the zonal average and starts on it.
		NcVariablePlottable2D tl = new NcVariablePlottable2D(ds, ds.findVariable("ta"), 0, 2);
		NcSliceChooser lon = tl.getSlicers()[3];
		// Index 144 is one past the 144 longitudes: the extra zonal-average entry.
		assertEquals(144, lon.getSelectedIndex());
		// At time 1 no cell is missing, and the mean of i*0.5 over 0 to 143 is 35.75.
		assertEquals(f(1, 0, 3, 0) + 35.75, tl.valueAt(1, 0), 1e-9);
		tl.setSlice(lon, 4);
		assertEquals(f(1, 0, 3, 4), tl.valueAt(1, 0), 0);
		// A one-value dimension without a coordinate variable: index 0, "1 of 1" label.
		assertEquals(0, new NcSliceChooser(ds, ds.findDimension("one"), false).getSelectedIndex());
		// Unlike the lon slicer above, this chooser holds only the three levels and no extra item.
		NCDimensionChoice c = new NCDimensionChoice(ds, "lev", true);
		assertEquals(3, c.getItemCount());
		assertEquals(0, c.getSelectedIndex());
	}
}
