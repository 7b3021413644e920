/*
 * Tabbed pane holding a plot frame's control panels: Array(s), Scale, Colors, one grid or map tab
 * chosen from the runtime class of data, and Captions. update() keeps the Plot menu's panel radio
 * items in step with the selected tab, and it runs on every tab change and after
 * setSelectedComponent(String). As a PlotListener on the description, the pane swaps the tab at
 * index 3 between Map and Zonal Grid when "llPlotType" changes, then repacks the frame. flush()
 * detaches the listener and releases the panels.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/* Tabbed pane of plot parameter controls
 *		for PlotFrame
 * 
 */

public class ControlsTPane extends JTabbedPane implements PlotListener, PanConstants {

	/**
	 * Used only by update() to find the "plot-menu" radio items.
	 */
	private PanMenuBar mbar;

	private AbstractData data;
	private AbstractPlot plot;
	private PlotDescription description;

	/**
	 * Stays null when data is none of the three tested types; then no grid tab is added and
	 * selecting "Grid" does nothing.
	 */
	private PlotType plotType;

	private ArrayControls arrayControls;
	private ColorControls colorControls;
	private ScaleControls scaleControls;
	private MapControls mapControls; // (LonlatPlot only)
	private LonlatZonalControls lonlatZonalControls; // (LonlatPlot only)
	private LatvertGridControls latvertGridControls; // (LatvertPlot only)
	private TimelatGridControls timelatGridControls; // (TimelatPlot only)
	private CaptionControls captionControls;

