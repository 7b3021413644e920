/*
 * Checks the regridding of LonlatData, LatvertData and TimelatData against the small ModelFixture
 * dataset, asserting grid values, extrema, row averages, interpolation weights and read-out text
 * at chosen pixels. Each test builds its own data object, and lonlat attaches a listener that
 * bumps the events counter, so a test can assert how many DataEvents a change fires. Slice and
 * combination changes run as tasks that end on their own, and Ending lets a test block until one
 * ends and learn whether it completed or was canceled.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.progress.Task;
import gov.nasa.giss.gui.progress.TaskListener;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariablePlottable1D;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.Test;

public class ModelDataTest {

	/**
	 * DataEvents seen from data built by lonlat; JUnit makes a new instance for each test, so it
	 * starts at 0 in every test.
	 */
	private int events;

	private LonlatData lonlat(int w, int h) throws Exception {
		// Variable a is plotted with x on file dimension 2 (lon) and y on dimension 1 (lat),
		// regridded onto w by h pixels.
		LonlatData data = new LonlatData(ModelFixture.var("a", 2, 1), w, h);
		data.addDataListener(new DataListener() {
			public void dataChanged(DataEvent e) { events++; }
		});
		return data;
	}

	/** Waits for a task's end; true if completed, false if canceled. */
	private static class Ending implements TaskListener {
		/**
		 * Released by either callback, so await returns whichever way the task ends.
		 */
		CountDownLatch latch = new CountDownLatch(1);
		boolean completed;
		public void taskCompleted(Task t) { completed = true; latch.countDown(); }
		public void taskCanceled(Task t) { latch.countDown(); }
		/**
		 * Fails the test if neither callback arrives within 20 s; the countDown in the callback
		 * happens before await returns, so the completed flag set there is seen here.
		 */
		boolean await() throws Exception {
			assertTrue("task ended", latch.await(20, TimeUnit.SECONDS));
			return completed;
		}
	}

	@Test
	public void lonlatRegridsCellsRowsAndReadout() throws Exception {
		LonlatData data = lonlat(360, 180);   // 1 degree pixels, column 0 at -180, row 0 at 90
		// Time slice 0 is shown, so a = 100*0 + 10*3 + 0 = 30 for lat index 3 and lon index 0.
		assertEquals(30, data.valueAt(190, 20), 0);     // 10.5E 69.5N: lon 0, lat 67.5
		// Lon 180 is index 4, so the value is 30 + 4 = 34.
		assertEquals(34, data.valueAt(10, 20), 0);      // -169.5 = 190.5E matches lon 180 modulo 360
		// Pixel (180, 160) is near 0.5E 70.5S, which falls in cell a(0,0,0), the one written as
		// missing.
		assertTrue(Double.isNaN(data.valueAt(180, 160)));   // the missing cell
		// The minimum is 1, not 0, because the zero-valued cell is missing; the maximum is 30 + 7
		// at the top latitude.
		assertEquals(1, data.getMinimum(), 0);
		assertEquals(37, data.getMaximum(), 0);
		// Row 20 lies in lat index 3, whose eight values 30..37 average 33.5.
		assertEquals(33.5, data.getRowAverage(20), 1e-9);
		// Row 160 lies in lat index 0; its seven present values 1..7 average 4.
		assertEquals(4, data.getRowAverage(160), 1e-9);  // NaN left out
		StringBuffer sb = new StringBuffer();
		data.describeData(sb, new Point2D.Double(10, 60));
		// The point 10E 60N falls in the cell at lon 0, lat 67.5, and its value 30 is printed with
		// the variable's units K.
		assertEquals("Point: 10.0\u00B0E, 60.0\u00B0N\nArray 1: cell [1, 1] at [0.0\u00B0E, 67.5\u00B0N], value = 30 K\n", sb.toString());
	}

	@Test
	public void interpolationIsBilinearWrapsAndSkipsMissing() throws Exception {
		LonlatData data = lonlat(360, 180);
		// Turning interpolation on fires exactly one DataEvent.
		data.setInterpolated(true);
		assertEquals(1, events);
		// Lon 20.5 is 20.5 of the 45 degrees from lon 0 to 45; lat 44.5 is 23 of the 45 degrees
		// down from 67.5 to 22.5.
		double fx = 20.5/45, fy = 23.0/45;                         // lon 20.5, lat 44.5
		// The corners are 30 and 31 at 67.5N and 20 and 21 at 22.5N, so bilinear weighting gives
		// 30 + fx - 10*fy.
		assertEquals(30 + fx - 10*fy, data.valueAt(200, 45), 1e-9);
		// Lon 355.5 is 40.5 past 315, a fraction 0.9 of the way to lon 0 (value 30), leaving
		// weight 0.1 on lon 315 (value 37).
		assertEquals(0.1*37 + 0.9*30, data.valueAt(175, 20), 1e-9);   // lon 355.5 between 315 and 0
		fy = 38.0/45;                                               // lat -60.5 next to the missing cell
		// The corners are 10 and 11 at 22.5S and missing and 1 at 67.5S; only the three present
		// corners are weighted, and their weights are renormalised to sum to one.
		double w0 = (1-fx)*(1-fy), w1 = fx*(1-fy), w3 = fx*fy;
		assertEquals((w0*10 + w1*11 + w3*1)/(w0 + w1 + w3), data.valueAt(200, 150), 1e-9);
		NcVariablePlottable2D v = ModelFixture.var("b", 1, 0);
		assertTrue(Double.isNaN(data.interpolateValue(.5, .5, 1, 2, 3, 4, v, null, true, 4)));
		// With both fractions 0.5 the bilinear result is the mean of the four corners, (1+2+3+4)/4
		// = 2.5.
		assertEquals(2.5, data.interpolateValue(.5, .5, 1, 2, 3, 4, v, null, false, 0), 1e-12);
	}

	@Test
	public void regionalWindow() throws Exception {
		LonlatData data = lonlat(360, 180);
		// A value is read first so that the toggles below act on data that has already been
		// queried.
		data.valueAt(0, 0);
		data.setRegionalGrid(false);
		data.setRegionalGrid(true);
		assertEquals(0, events);                 // switching tells no one
		// The window runs from 170E 60N at the top left to 200E 30N at the bottom right; setting
		// it fires one event.
		data.setRegionalEdges(170, 60, 200, 30);
		assertEquals(1, events);
		// 170E 60N is nearest lon 180 (index 4) and lat 67.5 (index 3), giving 30 + 4 = 34.
		assertEquals(34, data.valueAt(0, 0), 0);      // 170E 60N
		// 200E 30N is nearest lon 180 and lat 22.5 (index 2), giving 20 + 4 = 24.
		assertEquals(24, data.valueAt(359, 179), 0);  // 200E = 160W, 30N
		// The minimum is taken over the window only, whose lowest cell is 24.
		assertEquals(24, data.getMinimum(), 0);
	}

	@Test
	public void sliceAndCombinationTasksFireOnceEach() throws Exception {
		LonlatData data = lonlat(360, 180);
		// Setting array 2 fires one event but leaves the grid showing array 1 until a combination
		// is chosen.
		data.setVariable(1, ModelFixture.var("b", 1, 0));
		assertEquals(1, events);
		assertEquals(30, data.valueAt(190, 20), 0);       // still array 1 only
		Ending end = new Ending();
		data.startSetCombinationTask(CombinationType.TWO_ARRAYS_DEFAULT, end);
		assertTrue(end.await());
		assertEquals(2, events);
		// The default two-array combination is a difference, and b at lat index 3 is 3.
		assertEquals(30 - 3, data.valueAt(190, 20), 0);   // array 1 - array 2
		end = new Ending();
		// Choosing time index 1 for array 1 shows a at t = 1, where the cell is 100 + 30 = 130.
		data.startSetSliceTask(0, data.getVariable(0).getSlicers()[0], 1, end);
		assertTrue(end.await());
		assertEquals(3, events);
		assertEquals(130 - 3, data.valueAt(190, 20), 0);
		// a chooser of another variable: the task is canceled and nothing fires
		end = new Ending();
		data.startSetSliceTask(0, ModelFixture.var("a", 2, 1).getSlicers()[0], 0, end);
		assertFalse(end.await());
		assertEquals(3, events);
	}

	@Test
	public void latvertSchemesBoundsAndReadout() throws Exception {
		// Variable c is plotted with x on dimension 1 (lat) and y on dimension 0 (lev) over 180 by
		// 90 pixels.
		LatvertData data = new LatvertData(ModelFixture.var("c", 1, 0), 180, 90);
		assertEquals(3, data.valueAt(0, 0), 0);                // column 0 = 90N, top level 100
		// Row 89 is the 1000 hPa level and column 0 is the north, so this is c(2,3), written as
		// missing.
		assertTrue(Double.isNaN(data.valueAt(0, 89)));         // missing
		// Column 179 is the south (lat index 0) at level index 2: 10*2 + 0 = 20.
		assertEquals(20, data.valueAt(179, 89), 0);
		// The edges extend half a level step past the ends: 100 - (500-100)/2 = -100 and 1000 +
		// (1000-500)/2 = 1250.
		assertEquals(-100, data.getVertBound(true), 0);        // midpoint edges of 100, 500, 1000
		assertEquals(1250, data.getVertBound(false), 0);
		data.setVertAxisScheme(PanConstants.VERT_INDEX);
		assertEquals(0, data.getVertBound(true), 0);
		assertEquals(3, data.getVertBound(false), 0);
		// Under the index scheme the 90 rows split evenly into three bands of 30, so rows 30..59
		// show level index 1: c = 10*1 + 3 = 13.
		assertEquals(13, data.valueAt(0, 30), 0);              // rows 30..59: level 2
		StringBuffer sb = new StringBuffer();
		data.describeData(sb, 0, 0, 1);
		assertEquals("Point: 90.0\u00B0N, level 1\nArray 1: cell [4, 1] at [67.5\u00B0N, 100], value = 3 m/s\n", sb.toString());
		sb.setLength(0);
		data.describeData(sb, 0, 90, 1);
		assertTrue(sb.toString(), sb.toString().contains("Outside Array Bounds"));
		data.setVertAxisScheme(PanConstants.VERT_LOG10);
		assertEquals(2, data.getVertBound(true), 1e-12);       // the -100 edge falls back to log10(100)
		assertEquals(Math.log10(1250), data.getVertBound(false), 1e-12);
	}

	@Test
	public void timelatRegridsWithCoarseEdges() throws Exception {
		// Variable d is plotted with x on dimension 0 (time) and y on dimension 1 (lat) over 100
		// by 90 pixels.
		TimelatData data = new TimelatData(ModelFixture.var("d", 0, 1), 100, 90);
		// Column 75 lies in the t = 31 half, so d(1,3) = 10 + 3 = 13.
		assertEquals(13, data.valueAt(75, 2), 0);                   // t = 1, top latitude
		data.setInterpolated(true);                                 // coarse path: 2 x 4 cells
		// Row 45's centre is lat 90 - 45.5*2 = -1, which is 21.5 degrees above -22.5, so lat
		// contributes 1 + 21.5/45 = 2 - 23.5/45, and time adds 10*0.51.
		assertEquals(2 + 10*0.51 - 23.5/45, data.valueAt(50, 45), 1e-9);   // t index 0.51, lat -1
	}

	@Test
	public void timelatFineInterpolationReachesThePoles() throws Exception {
		TimelatData data = new TimelatData(ModelFixture.var("d", 0, 1), 4, 180);
		data.setInterpolated(true);                      // fine path: 2 time steps > 40% of 4 columns
		double fy = 0.5/22.5;                            // 89.5N: from the pole to the top centre 67.5N
		// The pole value 8 is the mean of the top row's two times, (3 + 13)/2; the top centre at t
		// index 0.25 is 3 + 2.5 = 5.5.
		assertEquals((1-fy)*8 + fy*5.5, data.valueAt(1, 0), 1e-9);      // t index 0.25; pole = row mean 8
		fy = 22.0/22.5;                                  // 89.5S: from the bottom centre 67.5S to the pole
		// At the south the bottom centre at t index 0.25 is 0 + 2.5 = 2.5, and the pole is the
		// mean of 0 and 10, which is 5.
		assertEquals((1-fy)*2.5 + fy*5, data.valueAt(1, 179), 1e-9);
	}

	@Test
	public void dataPanelShowsOneDimensionalValues() throws Exception {
		LonlatData data = lonlat(360, 180);
		NcDataset ds = ModelFixture.open();
		// Array 2 is one-dimensional here, so the data panel lists its four latitude values in a
		// single row.
		data.setVariable(1, new NcVariablePlottable1D(ds, ds.findVariable("c"), 1));   // c(lev 100, lat) = j
		JTable table = PlotFrameTest.all(new DataPanel(PlotType.LON_LAT_TYPE, data, 1), JTable.class, new ArrayList<JTable>()).get(0);
		assertEquals(1, table.getRowCount());
		for (int j = 0; j < 4; j++)
			assertEquals(String.valueOf(j), table.getValueAt(0, j).toString().replaceAll("\\.0+$", ""));
	}
}
