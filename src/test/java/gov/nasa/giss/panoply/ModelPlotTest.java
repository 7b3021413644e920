/*
 * Renders lon-lat, lat-vert and time-lat plots of the ModelFixture variables to images and checks
 * pixel colours against the colourbar colour expected for a cell's value. colour finds that
 * expected colour and redNear looks for a drawn red line near a point, and the tests also cover
 * the regional map window, zonal average curves, contour positions and that a flushed plot is no
 * longer held by its data. The pixel offsets used assume the default plot layout, with the margins
 * given in the tests' comments.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;

import org.junit.Test;

public class ModelPlotTest {

	/** Colour of value v on the plot's scale (auto-fit to the data extrema). */
	private static int colour(AbstractPlot plot, double v) {
		// Maps v linearly from the data's [min, max] onto the n colour bins; v = max would give
		// index n, so it is clamped to n - 1.
		AbstractColorbar cb = (AbstractColorbar)plot.getDescription().get("colorbar");
		double min = plot.data.getMinimum(), max = plot.data.getMaximum();
		int n = cb.getColorCount();
		// The mask drops the alpha byte, so colours compare as plain RGB.
		return cb.getRGBAt(Math.min((int)((v - min)*n/(max - min)), n - 1), false) & 0xFFFFFF;
	}

	private static int rgb(BufferedImage img, int x, int y) { return img.getRGB(x, y) & 0xFFFFFF; }

	/** True if a pixel within 2 of (x,y) is mostly red. */
	private static boolean redNear(BufferedImage img, int x, int y) {
		// Scans the 5 by 5 block around (x, y); the point must be at least 2 pixels inside the
		// image, or getRGB throws.
		for (int i=-2; i<=2; i++)
			for (int j=-2; j<=2; j++) {
				Color c = new Color(img.getRGB(x + i, y + j));
				if (c.getRed() > 200 && c.getGreen() < 100 && c.getBlue() < 100) return true;
			}
		return false;
	}

	@Test
	public void lonlatMapRegionalWindowAndZonalAverages() throws Exception {
		PlotDescription desc = new PlotDescription(PlotType.LON_LAT_TYPE);
		// Grid lines are made transparent and the overlay removed, so nothing covers the cell
		// colours being sampled.
		desc.setInt("llMapGridOpacity", 0);
		desc.set("llMapOverlay", null);
		LonlatData data = new LonlatData(ModelFixture.var("a", 2, 1), desc.getLayout());
		LonlatPlot plot = new LonlatPlot(data, desc);
		BufferedImage img = plot.getImage();
		// the map pixel nearest to 20E 30N shows the colour of cell (lon 0, lat 22.5) = 20
		int bx = -1, by = -1;
		double best = 1e9;
		// Every second pixel is sampled, and pixels off the map, for which transformXY2LL gives
		// null, are skipped.
		for (int x=0; x<img.getWidth(); x+=2)
			for (int y=0; y<img.getHeight(); y+=2) {
				Point2D.Double ll = plot.transformXY2LL(x, y);
				if (ll == null) continue;
				double d = Math.hypot(ll.x - 20, ll.y - 30);
				if (d < best) { best = d; bx = x; by = y; }
			}
		assertTrue(best < 2);
		// The cell at lon 0, lat 22.5 is a(0,2,0) = 20.
		assertEquals(colour(plot, 20), rgb(img, bx, by));

		desc.setString("llMapProjection", PanConstants.REGIONAL_MAP);
		// The window spans 30W to 60E and 60N to 10N.
		data.setRegionalEdges(-30, 60, 60, 10);
		img = plot.getImage();
		// inside the border of the regional map (at 24+10, 30+35; 580 x 290): only the window
		assertEquals(colour(plot, 37), rgb(img, 36, 67));     // 29.7W 59.8N: lon 315, lat 67.5
		assertEquals(colour(plot, 20), rgb(img, 324, 210));   // 15E 35N
		assertEquals(35, plot.transformXY2LL(324, 210).y, 1e-9);

		// zonal averages with the regional map still selected run over the whole globe
		data = new LonlatData(ModelFixture.var("a", 2, 1), desc.getLayout());
		plot = new LonlatPlot(data, desc);
		data.setRegionalEdges(-30, 60, 60, 10);
		desc.setColor("llZonalStrokeColor", Color.RED);
		desc.setString("llPlotType", PanConstants.ZONAL_PLOT);
		img = plot.getImage();
		// ZonalPlot at (24,30) 600x360: xLeft 90, pwidth 480, yBottom 324, pheight 288; 360 rows
		int i = 359 - 20;                                  // row 20 (average 33.5) with south at left
		double min = plot.data.getMinimum(), max = plot.data.getMaximum();
		// The x offset places row i across the 480-pixel width, and the y offset lifts the bottom
		// edge by 33.5's share of the 288-pixel height between the data extrema.
		assertTrue(redNear(img, 24 + 90 + (int)(480.0/360*i + 1), 30 + 324 - (int)((33.5 - min)*288/(max - min))));
		plot.flush();
	}

	@Test
	public void latvertAndTimelatImagesWithContours() throws Exception {
		PlotDescription desc = new PlotDescription(PlotType.LAT_VERT_TYPE);
		desc.setString("contour_style", "Solid");
		desc.setColor("contour_color", Color.RED);
		LatvertData lv = new LatvertData(ModelFixture.var("c", 1, 0), desc.getLayout());
		LatvertPlot plot = new LatvertPlot(lv, desc);
		BufferedImage img = plot.getImage();
		// image 480x270 at (4+80, 4+48), mirrored: -90 at the left; rows from level 100 down
		assertEquals(colour(plot, 0), rgb(img, 84 + 10, 52 + 10));
		assertEquals(colour(plot, 3), rgb(img, 84 + 470, 52 + 10));
		// The bottom right is c(2,3), which is missing and drawn light grey.
		assertEquals(Color.LIGHT_GRAY.getRGB() & 0xFFFFFF, rgb(img, 84 + 470, 52 + 260));   // missing
		// four interior levels of 0..22; each point of the 4.4 lines lies between nodes around 4.4
		ContourLevels levels = plot.contours.getLevels();
		assertEquals(4, levels.size());
		// The range 0..22 split into five bands gives four interior levels spaced 22/5 = 4.4
		// apart.
		assertEquals(4.4, levels.getLevel(0).getValue(), 1e-9);
		for (Object o : (ContourLine)levels.getLevel(0).elementAt(0)) {
			Point2D.Double p = (Point2D.Double)o;
			// Cell centres sit at half-pixel positions, so the floor and ceiling of p - 0.5 are
			// the nodes on either side of the point.
			int c0 = (int)Math.floor(p.x - 0.5), c1 = (int)Math.ceil(p.x - 0.5);
			int r0 = (int)Math.floor(p.y - 0.5), r1 = (int)Math.ceil(p.y - 0.5);
			// A product at or below zero means the two neighbouring nodes lie on opposite sides of
			// 4.4 or touch it.
			assertTrue(p.toString(), (lv.valueAt(c0, r0) - 4.4)*(lv.valueAt(c1, r1) - 4.4) <= 0);
		}
		Point2D.Double p = (Point2D.Double)((ContourLine)levels.getLevel(0).elementAt(0)).elementAt(0);
		// x is mirrored because -90 is drawn at the left.
		assertTrue(redNear(img, 84 + (int)(480 - p.x), 52 + (int)p.y));   // drawn mirrored

		desc = new PlotDescription(PlotType.TIME_LAT_TYPE);
		TimelatPlot tp = new TimelatPlot(new TimelatData(ModelFixture.var("d", 0, 1), desc.getLayout()), desc);
		img = tp.getImage();
		assertEquals(colour(tp, 3), rgb(img, 84 + 10, 52 + 10));     // t 0, northern row
		assertEquals(colour(tp, 13), rgb(img, 84 + 470, 52 + 10));   // t 31
	}

	@Test
	public void zonalPlotWithEqualScaleExtremaDrawsAlongTheBottom() throws Exception {
		PlotDescription desc = new PlotDescription(PlotType.LON_LAT_TYPE);
		desc.setColor("llZonalStrokeColor", Color.RED);
		desc.setString("llPlotType", PanConstants.ZONAL_PLOT);
		desc.setBoolean("autoFitScale", false);
		// Equal scale extrema leave no range to divide by, and the curve is expected along the
		// bottom edge.
		desc.setPoint2D("scale_extrema", 20, 20);
		LonlatPlot plot = new LonlatPlot(new LonlatData(ModelFixture.var("a", 2, 1), desc.getLayout()), desc);
		// ZonalPlot at (24,30): xLeft 90, pwidth 480, yBottom 324
		assertTrue(redNear(plot.getImage(), 24 + 90 + 240, 30 + 324));
		plot.flush();
	}

	@Test
	public void flushedPlotIsReleasedByItsData() throws Exception {
		LonlatData data = new LonlatData(ModelFixture.var("a", 2, 1), 360, 180);
		WeakReference<LonlatPlot> ref = new WeakReference<LonlatPlot>(new LonlatPlot(data, new PlotDescription(PlotType.LON_LAT_TYPE)));
		ref.get().flush();
		// Polls for up to about one second, 50 rounds of gc and 20 ms sleep, until the plot is
		// collected.
		for (int i = 0; i < 50 && ref.get() != null; i++) { System.gc(); Thread.sleep(20); }
		assertNull(ref.get());
		data.setInterpolated(true);   // the data lives on and tells its listeners
	}
}
