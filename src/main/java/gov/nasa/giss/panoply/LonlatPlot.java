/*
 * Shows a lon-lat slice either as a map (a global projection map or a regional map) or as a zonal
 * plot, each a child component of which only one is made visible. The children are created lazily
 * by the make methods and added to this panel; currentMap points at whichever map is active, and
 * parameterChanged switches it. Painting draws no data itself: it toggles child visibility, places
 * the notes, and hands a new data image and contour levels to the current map when needsReplot or
 * needsRecontour is set. transformXY2LL and describePoint convert panel pixels through currentMap
 * into lon/lat.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.proj.AbstractProjection;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
Draws a plot of a lon-lat data slice on its own plot.
*/

public class LonlatPlot extends AbstractPlot2D
{
	/**
	 * Shared formatter fixed to exactly one fraction digit by the static block.
	 */
	private static NumberFormat degFormat = NumberFormat.getNumberInstance();

	private String plotType = MAP_PLOT;

	private AbstractMap globalMap;
	private AbstractMap regionalMap;
	/**
	 * Refers either to globalMap or to regionalMap, and is chosen by parameterChanged or makeMap.
	 */
	private AbstractMap currentMap;
	private ZonalPlot zonalPlot;
	private PlotNote projectionNote;
	private boolean regional = false;


	static {
		degFormat.setMinimumFractionDigits(1);
		degFormat.setMaximumFractionDigits(1);
	}


	protected LonlatPlot(LonlatData d,PlotDescription desc)
	{
		super(d,desc);

		// contours follow grid values for lon-lat plots
		contours.setByGridValue(true);

		// initialize all parameters
		parameterChanged("all");

		int halfWidth = plotLayout.getCorePlusBounds().width / 2;
		Insets ins = this.getInsets();
		Rectangle projectionBounds = plotLayout.getNotesBounds(1);
		Rectangle minMaxBounds     = plotLayout.getNotesBounds(3);

		// In map mode the notes take slots 1 and 3; paintComponent moves the min/max note to slot
		// 2, centered, for zonal plots.
		projectionNote = new PlotNote("",desc,SwingConstants.LEFT);
		minMaxNote = new MinMaxNote(d,desc,SwingConstants.RIGHT);
		projectionNote.setFontSize(plotLayout.getNotesFontHeight());
		minMaxNote.setFontSize(plotLayout.getNotesFontHeight());

		projectionNote.setBounds(ins.left+projectionBounds.x,ins.top+projectionBounds.y,projectionBounds.width,projectionBounds.height);
		minMaxNote.setBounds(ins.left+minMaxBounds.x,ins.top+minMaxBounds.y,minMaxBounds.width,minMaxBounds.height);

		add(projectionNote);
		add(minMaxNote);
	}


	public void forceRepaint()
	{
		// Forces the next paint to rebuild the image and therefore the contours.
		needsReplot = true;
		repaint();
	}


	public void paintComponent(Graphics g) { paintComponent(g,false); }

	public void printComponent(Graphics g)
	{
		paintComponent(g,true);
	}


