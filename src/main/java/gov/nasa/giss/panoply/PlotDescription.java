/*
 * Holds one plot's settings in a key map, filled at construction from the DEFAULTS table merged
 * with the user's preferences. The constructor walks the table two entries at a time and takes a
 * preference when it can be brought to the default's type. It then fills in the regional size and
 * the colorbar. The typed getters cast the stored value. set stores the value and then calls every
 * registered PlotListener before it returns.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;
import gov.nasa.giss.graphics.colorbar.ActColorbar;
import gov.nasa.giss.mapping.overlay.AbstractOverlay;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * The settings of one plot, by key, and its layout. Every key the plots read has a default,
 * taken from PanPreferences where it holds the same key. Every set fires a PlotEvent with id
 * PARAMETER_CHANGED and the key as message.
 */
public class PlotDescription implements PanConstants {

	/**
	 * The mid grey used by the grid colour defaults.
	 */
	private static final Color GRID_GRAY = new Color(0x808080);

	/** key, default value (the class of the default is the class of the key's values) */
	private static final Object[] DEFAULTS = {
		"background", Color.WHITE,
		"title_text", "",
		"font_master", "SansSerif",
		"autoFitScale", Boolean.TRUE,
		"scale_extrema", new Point2D.Double(0, 1),
		"scaleDivisions", Integer.valueOf(5),
		"scaleSubdivisions", Integer.valueOf(2),
		"scaleFormat", "%.3G",
		"scale_caption_default", Boolean.TRUE,
		"scale_caption_text", "",
		"colorbar", AbstractColorbar.class,
		"colorbarFlip", Boolean.FALSE,
		"invalids", Color.LIGHT_GRAY,
		"contour_style", CONTOUR_STYLES[0],
		"contour_opacity", Integer.valueOf(100),
		"contour_color", Color.BLACK,
		"interpolate", Boolean.FALSE,
		"llPlotType", MAP_PLOT,
		"llMapProjection", "Equirectangular",
		"llMapCenter", new Point2D.Double(0, 0),
		"llRegional_size", new Point2D.Double(180, 90),
		"llMapGridSpacing", Integer.valueOf(30),
		"llMapGridColor", GRID_GRAY,
		"llMapGridOpacity", Integer.valueOf(50),
		"llMapOverlay", AbstractOverlay.class,
		"llMapOverlayColor", Color.BLACK,
		"llMapOverlayOpacity", Integer.valueOf(100),
		"llMapOverlayInvert", Boolean.FALSE,
		"llZonalStrokeColor", Color.BLACK,
		"llZonalGridOpacity", Integer.valueOf(50),
		"llZonalDirection", Integer.valueOf(SOUTH_AT_LEFT),
		"lvGridOpacity", Integer.valueOf(50),
		"lvGridColor", GRID_GRAY,
		"lvVertFormat", "%G",
		"lvZonalDirection", Integer.valueOf(SOUTH_AT_LEFT),
		"tl_grid_opacity", Integer.valueOf(50),
		"tl_grid_color", GRID_GRAY,
		"tl_xaxis_major_div", Integer.valueOf(2),
		"tl_xaxis_minor_div", Integer.valueOf(2),
		"tl_xaxis_pattern", "",
		"tl_xaxis_label_default", Boolean.TRUE,
		"tl_xaxis_label_text", "",
	};

	/**
	 * A key may hold null, as llMapOverlay does when no overlay is chosen.
	 */
	private HashMap values = new HashMap();
	private EventListenerList listeners = new EventListenerList();
	private PlotLayout layout;

