/*
 * Renders a latitude-versus-vertical data slice as a colored data image placed inside pixel
 * margins, optional contour lines over it, and a framed, labeled grid. The constructor fixes the
 * data-area size and margins from plotLayout, then calls parameterChanged("all") to load the
 * fonts, grid style, vertical format and zonal direction before the min/max note is added. Each
 * paint regenerates the image when needsReplot is set and recomputes contour levels when
 * needsRecontour is set. It then draws the image, the contours and the grid in that order, so
 * lines sit above the image. describePoint maps mouse pixels into the same data-area offsets used
 * for drawing.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.cursor.CursorUtilities;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
Draws a plot of a latvert data slice on its own plot.
*/

public class LatvertPlot extends AbstractPlot2D
{
	/**
	 * Serves both as the axes font size and as a pixel offset for placing label baselines below
	 * and beside the frame.
	 */
	private final static short AXES_FHGT = 12;

	private int iheight;    // height of internal plot *data* area
	private int iwidth;     // width of internal plot *data* area
	private int iyMargin;   // vert margin (in pixels)
	private int ixMargin;   // horiz margin (in pixels)

	protected String vertFormat = "%G";
	protected PrintfFormat vertFormatter = new PrintfFormat(vertFormat);

	private Font axesFont;
	private int zonalDirection;
	private double leftAxisValue = -90.0;
	private double rightAxisValue = 90.0;

	public LatvertPlot(LatvertData data,PlotDescription desc)
	{
		super(data,desc);

		iwidth = plotLayout.getDataSize().width;
		iheight = plotLayout.getDataSize().height;
		ixMargin = (plotLayout.getSize().width-iwidth)/2;
		// The top margin is the core top plus a quarter of the spare core height, leaving more
		// room below for the latitude labels; e.g. core y 20, core height 300 and iheight 260 give
		// 20 + 40/4 = 30.
		iyMargin = plotLayout.getCoreBounds().y + (plotLayout.getCoreBounds().height-iheight)/4;

		// Must run before the first paint, because drawGrid needs axesFont and the grid colors set
		// here.
		parameterChanged("all");

		Insets ins = this.getInsets();
		Rectangle notesBounds = plotLayout.getNotesBounds(2);
		minMaxNote = new MinMaxNote(data,desc);
		minMaxNote.setFontSize(plotLayout.getNotesFontHeight());
		minMaxNote.setBounds(ins.left+notesBounds.x,ins.top+notesBounds.y,notesBounds.width,notesBounds.height);
		add(minMaxNote);
	}


	public void paintComponent(Graphics g) { paintComponent(g,false); }

	public void printComponent(Graphics g)
	{
		paintComponent(g,prefs.getBoolean("gen_printOpacityAsWeight"));
	}


	public void paintComponent(Graphics g,boolean print)
	{
		// The wait cursor stays up while painting; the saved cursor is restored after the graphics
		// copy is disposed.
		Cursor oldCurs = getCursor();
		CursorUtilities.setWaitCursor(this);

		// Drawing on a copy keeps the inset translation from leaking into the caller's Graphics.
		Graphics2D g2d = (Graphics2D)g.create();
		GfxGlobals.antialias(g2d);

		g2d.setColor(getBackground());
		PanUtilities.fillRect(g2d,0,0,getWidth(),getHeight());

		Insets insets = getInsets();
		g2d.translate(insets.left,insets.top);

		if (needsReplot) {
			drawDataImage();
			// A new image invalidates the contour levels, so they are rebuilt below.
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

			// The levels are computed here and the result is discarded; drawContours fetches them
			// again from contours.
			contours.getLevels();
			needsRecontour = false;
		}

		g2d.drawImage(dataImage,ixMargin,iyMargin,this);

		drawContours(g2d,print);
		drawGrid(g2d,print);

		g2d.dispose();
		setCursor(oldCurs);
	}