	public void paintComponent(Graphics g,boolean print)
	{
		Graphics2D g2d = (Graphics2D)g.create();
		GfxGlobals.antialias(g2d);

		g2d.setColor(getBackground());
		PanUtilities.fillRect(g2d,0,0,getWidth(),getHeight());

		Insets insets = getInsets();
		g2d.translate(insets.left,insets.top);

		if (isMap()) {
			currentMap.setVisible(true);
			if (zonalPlot != null)
				zonalPlot.setVisible(false);
			Rectangle projectionBounds = plotLayout.getNotesBounds(1);
			Rectangle minMaxBounds     = plotLayout.getNotesBounds(3);

			projectionNote.setBounds(insets.left+projectionBounds.x,insets.top+projectionBounds.y,projectionBounds.width,projectionBounds.height);
			minMaxNote.setBounds(    insets.left+minMaxBounds.x,    insets.top+minMaxBounds.y,    minMaxBounds.width,    minMaxBounds.height);
			minMaxNote.setHorizontalAlignment(SwingConstants.RIGHT);
			projectionNote.setVisible(true);
			// The projection note text is refreshed on every map paint, so it follows projection
			// changes.
			projectionNote.setText(currentMap.getMapDescription());

			if (needsReplot) {
				drawDataImage();
				// The rebuilt image is handed to the map, which does the actual drawing.
				currentMap.setSource(dataImage);
				needsRecontour = true;
			}

			if (needsRecontour && contourOpacity > 0) {
				if (description.getBoolean("autoFitScale")) {
					contours.setExtrema(data.getMinimum(),data.getMaximum());
				} else {
					contours.setExtrema(description.getPoint2D("scale_extrema").x,
							description.getPoint2D("scale_extrema").y);
				}
				contours.setDivisions(description.getInt("scaleDivisions"));

				ContourLevels levels = contours.getLevels();
				currentMap.setContours(levels);
				needsRecontour = false;
			}
		} else if (isZonal()) {
			if (currentMap != null)
				currentMap.setVisible(false);
			zonalPlot.setVisible(true);
			projectionNote.setVisible(false);
			Rectangle notesBounds = plotLayout.getNotesBounds(2);
			minMaxNote.setBounds(insets.left+notesBounds.x,insets.top+notesBounds.y,notesBounds.width,notesBounds.height);
			minMaxNote.setHorizontalAlignment(SwingConstants.CENTER);
		}

		g2d.dispose();
		// The replot flag is cleared after every paint, in whatever mode.
		needsReplot = false;
	}


	public boolean isMap() { return plotType.equals(MAP_PLOT); }
	public boolean isGlobal() { return isMap() && !regional; }
	public boolean isRegional() { return isMap() && regional; }
	public boolean isZonal() { return plotType.equals(ZONAL_PLOT); }

	/**
	 * A zonal plot also counts as not regional here, so it gets the global map's projection,
	 * creating that map if needed; only regional mode returns null.
	 */
	public AbstractProjection getProjection()
	{
		// only the global map has a projection
		if (!isRegional()) {
			if (globalMap==null) makeGlobalMap();
			return ((GlobalMap)globalMap).getProjection();
		}
		return null;
	}


	private AbstractMap makeMap()
	{
		// A map is chosen only while currentMap is null; otherwise the existing choice is returned
		// unchanged.
		if (currentMap == null) {
			if (regional) {
				if (regionalMap==null) makeRegionalMap();
				currentMap = regionalMap;
			} else {
				if (globalMap==null) makeGlobalMap();
				currentMap = globalMap;
			}
		}
		return currentMap;
	}


	private AbstractMap makeGlobalMap()
	{
		if (globalMap==null) {
			Rectangle coreBounds = plotLayout.getCorePlusBounds();
			Dimension coreMargin = plotLayout.getCoreMargin();
			// The global map receives the core margins in its constructor, whereas the regional
			// map applies them below as an empty border.
			globalMap = new GlobalMap(description,coreBounds.width,coreBounds.height,
					coreMargin.width,coreMargin.height);
			// The image is drawn in place, so the map has it even if a data change redraws it
			// before the first paint.
			globalMap.setSource(dataImage);
			globalMap.setBounds(getInsets().left+coreBounds.x,getInsets().top+coreBounds.y,
					coreBounds.width,coreBounds.height);
			add(globalMap);
		}
		return globalMap;
	}

	private AbstractMap makeRegionalMap()
	{
		if (regionalMap==null) {
			Rectangle coreBounds = plotLayout.getCorePlusBounds();
			Dimension coreMargin = plotLayout.getCoreMargin();
			regionalMap = new RegionalMap((LonlatData)(data),description);
			regionalMap.setSource(dataImage);
			regionalMap.setBounds(getInsets().left+coreBounds.x,getInsets().top+coreBounds.y,
					coreBounds.width,coreBounds.height);
			regionalMap.setBorder(BorderFactory.createEmptyBorder(coreMargin.height,coreMargin.width,
					coreMargin.height,coreMargin.width));
			add(regionalMap);
		}
		return regionalMap;
	}