	// ctor
	public ControlsTPane(PlotFrame frame, PanMenuBar mbar, AbstractData data, AbstractPlot plot,
			PlotDescription description) {
		super(JTabbedPane.TOP);
		this.mbar = mbar;
		this.data = data;
		this.plot = plot;
		this.description = description;
		if (data instanceof LonlatData)
			plotType = PlotType.LON_LAT_TYPE;
		else if (data instanceof LatvertData)
			plotType = PlotType.LAT_VERT_TYPE;
		else if (data instanceof TimelatData)
			plotType = PlotType.TIME_LAT_TYPE;

		PanGlobals.reduceComponentFont(this, 2);
		getInsets();
		// Three tabs always come first, so the grid or map tab, when present, sits at index 3,
		// which plotChanged relies on.
		arrayControls = new ArrayControls(frame, plot, data, mbar);
		addTab("Array(s)", arrayControls);
		scaleControls = new ScaleControls(frame, plot, data, mbar);
		addTab("Scale", scaleControls);
		colorControls = new ColorControls(plot, mbar);
		addTab("Colors", colorControls);
		if (plotType == PlotType.LON_LAT_TYPE) {
			// Both lon/lat panels are built, though only one is added, so plotChanged can swap the
			// other in without rebuilding it.
			mapControls = new MapControls((LonlatPlot) plot, (LonlatData) data);
			lonlatZonalControls = new LonlatZonalControls(plot, (LonlatData) data);
			if (description.getString("llPlotType").equals(ZONAL_PLOT))
				addTab("Zonal Grid", lonlatZonalControls);
			else
				addTab("Map", mapControls);
		} // lon/lat controls
		else if (plotType == PlotType.LAT_VERT_TYPE) {
			latvertGridControls = new LatvertGridControls(plot, (LatvertData) data);
			addTab("Grid", latvertGridControls);
		} // lat/vert controls
		else if (plotType == PlotType.TIME_LAT_TYPE) {
			timelatGridControls = new TimelatGridControls(plot, (TimelatData) data);
			addTab("Grid", timelatGridControls);
		} // time/lat controls
		// Captions comes last, at index 4 with a grid tab and index 3 without one.
		captionControls = new CaptionControls(plot, data);
		addTab("Captions", captionControls);

		// listen for lon/lat plot type changes
		description.addPlotListener(this);

		// Attached after all addTab calls, so the selection changes made while building tabs do
		// not call update().
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				ControlsTPane.this.update();
			} // stateChanged
		});
	} // ctor

	// selects a controls panel by its name
	public void setSelectedComponent(String panelName) {
		// A name that matches no branch selects nothing but still runs update().
		if (panelName.equals("Array(s)"))
			setSelectedComponent(arrayControls);
		else if (panelName.equals("Scale"))
			setSelectedComponent(scaleControls);
		else if (panelName.equals("Colors"))
			setSelectedComponent(colorControls);
		else if (panelName.equals("Grid")) { // for lon/lat plots, whichever of
												// map or zonal grid tab is
												// present
			if (plotType == PlotType.LON_LAT_TYPE) {
				// indexOfComponent returns -1 for a panel not in the pane; the map panel wins if
				// both were present.
				int m = indexOfComponent(mapControls);
				int g = indexOfComponent(lonlatZonalControls);
				if (m > -1)
					setSelectedComponent(mapControls);
				else if (g > -1)
					setSelectedComponent(lonlatZonalControls);
			}
			else if (plotType == PlotType.LAT_VERT_TYPE)
				setSelectedComponent(latvertGridControls);
			else if (plotType == PlotType.TIME_LAT_TYPE)
				setSelectedComponent(timelatGridControls);
		} // grid/map
		else if (panelName.equals("Caption"))
			setSelectedComponent(captionControls);
		// Called directly because the change listener fires only when the selection actually
		// changes.
		update();

	} // setSelectedComponent

	public void update() {
		GMenu menu;
		// Returns without change when the menu bar has no "plot-menu"; the casts below require
		// each named item to be a JRadioButtonMenuItem.
		if ((menu = mbar.getMenuByName("plot-menu")) == null)
			return;
		Component selected = getSelectedComponent();
		// menu bar Plot|panel menu sub item
		((JRadioButtonMenuItem) menu.getItemByName("show-array-controls"))
				.setSelected(selected == arrayControls);
		((JRadioButtonMenuItem) menu.getItemByName("show-scale-controls")).setSelected(selected == scaleControls);
		((JRadioButtonMenuItem) menu.getItemByName("show-colors-controls")).setSelected(selected == colorControls);
		// (grid/map controls) if current panel is either grid or map (choose
		// whichever gets listed/used based on plot type)
		((JRadioButtonMenuItem) menu.getItemByName("show-grid-controls"))
				.setSelected((plotType == PlotType.LON_LAT_TYPE) && (selected == mapControls)
						|| (plotType == PlotType.LON_LAT_TYPE) && (selected == lonlatZonalControls)
						|| (plotType == PlotType.LAT_VERT_TYPE) && (selected == latvertGridControls)
						|| (plotType == PlotType.TIME_LAT_TYPE) && (selected == timelatGridControls));
		((JRadioButtonMenuItem) menu.getItemByName("show-caption-controls")).setSelected(selected == captionControls);
	} // update

	void flush() {
		// Removing the listener first stops plotChanged from being called after the panels are
		// released.
		if (description != null)
			description.removePlotListener(this);
		if (arrayControls != null) {
			arrayControls.flush();
			arrayControls.removeAll();
			arrayControls = null;
		}
		if (colorControls != null) {
			colorControls.flush();
			colorControls.removeAll();
			colorControls = null;
		}
		if (scaleControls != null) {
			scaleControls.flush();
			scaleControls.removeAll();
			scaleControls = null;
		}
		if (mapControls != null) {
			mapControls.flush();
			mapControls.removeAll();
			mapControls = null;
		}
		if (captionControls != null) {
			captionControls.flush();
			captionControls.removeAll();
			captionControls = null;
		}
		if (lonlatZonalControls != null) {
			lonlatZonalControls.flush();
			lonlatZonalControls.removeAll();
			lonlatZonalControls = null;
		}
		if (latvertGridControls != null) {
			// These two grid panels only have their children removed, with no flush call.
			latvertGridControls.removeAll();
			latvertGridControls = null;
		}
		if (timelatGridControls != null) {
			timelatGridControls.removeAll();
			timelatGridControls = null;
		}
	} // flush

	// implement PlotListener

	public void plotChanged(PlotEvent ev) {

		if (ev == null)
			return;

		// swap map and zonal grid tabs when the lon/lat plot type changes
		if (ev.getID() == PlotEvent.PARAMETER_CHANGED) {

			String msg = ev.getMessage();
			if (msg == null)
				return;
			// Only "llPlotType" parameter changes lead to a tab swap; every other event is
			// ignored.
			if (!msg.equals("llPlotType"))
				return;

			String llpt = description.getString("llPlotType");

			// Removing and inserting a tab can move the selection, so the index is saved here and
			// restored at the end.
			int ti = getSelectedIndex();
			// remove & replace map/grid component
			if (llpt.equals(ZONAL_PLOT)) {
				// The swap happens only when the wrong panel is at index 3, so a repeated event
				// with the same type changes nothing.
				if (!(getComponentAt(3) instanceof LonlatZonalControls)) {
					removeTabAt(3);
					insertTab("Zonal Grid", null, lonlatZonalControls, null, 3);
				}
			} else {
				// tell projection controls (if non-null) to update
				Component p = ((PlotFrame) getTopLevelAncestor()).findComponent("lonlat-projection-controls");
				if (p != null)
					((MapProjectionControls) p).update();

				if (!(getComponentAt(3) instanceof MapControls)) {
					removeTabAt(3);
					insertTab("Map", null, mapControls, null, 3);
				}
			}
			// resize the frame for the new tab contents
			((JFrame) getTopLevelAncestor()).pack();
			setSelectedIndex(ti);
		}
	} // plotChanged

} // class ControlsTPane