	private void drawContours(Graphics2D g,boolean print)
	{
		if (contourOpacity < 1) return;

		ContourLevels levels = contours.getLevels();
		if (levels==null) return;
		int nlevels = levels.size();
		if (nlevels == 0) return;

		// Styles are matched in lowercase: "none" draws nothing, "dotted" dots every level,
		// "dotted negative" dots only levels below zero, and any other value draws solid lines.
		String cstyle = description.getString("contour_style").toLowerCase();
		if (cstyle.equals("none")) return;

		BasicStroke cstroke = contourStrokeSolid;
		if (print)       cstroke = contourStrokeSolidPrint;
		if (cstyle.equals("dotted")) {
			cstroke = contourStrokeDotted;
			if (print)  cstroke = contourStrokeDottedPrint;
		}
		g.setStroke(cstroke);
		g.setColor(print ? contourColorPrint : contourColorAlpha);

		float xoffset = ixMargin;
		float yoffset = iyMargin;
		// When the image is flipped, contour x values are mirrored as iwidth - x, e.g. with iwidth
		// 400 a point at 100 is drawn at 300.
		float xscale = iwidth;

		for (int i=0; i < nlevels; i++) {
			ContourLevel level = levels.getLevel(i);
			double value = level.getValue();
			if (cstyle.equals("dotted negative")) {
				BasicStroke stroke = contourStrokeSolid;
				if (print)  stroke = contourStrokeSolidPrint;
				if (value < 0) {
					stroke = contourStrokeDotted;
					if (print)  stroke = contourStrokeDottedPrint;
				}
				g.setStroke(stroke);
			}

			int nlines = level.size();
			for (int j=0; j < nlines; j++) {
				ContourLine line = (ContourLine)level.elementAt(j);
				int npoints = line.size();
				// Lines with no points are skipped; because k starts at 0, the path's first lineTo
				// repeats the moveTo point.
				if (npoints < 1)  continue;

				Point2D.Double pt1,pt2;
				GeneralPath shape = new GeneralPath();
				pt1 = (Point2D.Double)line.elementAt(0);
				shape.moveTo(xoffset+(float)(flipImageLR ? xscale-pt1.x : pt1.x),yoffset+(float)pt1.y);
				for (int k=0; k < npoints; k++) {
					pt2 = (Point2D.Double)line.elementAt(k);
					shape.lineTo(xoffset+(float)(flipImageLR ? xscale-pt2.x : pt2.x),yoffset+(float)pt2.y);
				}
				g.draw(shape);
			}

		}
	}