	private ZonalPlot makeZonalPlot()
	{
		if (zonalPlot==null) {
			Rectangle coreBounds = plotLayout.getCorePlusBounds();
			// The zonal plot is given the same scale object that this plot holds.
			zonalPlot = new ZonalPlot((LonlatData)(data),description,scale);
			zonalPlot.setBounds(getInsets().left+coreBounds.x,getInsets().top+coreBounds.y,
					coreBounds.width,coreBounds.height);
			add(zonalPlot);
		}
		return zonalPlot;
	}


	public Point2D.Double transformXY2LL(Point p)
	{
		return transformXY2LL(p.getX(),p.getY());
	}

	public Point2D.Double transformXY2LL(Point2D.Double p)
	{
		return transformXY2LL(p.getX(),p.getY());
	}

	public Point2D.Double transformXY2LL(int X,int Y)
	{
		return transformXY2LL((double)X,(double)Y);
	}

	public Point2D.Double transformXY2LL(double X,double Y)
	{
		if (!isMap()) return null;
		if (currentMap==null)  makeMap();

		// "remove" internal offsets present in plot rectangle
		X -= currentMap.getBounds().x;
		Y -= currentMap.getBounds().y;

		return currentMap.transformXY2LL(X,Y);
	}


	public String describePoint(int px,int py)
	{
		// Null comes back in zonal mode or when the map cannot convert the point.
		Point2D.Double lonLat = transformXY2LL(px,py);
		if (lonLat == null) return null;

		StringBuffer buf = new StringBuffer();
		((LonlatData)data).describeData(buf,lonLat);
		return buf.toString();
	}


	public void flush()
	{
		if (regionalMap != null)
			regionalMap.flush();
		if (globalMap != null)
			globalMap.flush();
		if (zonalPlot != null)
			zonalPlot.flush();
		if (minMaxNote != null)
			minMaxNote.flush();
		// The references are dropped after each child is flushed, so the make methods build fresh
		// components if they are needed again.
		currentMap = null;
		regionalMap = null;
		globalMap = null;
		zonalPlot = null;
		minMaxNote = null;

		super.flush();
	}


	protected void parameterChanged(String pid)
	{
		if (pid==null) pid = "all";

		if (pid.equals("llPlotType") || pid.equals("all")) {
			plotType = description.getString("llPlotType");

			// Only the component for the selected type is created, and only if it does not already
			// exist.
			if (isGlobal() && globalMap==null)  makeGlobalMap();
			else if (isRegional() && regionalMap==null)  makeRegionalMap();
			else if (isZonal() && zonalPlot==null)  makeZonalPlot();
			// Zonal averages run over the whole globe, even with the regional map selected.
			((LonlatData)data).setRegionalGrid(isRegional());

			// The color scale is shown only in map modes.
			if (scale!=null)  scale.setVisible(isMap());

			needsReplot = true;
		}

		if (pid.equals("background") || pid.equals("all")) {
			setBackground(description.getColor("background"));
		}

		if (pid.equals("llMapProjection") || pid.equals("llRegional_size") || pid.equals("all")) {
			// This projection name is the only trigger for regional mode. It swaps which map is
			// visible and current, and tells the data to use its regional grid
			// (for a map; zonal averages keep the global grid).
			if (description.getString("llMapProjection").equals(REGIONAL_MAP)) {
				regional = true;
				if (globalMap != null)
					globalMap.setVisible(false);
				if (regionalMap==null) makeRegionalMap();
				regionalMap.setVisible(true);
				currentMap = regionalMap;
				((LonlatData)data).setRegionalGrid(isMap());
			} else {
				regional = false;
				if (regionalMap != null)
					regionalMap.setVisible(false);
				if (globalMap==null) makeGlobalMap();
				globalMap.setVisible(true);
				currentMap = globalMap;
				((LonlatData)data).setRegionalGrid(false);
			}
			// Switching maps requires the data image to be redrawn and handed to the new current
			// map.
			needsReplot = true;
		}

		super.parameterChanged(pid);
	}
}