	/**
	 * Objects (colorbar, overlay) are taken from the preferences only when of the right class;
	 * the colorbar then defaults to the built-in rainbow table, the overlay to none.
	 */
	public PlotDescription(PlotType type) {
		// The layout depends on the type alone, not on the preferences.
		layout = new PlotLayout(type);
		PanPreferences prefs = PanPreferences.getPrefs();
		// The index steps by 2: the even entry is the key and the next one is its default.
		for (int i=0; i<DEFAULTS.length; i+=2) {
			String key = (String)DEFAULTS[i];
			Object value = DEFAULTS[i+1], pref = prefs.get(key);
			// A Class entry means there is no default object, so the preference is used only when
			// it is an instance of that class, such as an overlay found by prefs.get, and null
			// otherwise.
			if (value instanceof Class) {
				value = ((Class)value).isInstance(pref) ? pref : null;
			} else if (pref != null) {
				// Strings, booleans and integers convert the preference to their own type, so a
				// loaded "40" becomes Integer 40. Other types, such as Color, take the preference
				// only when it already has the default's class, so one loaded as text keeps the
				// default.
				if (value instanceof String) value = prefs.getString(key);
				else if (value instanceof Boolean) value = Boolean.valueOf(prefs.getBoolean(key));
				else if (value instanceof Integer) value = Integer.valueOf(prefs.getInt(key));
				else if (value.getClass().isInstance(pref)) value = pref;
			}
			// Point2D.Double can be changed in place, so a copy keeps the static default from
			// being changed through this plot.
			if (value instanceof Point2D.Double) value = ((Point2D.Double)value).clone();
			values.put(key, value);
		}
		// The regional size is kept in the preferences as two numbers.
		values.put("llRegional_size", new Point2D.Double(Double.parseDouble(prefs.getString("llRegional_width")),
			Double.parseDouble(prefs.getString("llRegional_height"))));
		// Null here means the preferences held no colorbar object, or held a name that was not
		// found.
		if (values.get("colorbar") == null) {
			try {
				// Read from the class path beside PanGlobals; if this fails the error is logged
				// and colorbar stays null.
				values.put("colorbar", new ActColorbar(PanGlobals.class.getResource("resources/colorbars/rainbow.act")));
			} catch (Exception e) {
				System.err.println("Built-in colorbar not read: " + e);
			}
		}
	}

	/** The plot's geometry. */
	public PlotLayout getLayout() { return layout; }

	public Object get(String key) { return values.get(key); }

	/**
	 * The key must hold a String or null, and any other class throws ClassCastException.
	 */
	public String getString(String key) { return (String)get(key); }

	/**
	 * An unset key throws NullPointerException when the value is unboxed.
	 */
	public boolean getBoolean(String key) { return ((Boolean)get(key)).booleanValue(); }

	/**
	 * Accepts any Number, so a stored Integer or Double both give an int.
	 */
	public int getInt(String key) { return ((Number)get(key)).intValue(); }

	public Color getColor(String key) { return (Color)get(key); }

	public Point2D.Double getPoint2D(String key) { return (Point2D.Double)get(key); }

	public void set(String key, Object value) {
		// The map is updated before listeners are called, so they read the new value with get, and
		// they are called even when the value has not changed.
		values.put(key, value);
		// The key is the event message, which tells listeners which setting changed.
		PlotEvent e = new PlotEvent(this, PlotEvent.PARAMETER_CHANGED, key);
		// getListeners returns a copy of the array, so a listener may add or remove listeners
		// during the loop.
		PlotListener[] l = listeners.getListeners(PlotListener.class);
		for (int i=0; i<l.length; i++)
			l[i].plotChanged(e);
	}

	public void setString(String key, String value) { set(key, value); }

	public void setBoolean(String key, boolean value) { set(key, Boolean.valueOf(value)); }

	public void setInt(String key, int value) { set(key, Integer.valueOf(value)); }

	public void setColor(String key, Color value) { set(key, value); }

	/**
	 * A new point each time, so points handed out earlier are not changed.
	 */
	public void setPoint2D(String key, double x, double y) { set(key, new Point2D.Double(x, y)); }

	public void addPlotListener(PlotListener l) { listeners.add(PlotListener.class, l); }

	public void removePlotListener(PlotListener l) { listeners.remove(PlotListener.class, l); }
}
