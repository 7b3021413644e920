/*
 * Paints a regional lon-lat map in layers: the source image stretched over the area inside the
 * border, then a mask or outline overlay, contour lines, the lon/lat grid and last the border
 * frame. Every layer is placed through toXY, which maps lon/lat linearly onto that area from the
 * data's regional edges, and transformXY2LL inverts it for mouse lookups. When printing, the print
 * colours and strokes replace the screen ones. The map listens to its data from construction until
 * flush.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.overlay.MaskOverlay;
import gov.nasa.giss.mapping.overlay.OutlineOverlay;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Equirectangular map of the regional window of a LonlatData: the source image (the regional
 * grid, one pixel per cell) is stretched over the area inside the border, with overlay, contours
 * (points in lon/lat), lon/lat grid and frame on top.
 */
public class RegionalMap extends AbstractMap {

	private LonlatData data;

	protected RegionalMap(LonlatData data, PlotDescription desc) {
		super(desc);
		this.data = data;
		data.addDataListener(this);
	}

	public void paintComponent(Graphics g0, boolean printing) {
		Graphics2D g = (Graphics2D)g0.create();
		GfxGlobals.antialias(g);
		g.setColor(getBackground());
		PanUtilities.fillRect(g, 0f, 0f, getWidth(), getHeight());
		Insets in = getInsets();
		// Width and height exclude the insets; every layer after the image is clipped to this
		// area.
		int iw = getWidth() - in.left - in.right, ih = getHeight() - in.top - in.bottom;
		double[] e = data.getRegionalEdges();
		if (source != null) g.drawImage(source, in.left, in.top, iw, ih, this);
		g.clipRect(in.left, in.top, iw, ih);

		if (overlay instanceof MaskOverlay && overlayOpacity > 0) {
			Image mask = ((MaskOverlay)overlay).getMask(overlayColorPrint, omaskInverted);
			Graphics2D mg = (Graphics2D)g.create();
			// Opacity is a percentage: 50 gives an alpha of 0.5.
			mg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.01f*overlayOpacity));
			// the mask covers the globe; copies a turn to each side cover windows across the seam
			for (int k=-1; k<=1; k++) {
				// Lon -180, lat 90 and lon 180, lat -90 are the globe's corners, shifted by 360
				// degrees times k.
				Point2D.Double a = toXY(e, in, iw, ih, -180 + 360*k, 90), b = toXY(e, in, iw, ih, 180 + 360*k, -90);
				mg.drawImage(mask, (int)a.x, (int)a.y, (int)(b.x - a.x), (int)(b.y - a.y), this);
			}
			mg.dispose();
		}
		if (overlay instanceof OutlineOverlay && overlayOpacity > 0) {
			g.setColor(printing ? overlayColorPrint : overlayColorAlpha);
			g.setStroke(printing ? overlayStrokePrint : overlayStroke);
			Point2D.Double[] pts = ((OutlineOverlay)overlay).getPoints();
			GeneralPath path = new GeneralPath();
			Point2D.Double last = null;
			for (int i=0; i<pts.length; i++) {
				// A null point ends the current line, and the next point starts a new one.
				if (pts[i] == null) { last = null; continue; }
				// Longitudes are brought into [west, west + 360): with a west edge of 170, -170
				// becomes 190, which suits a window across the date line.
				double lon = pts[i].x;
				while (lon < e[0]) lon += 360;
				while (lon >= e[0] + 360) lon -= 360;
				Point2D.Double p = toXY(e, in, iw, ih, lon, pts[i].y);
				// a jump of more than half the width crosses the seam: the line breaks there
				if (last == null || Math.abs(p.x - last.x) > iw/2) path.moveTo((float)p.x, (float)p.y);
				else path.lineTo((float)p.x, (float)p.y);
				last = p;
			}
			g.draw(path);
		}
		if (contourOpacity > 0 && contourLevels != null) {
			String style = description.getString("contour_style").toLowerCase();
			g.setColor(printing ? contourColorPrint : contourColorAlpha);
			for (int i=0; i<contourLevels.size(); i++) {
				ContourLevel level = contourLevels.getLevel(i);
				// The style is compared in lower case; "dotted negative" dots only the levels
				// below zero.
				boolean dotted = style.equals("dotted") || (style.equals("dotted negative") && level.getValue() < 0);
				BasicStroke stroke = dotted ? (printing ? contourStrokeDottedPrint : contourStrokeDotted)
				                            : (printing ? contourStrokeSolidPrint : contourStrokeSolid);
				g.setStroke(stroke);
				for (int j=0; j<level.size(); j++) {
					ContourLine line = (ContourLine)level.elementAt(j);
					GeneralPath path = new GeneralPath();
					for (int k=0; k<line.size(); k++) {
						Point2D.Double pt = (Point2D.Double)line.elementAt(k);
						// Contour points are lon/lat and go through the same mapping as the
						// overlay.
						Point2D.Double p = toXY(e, in, iw, ih, pt.x, pt.y);
						if (k == 0) path.moveTo((float)p.x, (float)p.y);
						else path.lineTo((float)p.x, (float)p.y);
					}
					g.draw(path);
				}
			}
		}
		if (gridOpacity > 0 && gridSpacing > 0) {
			g.setColor(printing ? gridColor : gridColorAlpha);
			g.setStroke(printing ? gridStrokePrint : gridStroke);
			// The first line is the smallest multiple of the spacing at or east of the west edge:
			// west -32 with spacing 10 gives -30, then -20, and so on up to the east edge.
			for (double lon = Math.ceil(e[0]/gridSpacing)*gridSpacing; lon <= e[2]; lon += gridSpacing) {
				double x = toXY(e, in, iw, ih, lon, 0).x;
				g.draw(new Line2D.Double(x, in.top, x, in.top + ih));
			}
			// Latitude lines start the same way from the south edge and run up to the north edge.
			for (double lat = Math.ceil(e[3]/gridSpacing)*gridSpacing; lat <= e[1]; lat += gridSpacing) {
				double y = toXY(e, in, iw, ih, 0, lat).y;
				g.draw(new Line2D.Double(in.left, y, in.left + iw, y));
			}
		}
		// The clip is lifted so the frame, drawn along the edge of the area, is not cut off.
		g.setClip(null);
		g.setColor(getForeground());
		g.setStroke(BORDER_STROKE);
		g.draw(new Rectangle2D.Double(in.left, in.top, iw, ih));
		g.dispose();
	}

	/** Position of lon/lat in this component; e = {west, north, east, south}. */
	private static Point2D.Double toXY(double[] e, Insets in, int iw, int ih, double lon, double lat) {
		// Example with no insets, iw 600, ih 300 and e = {-30, 60, 30, 0}: lon 0, lat 30 gives x =
		// 30/60*600 = 300 and y = 30/60*300 = 150.
		return new Point2D.Double(in.left + (lon - e[0])/(e[2] - e[0])*iw, in.top + (e[1] - lat)/(e[1] - e[3])*ih);
	}

	String getMapDescription() {
		double[] e = data.getRegionalEdges();
		// Edges are listed west to east, then south to north, each formatted with degFormat.
		return "Regional map " + degFormat.format(e[0]) + "\u00B0E to " + degFormat.format(e[2])
				+ "\u00B0E, " + degFormat.format(e[3]) + "\u00B0N to " + degFormat.format(e[1]) + "\u00B0N";
	}

	/** Lon/lat at x/y of this component, or null outside the area inside the border. */
	public Point2D.Double transformXY2LL(double x, double y) {
		// data is null after flush, so lookups then return null.
		if (data == null) return null;
		Insets in = getInsets();
		double fx = (x - in.left)/(getWidth() - in.left - in.right), fy = (y - in.top)/(getHeight() - in.top - in.bottom);
		// Fractions of exactly 0 and 1 count as inside, so points on the border still map.
		if (fx < 0 || fy < 0 || fx > 1 || fy > 1) return null;
		double[] e = data.getRegionalEdges();
		// Inverts toXY: fx 0.5 and fy 0.5 give the centre of the regional window.
		return new Point2D.Double(e[0] + fx*(e[2] - e[0]), e[1] - fy*(e[1] - e[3]));
	}

	public void flush() {
		// Unregisters from the data and the description and drops the data and source image, after
		// which transformXY2LL returns null.
		if (data != null) data.removeDataListener(this);
		description.removePlotListener(this);
		data = null;
		source = null;
	}
}