	private void drawGrid(Graphics2D g,boolean print)
	{
		final int xOrigin = ixMargin;
		final int xFar = ixMargin+iwidth;
		final int yOrigin = iyMargin;
		final int yFar = iyMargin+iheight;

		g.setColor(getForeground());

		String labelText;
		int y;

		g.setFont(axesFont);
		Color color = (print ? gridColor : gridColorAlpha);
		g.setStroke(print ? gridStrokePrint : gridStroke);

		double xVal;
		// The latitude axis is split into 12 intervals; from -90 to 90 each step is 15 degrees,
		// and labeling only even ticks gives -90, -60, ..., 90 (reversed when the left value is
		// 90).
		double xStep = (rightAxisValue-leftAxisValue)/12.;
		FontMetrics fm = g.getFontMetrics();
		for (int i=0; i<=12; i++) {
			xVal = leftAxisValue + i*xStep;
			int axisVal = (int)xVal;

			labelText = axisVal+"";
			float xf = (float)(iwidth*i/12.0);
			if (i%2==0) {
				g.setColor(getForeground());
				PanUtilities.drawString(g,labelText,xOrigin+(int)xf-fm.stringWidth(labelText)/2,yFar+2+AXES_FHGT);

				// Interior grid lines fall only on labeled ticks; the two outer edges come from
				// the frame drawn last.
				if (i>0 && i<12 && gridOpacity>0) {
					g.setColor(color);
					PanUtilities.drawLine(g,xOrigin+xf,yOrigin,xOrigin+xf,yFar);
				}
			}

			// Every interior tick gets 5-pixel marks pointing inward from both the top and bottom
			// edges.
			if (i>0 && i<12) {
				g.setColor(getForeground());
				PanUtilities.drawLine(g,xOrigin+xf,yOrigin,xOrigin+xf,yOrigin+5);
				PanUtilities.drawLine(g,xOrigin+xf,yFar,xOrigin+xf,yFar-5);
			}
		}

		labelText = "Latitude (\u00b0N)";
		g.setColor(getForeground());
		PanUtilities.drawString(g,labelText,xOrigin+(iwidth-fm.stringWidth(labelText))/2,yFar+AXES_FHGT+6+AXES_FHGT);

		int numVertLabels = 10, labelSkip = 2;

		String scheme = ((LatvertData)data).getVertAxisScheme();
		double vmin = ((LatvertData)data).getVertBound(true);
		double vmax = ((LatvertData)data).getVertBound(false);
		double inv = (vmax - vmin)/numVertLabels; // increment between labels

		// For index axes there is one tick per index up to vmax, and every labelSkip-th tick is
		// labeled; e.g. vmax 23 gives 23 intervals and labelSkip (23+4)/5 = 5, with labels vmin,
		// vmin+5, and so on.
		if (scheme.equals( VERT_INDEX )) {
			numVertLabels = (int)vmax;
			labelSkip = (numVertLabels + 4)/5;
			inv = 1;
		}

		int maxWidth=0;

		for (int i=0; i<=numVertLabels; i++) {
			// Ticks run from the top edge downward, so the label for vmin sits at the top and the
			// one for vmax at the bottom.
			y = (int)(iheight/(double)numVertLabels*i);

			if (i==0)  y--;
			if (i % labelSkip==0) {  //  label every labelSkip-th tick
				double xval = vmin+inv*i;  //  value at this tick
				if (scheme.equals( VERT_INDEX ))
					labelText = ""+Math.round(xval);
				else
					labelText = vertFormatter.sprintf(xval);
				g.setColor(getForeground());
				PanUtilities.drawString(g,labelText,xOrigin-2-fm.stringWidth(labelText),yOrigin+y+AXES_FHGT/2);

				// avoid clipping of axis label
				maxWidth = Math.max(maxWidth,fm.stringWidth(labelText));

				if (i>0 && i<numVertLabels && gridOpacity>0) {
					g.setColor(color);
					PanUtilities.drawLine(g,xOrigin,yOrigin+y,xOrigin+iwidth,yOrigin+y);
				}
			}

			if (i>0 && i<numVertLabels) {
				g.setColor(getForeground());
				PanUtilities.drawLine(g,xOrigin,yOrigin+y,xOrigin+5,yOrigin+y);
				PanUtilities.drawLine(g,xFar,yOrigin+y,xFar-5,yOrigin+y);
			}
		}

		labelText = null;

		if (scheme.equals( VERT_INDEX ))
			labelText = "Grid Index";
		else {
			// The title is the long name cut before its first " (", followed by the units in
			// parentheses with "log10 " added for the log scheme; e.g. name "Pressure (hPa)" with
			// units hPa on a log axis gives "Pressure (log10 hPa)".
			AbstractData2D data2d = (AbstractData2D)data;
			String label = data2d.getYAxis().getLongName();
			String units = data2d.getYAxis().getUnits();
			StringBuffer sb = new StringBuffer();

			if (label.indexOf( " (" )>-1)
				sb.append(label.substring( 0, label.indexOf( " (" )));
			else
				sb.append(label);

			if (!units.equals( "-" )) {
				sb.append( " (" );
				if (scheme.equals( VERT_LOG10 )) sb.append("log10 ");
				sb.append( units ).append( ")" );
			} else {
				if (scheme.equals( VERT_LOG10 )) sb.append(" (log10 -)");
			}

			labelText = sb.toString();
		}

		g.setColor( getForeground() );
		// Moves the origin 10 pixels left of the widest vertical label and centers the text along
		// the axis, draws it rotated to read upward, then undoes the rotation and translation in
		// reverse order so the frame is drawn in plain coordinates.
		g.translate( xOrigin-2 - maxWidth - 10, yFar - (iheight-fm.stringWidth(labelText))/2 );
		g.rotate( -Math.PI/2 );
		PanUtilities.drawString( g, labelText, 0, 0 );
		g.rotate( Math.PI/2 );
		g.translate( -(xOrigin-2 - maxWidth - 10), -(yFar - (iheight-fm.stringWidth(labelText))/2) );


		g.setColor(getForeground());
		// The frame is drawn last, with a 1-pixel square-cap stroke, so it covers the ends of the
		// grid lines and ticks.
		g.setStroke(new BasicStroke(1.f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER));
		PanUtilities.drawRect(g,xOrigin,yOrigin,iwidth,iheight);
	}


