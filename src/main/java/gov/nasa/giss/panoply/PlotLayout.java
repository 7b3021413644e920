/*
 * Holds fixed pixel geometry for a 640 by 470 plot and hands out a fresh copy of every rectangle
 * and dimension, so callers may alter what they get without changing the layout.
 */
package gov.nasa.giss.panoply;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Fixed geometry of a plot, inside its border: title at the top, the plot core, a row of notes
 * and the colour scale at the bottom. Lon-lat plots put the map (core plus margin) in the core
 * area; lat-vert and time-lat plots centre their data image, with room for axis labels.
 */
public class PlotLayout {

	private static final int WIDTH = 640, HEIGHT = 470;

	private Dimension dataSize;
	private Dimension coreMargin;
	private Rectangle corePlus;

	public PlotLayout(PlotType type) {
		if (type == PlotType.LON_LAT_TYPE) {
			// the equirectangular source image of the map, half a degree per pixel
			dataSize = new Dimension(720, 360);
			// Only lon-lat plots keep a margin inside the core-plus area.
			coreMargin = new Dimension(10, 35);
		} else {
			dataSize = new Dimension(480, 270);
			coreMargin = new Dimension(0, 0);
		}
		corePlus = (type == PlotType.LON_LAT_TYPE) ? new Rectangle(20, 26, 600, 360)
		                                           : new Rectangle(80, 26, 480, 360);
	}

	/** The whole plot area. */
	public Dimension getSize() { return new Dimension(WIDTH, HEIGHT); }

	/** Size of the data grid (one pixel per grid cell). */
	public Dimension getDataSize() { return new Dimension(dataSize); }

	public Rectangle getTitleBounds() { return new Rectangle(0, 4, WIDTH, 20); }

	public int getTitleFontHeight() { return 14; }

	public Rectangle getCorePlusBounds() { return new Rectangle(corePlus); }

	public Dimension getCoreMargin() { return new Dimension(coreMargin); }

	/**
	 * The margin comes off every side. For lon-lat, (20, 26, 600, 360) less (10, 35) gives (30,
	 * 61, 580, 290); other types have no margin, so their core is (80, 26, 480, 360).
	 */
	public Rectangle getCoreBounds() {
		return new Rectangle(corePlus.x + coreMargin.width, corePlus.y + coreMargin.height,
				corePlus.width - 2*coreMargin.width, corePlus.height - 2*coreMargin.height);
	}

	/** Note slots below the core: 1 left half, 2 whole width (centred), 3 right half. */
	public Rectangle getNotesBounds(int slot) {
		if (slot == 2) return new Rectangle(20, 392, WIDTH - 40, 16);
		// Any slot other than 1 or 2 gets the right half: slot 1 starts at x 20 and slot 3 at x
		// 320, each 300 wide.
		return new Rectangle((slot == 1) ? 20 : WIDTH/2, 392, WIDTH/2 - 20, 16);
	}

	public int getNotesFontHeight() { return 11; }

	/**
	 * Keeps 20 pixels clear on each side and reaches from y 412 to 468, two pixels above the
	 * bottom.
	 */
	public Rectangle getScaleBounds() { return new Rectangle(20, 412, WIDTH - 40, 56); }
}
