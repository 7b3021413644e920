/*
 * Draws one time-latitude plot: the data image is centred in the layout, contour lines are traced
 * over it, and a framed grid gets time labels along x and fixed latitude labels along y. The
 * constructor sizes and places the image, stores any relative-time pattern, applies every
 * parameter through parameterChanged("all"), and then adds a min/max note. Painting and printing
 * share one routine. It rebuilds the image when needsReplot is set, refreshes contour levels, and
 * then draws the image, the contours and the grid in that order, so the grid ends up on top.
 * describePoint maps component pixels back into image coordinates.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.cursor.CursorUtilities;
import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.RelativeTime;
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

// The TimelatPlot class draws and annotates a single rectangular
// time-latitude plot.
// 
// It also offers methods for printing and describing a point of the plot.
public class TimelatPlot extends AbstractPlot2D {
	
	/**
	 * Serves both as the axis font's point size and as the vertical offset of the x labels below
	 * the frame.
	 */
	private static final short AXES_FHGT = 12;
	
						// image width and height
	private int iheight, iwidth;
	/**
	 * Top-left corner of the data image inside the insets, shared by image drawing, contours, grid
	 * and describePoint.
	 */
	private int iyMargin, ixMargin;
	
	private Color opGridColor = Color.BLACK;

	// param for y scale axis
	protected String vertFormat = "%G";
	/**
	 * Created once when the field is initialized, so assigning vertFormat later does not rebuild
	 * this formatter.
	 */
	protected PrintfFormat vertFormatter = new PrintfFormat(vertFormat);
	private Font axesFont;

	/**
	 * xMajorDiv*xMinorDiv sets the number of x intervals, and every xMinorDiv-th boundary gets a
	 * label; parameterChanged clamps both to 1..25.
	 */
	private int xMajorDiv = 2;
	private int xMinorDiv = 2;
	private boolean useDefaultXlabel;
	private String userXlabel;
		
	public TimelatPlot(TimelatData data, PlotDescription description)
	{
		super(data, description);
		NcPlotAxis xaxis = data.getXAxis();
		// Casts assume the x axis is an NcPlotTimeAxis. The stored pattern is read back by
		// parameterChanged("all") below and passed to the data.
		if (((NcPlotTimeAxis)xaxis).isRelativeTime()) {
			RelativeTime relTime = (RelativeTime)((NcPlotTimeAxis)xaxis).getFormatter();
			description.setString("tl_xaxis_pattern", relTime.getPattern());
		}

		this.iwidth = data.getWidth();
		this.iheight = data.getHeight();
		// Centres the image horizontally, e.g. layout width 600 and image width 360 give a margin
		// of 120.
		this.ixMargin = (this.plotLayout.getSize().width - this.iwidth)/2;
		// A quarter of the spare height goes above the image, leaving more room below for the x
		// labels and title, e.g. core y 40, core height 300 and image 180 give 70.
		this.iyMargin = this.plotLayout.getCoreBounds().y + 
		                (this.plotLayout.getCoreBounds().height - this.iheight)/4;
		                 
		// Must run before any painting because drawGrid needs axesFont and the grid colours set
		// here.
		this.parameterChanged("all");
		
		Insets gs = this.getInsets();
		Rectangle minmxArea = this.plotLayout.getNotesBounds(2);
		this.minMaxNote = new MinMaxNote(data, description);
		this.minMaxNote.setFontSize(this.plotLayout.getNotesFontHeight());
		this.add(this.minMaxNote);
		// Layout bounds exclude the insets, so they are shifted by the insets to get child
		// coordinates.
		this.minMaxNote.setBounds(gs.left + minmxArea.x, gs.top + minmxArea.y, 
		                    minmxArea.width, minmxArea.height);
	}
	
	public void paintComponent(Graphics g)
	{
		paintComponent(g, false);
	}
	
	public void printComponent(Graphics g)
	{
		// When printing, the preference decides whether opacity is rendered as line weight.
		paintComponent(g, prefs.getBoolean("gen_printOpacityAsWeight"));
	}
	
	public void paintComponent(Graphics g2d, boolean forPrinting)
	{
		Cursor mcursor = this.getCursor();
		CursorUtilities.setWaitCursor(this);
		
		// Draws on a copy so translation and stroke changes don't reach the caller's Graphics; the
		// copy is disposed at the end.
		Graphics2D g = (Graphics2D) g2d.create();
		GfxGlobals.antialias(g);

		g.setColor(this.getBackground());
		PanUtilities.fillRect(g, 0f, 0f, this.getWidth(), this.getHeight());

		Insets gs = this.getInsets();
		g.translate(gs.left, gs.top);

		// A rebuilt image makes the old contours stale, so they are flagged for recomputation.
		if (this.needsReplot) {
			this.drawDataImage();
			this.needsRecontour = true;
		}

		// Levels are refreshed only while contours are visible; otherwise the flag stays set until
		// opacity rises.
		if (this.needsRecontour && this.contourOpacity > 0) {
			// With autofit the data extrema set the levels, otherwise scale_extrema does, with x
			// as minimum and y as maximum.
			if (this.description.getBoolean("autoFitScale"))
				this.contours.setExtrema(data.getMinimum(), data.getMaximum());
			else
				this.contours.setExtrema(this.description.getPoint2D("scale_extrema").x,
				                         this.description.getPoint2D("scale_extrema").y);

			this.contours.setDivisions(this.description.getInt("scaleDivisions"));
			this.contours.getLevels();
			this.needsRecontour = false;
		}

		// draw projected image, if any
		g.drawImage(this.dataImage, this.ixMargin, this.iyMargin, this);

		// draw contours (if any)
		this.drawContours(g, forPrinting);
		
		// draw grid and axes
		this.drawGrid(g, forPrinting);
		
		g.dispose();
	
		this.setCursor(mcursor);
	}

	private void drawContours(Graphics2D g2, boolean forPrinting) {
		if (this.contourOpacity < 1)
			return;
		ContourLevels contoursData = this.contours.getLevels();
		if (contoursData==null)
			return;
			
		BasicStroke cstroke;
		int csize = contoursData.size();
		if (csize == 0) return; // no data to plot
			
		String dstyle = this.description.getString("contour_style").toLowerCase();
		if (dstyle.equals("none")) return; // don't draw contours
		if (forPrinting)
			cstroke = this.contourStrokeSolidPrint;
		else
			cstroke = this.contourStrokeSolid;
		if (dstyle.equals("dotted")) {
			if (forPrinting)
				cstroke = this.contourStrokeDottedPrint;
			else
				cstroke = this.contourStrokeDotted;
		}
		g2.setStroke(cstroke);
		Color color = forPrinting ? this.contourColorPrint : this.contourColorAlpha;
		g2.setColor(color);

		ContourLevel l;
		ContourLine contourLine;
		Point2D.Double p;
		GeneralPath path;
		int npts;
		double value;
		float ix = this.ixMargin;
		float iy = this.iyMargin;
		// With a left-right flip, x is mirrored as iwidth minus x, e.g. iwidth 360 and p.x 100
		// give 260.
		float rw = this.flipImageLR ? this.iwidth : 0;
		float cx;

		for (int lvl = 0; lvl < csize; lvl++) {
			l = contoursData.getLevel(lvl);
			value = l.getValue();
			
			if (dstyle.equals("dotted negative"))
				g2.setStroke(value < 0 ? 
				                (forPrinting ? this.contourStrokeDottedPrint : this.contourStrokeDotted): 
				                (forPrinting ? this.contourStrokeSolidPrint : this.contourStrokeSolid));

			for (int i = 0, isize = l.size(); i < isize; i++) {
				// generate path
				contourLine = (ContourLine) l.elementAt(i);
				npts = contourLine.size();
				if (npts < 1) continue; // empty case; 0 isolated pts

				path = new GeneralPath();
				p = (Point2D.Double) contourLine.elementAt(0);
				cx = (float)(this.flipImageLR ? rw-p.x : p.x);
				path.moveTo(ix+cx, iy+(float)p.y);
				// The loop starts again at point 0, so the first segment has zero length and a
				// one-point line still draws.
				for (int j = 0; j < npts; j++) {
					p = (Point2D.Double) contourLine.elementAt(j);
					cx = (float)(this.flipImageLR ? rw-p.x : p.x);
					path.lineTo(ix+cx, iy+(float)p.y);
				}

				// stroke path
				g2.draw(path);
			}
		}
	}
	
	private void drawGrid(Graphics2D g, boolean forPrinting) {
		// draw x-axis labels and reference grid lines
		int ix = this.ixMargin;
		int iw = this.iwidth;
		int rx = ix+iw;
		int iy = this.iyMargin;
		int ih = this.iheight;
		int ry = iy+ih;
		
		g.setColor(this.getForeground());
		g.setFont(this.axesFont);
		FontMetrics fm = g.getFontMetrics();
		String s;
		
		// setup grid option
		Color gc = forPrinting ? this.gridColor : this.gridColorAlpha;
		g.setStroke(forPrinting ? this.gridStrokePrint :	this.gridStroke);
		
		// compute pos for x axis labels and grid
		NcPlotAxis axis = ((TimelatData)data).getXAxis();
		int isize = axis.getSize();
		// Intervals are the product of the divisions, capped by the axis length, e.g. 2*2=4 on a
		// 100-step axis, but only 3 on a 3-step axis.
		int csize = (this.xMajorDiv*this.xMinorDiv < isize) ? xMajorDiv*xMinorDiv : isize;
		
		float cx;
		// i=0 uses the lower bound of the first step and i=csize the upper bound of the last; if
		// there is no formatted string, the numeric bound is used.
		for (int i = 0; i <= csize; i++) {
			if (i == 0) {
				s = ((NcPlotTimeAxis)axis).formattedBoundsAt(0, 0);
				if (s == null)
					s = axis.boundsAt(0, 0) + ""; // for time dims that are numeric
				cx = 0f;
			} else if (i == csize) {
				s = ((NcPlotTimeAxis)axis).formattedBoundsAt(isize-1, 1);
				if (s == null)
					s = axis.boundsAt(isize-1, 1) + "";
				cx = this.iwidth;
			} else { 
						// interior divisions
				int nearestIndex = Math.round( ((float)i*isize)/csize );
				s = ((NcPlotTimeAxis)axis).formattedBoundsAt(nearestIndex, 0);
				if (s == null)
					s = axis.boundsAt(nearestIndex, 0) + "";
				cx = (float)(nearestIndex*this.iwidth)/isize;
			}
			
				// Labels fall on multiples of xMinorDiv, so with minor 2 and csize 3 the right
				// edge (i=3) gets no label.
				if (i % this.xMinorDiv == 0) {
						// render MAJOR divisions (labels and dark grid)
					g.setColor(this.getForeground());
					PanUtilities.drawString(g, s, ix+cx-fm.stringWidth(s)/2, ry + 2 + AXES_FHGT);
					if (i > 0 && i < csize && this.gridOpacity > 0) {
						g.setColor(gc);
						PanUtilities.drawLine(g, ix+cx, iy, ix+cx,  ry);
					}
				}
			if (i > 0 && i < csize) {
				g.setColor(this.getForeground());
						// draw tick marks for x-axis divisions
				PanUtilities.drawLine(g, ix+cx,  iy,   ix+cx, iy+5);
				PanUtilities.drawLine(g, ix+cx,  ry, ix+cx, ry-5);
			}
		}
		
		String axisTitle = null;
		// compute axis label for time axis
		if (this.useDefaultXlabel) {
			axisTitle = axis.getUnits();
			if (!((NcPlotTimeAxis)axis).isFormattedTime()) {
				if (axisTitle != null)
					axisTitle = "Time (" + axisTitle + ")";
				else
					axisTitle = "Time";
			}
		} else
			axisTitle = this.userXlabel;
		if (axisTitle != null && axisTitle.length() > 0) {
			g.setColor(getForeground());
			PanUtilities.drawString(g, axisTitle, ix+(iw-fm.stringWidth(axisTitle))/2, 
			                         ry + 12 + 12 + 12 ); 
		}
		
		// draw labels and divisions for y axis -- 12 divisions
		int lw = 0;
		int by;
		int hdiv = 12;
		for (int i = 0; i <= hdiv; i++) {
			by = (int)((((double)ih)/hdiv)*i);
			if (i == 0) by --; // adjustment
			if (i % 2 == 0) { // draw major ticks, labels
				s = this.vertFormatter.sprintf(90-i*180.0/hdiv);
				g.setColor(this.getForeground());
				PanUtilities.drawString(g, s, ix - 2 - fm.stringWidth(s), iy + by + 6);
				// lw tracks the widest latitude label so the rotated title clears all of them.
				lw = Math.max(lw, fm.stringWidth(s));
				if (i > 0 && i < hdiv && this.gridOpacity > 0) {
					g.setColor(gc);
					PanUtilities.drawLine(g, ix, iy+by, ix+iw, iy+by);
				}
			}
			if (i > 0 && i < hdiv) {
				g.setColor(this.getForeground());
				PanUtilities.drawLine(g, ix,  iy+by, ix+5, iy+by);
				PanUtilities.drawLine(g, rx,  iy+by, rx-5, iy+by);
			}
		}

		String b = "Latitude (°N)";
		g.setColor(this.getForeground());
		// Moves left of the labels and centres the text vertically, then rotates -90 degrees so it
		// reads bottom to top; the later rotate and translate undo this in reverse order.
		g.translate(ix - 2 - lw - 10, ry - (ih - fm.stringWidth(b))/2);
		g.rotate(-Math.PI/2);
		PanUtilities.drawString(g, b, 0, 0);
		g.rotate(Math.PI/2);
		g.translate(-(ix - 2 - lw - 10), -(ry - (ih - fm.stringWidth(b))/2));

		g.setColor(this.getForeground());		
		g.setStroke(SQUARE_STROKE);
		PanUtilities.drawRect(g, ix, iy, iw, ih);
	}
	
	public String describePoint(int x, int y)
	{
		Insets gs = this.getInsets();
		x -= gs.left + this.ixMargin;
		y -= gs.top + this.iyMargin;
		// Returns null outside the image; the right and bottom edges (x == iwidth, y == iheight)
		// still count as inside.
		if (x < 0 || y < 0 || x > this.iwidth || y > this.iheight) return null;
		StringBuffer buf = new StringBuffer("");
		((TimelatData)this.data).describeData(buf, x, y);
		return buf.toString();
	}
	
	protected void parameterChanged(String param)
	{
		if (param == null) param = "all"; // do all if nil passed
		
		// get font for labeling
		if (param.equals("font_master") || param.equals("all")) {
			String fontName = this.description.getString("font_master");
			try {
				// If building the named font throws, SansSerif at the same size is used instead.
				this.axesFont = new Font(fontName, Font.PLAIN, AXES_FHGT);			
			} catch (Exception e) {
				this.axesFont = new Font("SansSerif", Font.PLAIN, AXES_FHGT);
			}
		}

		// grid stroke and color
		if (param.startsWith("tl_grid") || param.equals("all")) {
			this.gridOpacity = this.description.getInt("tl_grid_opacity");
			// sanity check
			this.gridOpacity = Math.min(this.gridOpacity, 100);
			this.gridOpacity = Math.max(this.gridOpacity, 0);
			this.gridColor = this.description.getColor("tl_grid_color");
			this.gridColorAlpha = new Color(this.gridColor.getRed(), 
			                   this.gridColor.getGreen(), this.gridColor.getBlue(),
											   255*this.gridOpacity/100);
			this.gridStroke = SQUARE_STROKE;
			this.gridStrokePrint = new BasicStroke(this.gridOpacity*0.01f, 
															BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
		}
		
		// X-axis params
		if (param.equals("tl_xaxis_major_div") || param.equals("all"))
			this.xMajorDiv = Math.max(Math.min(this.description.getInt("tl_xaxis_major_div"), 25), 1);
		if (param.equals("tl_xaxis_minor_div") || param.equals("all"))
			this.xMinorDiv = Math.max(Math.min(this.description.getInt("tl_xaxis_minor_div"), 25), 1);
		if (param.equals("tl_xaxis_pattern") || param.equals("all")) {
			String pattern = this.description.getString("tl_xaxis_pattern");
			// An empty pattern leaves the data's time format unchanged.
			if (pattern.length()>0)
				((TimelatData)this.data).setTimePattern(pattern);
		}
		if (param.equals("tl_xaxis_label_default") || param.equals("all"))
			this.useDefaultXlabel = this.description.getBoolean("tl_xaxis_label_default");
		if (param.equals("tl_xaxis_label_text") || param.equals("all"))
			this.userXlabel = this.description.getString("tl_xaxis_label_text");
		
		
		// Parameters not handled here are left to the superclass, which runs after the local ones.
		super.parameterChanged(param);
	}
}