	/**
	 * Converts a component pixel to an offset inside the data area and returns null outside it;
	 * offsets equal to iwidth or iheight still count as inside.
	 */
	public String describePoint(int X,int Y)
	{
		Insets ins = getInsets();
		X -= (ins.left+ixMargin);
		Y -= (ins.top+iyMargin);
		if (X<0 || Y<0 || X>iwidth || Y>iheight)  return null;

		StringBuffer buf = new StringBuffer("");
		((LatvertData)data).describeData(buf,X,Y,zonalDirection);
		return buf.toString();
	}


	/**
	 * The pid picks which settings group is reloaded, with null treated as "all"; the superclass
	 * handles the rest afterward.
	 */
	protected void parameterChanged(String pid)
	{
		if (pid==null) pid = "all";

		// set the component font
		if (pid.equals("font_master") || pid.equals("all")) {
			String fontName = description.getString("font_master");
			try {
				Font theFont = new Font(fontName,Font.PLAIN,AXES_FHGT);
				setFont(theFont);
			} catch (Exception e) {
				setFont(new Font("SansSerif",Font.PLAIN,AXES_FHGT));
				e.printStackTrace();
			}
		}

		if (pid.startsWith("lvGrid") || pid.equals("all")) {
			gridOpacity = description.getInt("lvGridOpacity");
			// Opacity is clamped to 0..100 and then scaled to an alpha value and a print stroke
			// width; e.g. 40 gives alpha 40*255/100 = 102 and a stroke width of 0.4.
			gridOpacity = Math.min(gridOpacity,100);
			gridOpacity = Math.max(gridOpacity,0);
			gridColor = description.getColor("lvGridColor");
			gridColorAlpha = new Color(gridColor.getRed(),gridColor.getGreen(),gridColor.getBlue(),gridOpacity*255/100);
			gridStroke = SQUARE_STROKE;
			gridStrokePrint = new BasicStroke(0.01f*gridOpacity,
					BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER);
		}

		if (pid.equals("lvVertFormat") || pid.equals("all")) {
			vertFormat = description.getString("lvVertFormat");
			vertFormatter = new PrintfFormat(vertFormat);
		}


		if (pid.equals("lvZonalDirection") || pid.equals("all")) {
			zonalDirection = description.getInt("lvZonalDirection");
			// SOUTH_AT_LEFT flips the image so that -90 is on the left; any other value puts 90 on
			// the left.
			flipImageLR = (zonalDirection == SOUTH_AT_LEFT);
			leftAxisValue = flipImageLR ? -90.0 : 90.0;
			rightAxisValue = flipImageLR ? 90.0 : -90.0;
			// Changing the direction mirrors the image, so the image has to be rebuilt.
			needsReplot = true;
		}

		// set the axes label font
		if (pid.equals("font_master") || pid.equals("all")) {
			String fontName = description.getString("font_master");
			try {
				// The axes font is kept apart from the component font, and any failure falls back
				// to SansSerif at the same size.
				axesFont = new Font(fontName,Font.PLAIN,AXES_FHGT);
			} catch (Exception e) {
				axesFont = new Font("SansSerif",Font.PLAIN,AXES_FHGT);
			}
		}

		super.parameterChanged(pid);
	}
}
