package gov.nasa.giss.panoply;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;

//
// This component draws a zonal mean plot in a JComponent container.
//
public class ZonalPlot extends JComponent	implements PanConstants, DataListener, PlotListener {

	private static final BasicStroke HEAVY_STROKE = new BasicStroke(1.5f); 
	/**
	 * This is a sentinel for the scaled offset dp, not the raw value. A row whose offset is
	 * exactly -9999 would be drawn as a gap.
	 */
	private static final double BAD_POINT = -9999; // avoid values w/ abs > 9999!
	private static final short AXES_FHGT = 12;
	private LonlatData data;
	private PlotDescription description;
	private PlotScale scale;
	
	private int xLeft, yTop; // margin of white space
	private int yBottom, pwidth, pheight; // rect area for the plot
	private int zonalDirection;
	private Color strokeColor;
	private int gridOpacity = 100;
	
	// for axes
	protected int majorDiv = 4, minorDiv = 2;
	
	public ZonalPlot(LonlatData data, PlotDescription description, PlotScale scale) {
		this.data = data;
		this.description = description;
		this.scale = scale;
		description.addPlotListener(this);
		
		this.parameterChanged("all");
	}
	
	public void setBounds(int x, int y, int width, int height) {
		// The plot takes 80% of each dimension, with 15% left and 10% top margins. For example,
		// 500x400 gives xLeft 75, pwidth 400, yTop 40, pheight 320 and yBottom 360. The preferred,
		// minimum and maximum sizes are all pinned to the given size.
		this.xLeft = (int)(0.15*width);
		this.yTop = (int)(0.1*height);
		this.pwidth = (int)(0.8*width);
		this.pheight = (int)(0.8*height);
		this.yBottom = this.yTop+this.pheight;
		this.setPreferredSize(new Dimension(width, height));
		this.setMinimumSize(this.getPreferredSize());
		this.setMaximumSize(this.getPreferredSize());
		super.setBounds(x, y, width, height);
	}
	
	public void paintComponent(Graphics g1d) { 
		if (!this.isVisible()) return;
		Graphics2D g = (Graphics2D)g1d.create();
		GfxGlobals.antialias(g);
		
		// make translucent color for gridlines that makes
		//  unobtrusive over zonal data and white background
		Color gridColor = new Color(getForeground().getRed(), getForeground().getGreen(),
		                       getForeground().getBlue(), this.gridOpacity*255/100);

		double value;
		
		g.setColor(this.getBackground());
		PanUtilities.fillRect(g, 0f, 0f, this.getWidth(), this.getHeight());
		int bh = this.data.getHeight();
		// This is pixels per data row; for example, a width of 400 over 90 rows gives about 4.44.
		double xbase = (double) this.pwidth/bh;
		int y = 0;
		double xp;
		
		// compute the Y axis scale
		double scmin, scmax;
		if (this.description.getBoolean("autoFitScale")) {
			scmin = this.data.getMinimum();
			scmax = this.data.getMaximum();
		} else {
			scmin = this.description.getPoint2D("scale_extrema").x;
			scmax = this.description.getPoint2D("scale_extrema").y;
		}
		// This is pixels per data unit of the y scale. A zero range draws everything along the
		// bottom, as the colour plots give it the lowest colour.
		double yscale = 1d/((scmax-scmin)/this.pheight);
		if (scmax-scmin == 0) yscale = 0;
		String sl;
		
		int maxw = 0;
		
		// Both factors are kept in 1..10 by parameterChanged, so the modulo below is safe.
		int subdivs = this.majorDiv * this.minorDiv;
		double step = (scmax-scmin)/subdivs;
		if (scmax-scmin == 0) step = 1.0E-25;

		g.setColor(this.getForeground());
		// The value axis line sits 8 pixels left of the plot area.
		g.drawLine(this.xLeft-8, this.yBottom-this.pheight, this.xLeft-8, this.yBottom);
		g.setFont(this.getFont());
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i <= subdivs; i++) {
			value = scmin+i*step;
			sl = this.scale.getFormatter().sprintf(value);
			y = (int)((value-scmin)*yscale);
			
			if (i % this.minorDiv == 0) {
				// this is a major div tick
				PanUtilities.drawString(g, sl, this.xLeft-8 - 2 - 1 - fm.stringWidth(sl), this.yBottom-y+6);
				maxw = Math.max(maxw, fm.stringWidth(sl));
				g.setColor(gridColor);
				g.drawLine(this.xLeft+0, this.yBottom-y, this.xLeft+this.pwidth, this.yBottom-y);
			}
			g.setColor(this.getForeground());
			g.drawLine(this.xLeft-8 - 2, this.yBottom-y, this.xLeft-8 + 2, this.yBottom-y);
		}
		String figLabel = this.scale.getCaption();
		g.setColor(this.getForeground());
		g.setFont(this.getFont());
		FontMetrics scm = g.getFontMetrics();
		// The transforms are undone in reverse order so the latitude axis below is unrotated.
		g.translate(this.xLeft-8 - 2 - maxw - 10, this.yBottom - (pheight - scm.stringWidth(figLabel))/2);
		g.rotate(-Math.PI/2);
		
		PanUtilities.drawString(g, figLabel, 0, 0);
		g.rotate(Math.PI/2);
		g.translate(-(this.xLeft-8 - 2 - maxw - 10), -(this.yBottom - (pheight - scm.stringWidth(figLabel))/2));

		// ax is axis location on the x axis
		int ax;
		double aw;
		double dStart = -90.0;
		double dEnd = 90.0;
		// Only NORTH_AT_LEFT flips the labels to run north to south. The data loop reads rows
		// last-to-first only for SOUTH_AT_LEFT.
		if (this.zonalDirection==NORTH_AT_LEFT) { // north to south
			dStart = 90.0;
			dEnd = -90.0;
		}
		int numDivs = 12;
		// Each step is 15 degrees and every second step is labelled; the (int) cast loses nothing
		// on these multiples.
		aw = (dEnd-dStart)/numDivs;
		g.setColor(this.getForeground());
		g.drawLine(this.xLeft + 0, this.yBottom + 8, this.xLeft + this.pwidth, this.yBottom + 8);
		g.setFont(this.getFont());
		fm = g.getFontMetrics();
		for (int i = 0; i <= numDivs; i++) {
			double degree = dStart+i*aw;
			sl = (int)degree + "";
			ax = (int)(((double)this.pwidth)*i/numDivs);
			
			if (i % 2 == 0) {
				// this is a major div tick
				PanUtilities.drawString(g, sl, this.xLeft + ax - fm.stringWidth(sl)/2, 
						this.yBottom+8 + 2 + AXES_FHGT);
				g.setColor(gridColor);
				g.drawLine(this.xLeft + ax, this.yBottom - pheight, this.xLeft + ax, this.yBottom);
			}
			g.setColor(this.getForeground());
			g.drawLine(this.xLeft + ax, this.yBottom+8 - 2, this.xLeft + ax, this.yBottom + 8 + 2);
		}
		
		// draw the figure caption on the bottom
		String figLabel1 = "Latitude (°N)";
		g.setColor(this.getForeground());
		g.setFont(this.getFont());
		FontMetrics cfm = g.getFontMetrics();
		//  width of plot area = this.pwidth
		PanUtilities.drawString(g, figLabel1, this.xLeft + (this.pwidth - cfm.stringWidth(figLabel1))/2, 
		                         this.yBottom + 8 + AXES_FHGT + 4 + AXES_FHGT ); 

		// draw the plot data over the grid/labels
		g.setColor(this.strokeColor);
		g.setStroke(HEAVY_STROKE);
		// Whenever the previous row was a gap, the next valid row starts a new subpath with
		// moveTo, so NaN rows break the line.
		double dp0 = BAD_POINT;
		
		double dp;
		int height = this.data.getHeight();

		GeneralPath line = new GeneralPath();
		for (int i = 0; i < height; i++) {
			dp = BAD_POINT;
			if (this.zonalDirection == SOUTH_AT_LEFT)
				value = this.data.getRowAverage(height-1-i);
			else
				value = this.data.getRowAverage(i);
			if (!Double.isNaN(value))
				dp = (value-scmin)*yscale;
			if (dp == BAD_POINT) {
				dp0 = BAD_POINT;
				continue;
			}
			// Row i is placed at i*xbase, one pixel right of the plot edge.
			xp = this.xLeft+xbase*i+1.0;
			if (dp0 == BAD_POINT) {
				// move -- start a new line for next
				line.moveTo((float)xp, (float)(this.yBottom-dp));
			} else
				line.lineTo((float)xp, (float)(this.yBottom-dp));
			dp0 = dp;
		}
		g.draw(line);
		g.dispose();
	}
	
	public void flush() {
		// release global heavyweight resources
		this.data = null;
		this.scale = null;
		this.description = null;		
	}

	public void dataChanged(DataEvent event) {
		if (event == null) return;
		this.repaint();
	}
	
	public void plotChanged(PlotEvent event) {
		if (event == null) return; 
		this.parameterChanged(event.getMessage());	
		this.repaint();		
	}

	protected void parameterChanged(String param)
	{
		if (param==null) param = "all"; // do all if nil passed
		
		// grid and background color
		if (param.equals("background") || param.equals("all")) 
			this.setBackground(this.description.getColor("background"));
		if (param.equals("llZonalStrokeColor") || param.equals("all")) 
			this.strokeColor = this.description.getColor("llZonalStrokeColor");
		if (param.equals("llZonalGridOpacity") || param.equals("all")) 
			this.gridOpacity = this.description.getInt("llZonalGridOpacity");
		// set param for divisions and sub-divisions
		if (param.equals("scaleDivisions") || param.equals("all")) {
			int mmx = this.description.getInt("scaleDivisions");
			// Values outside 1..10 are ignored, and the previous division count is kept.
			if (mmx > 0 && mmx < 11) this.majorDiv = mmx;
		}
		if (param.equals("scaleSubdivisions") || param.equals("all")) {
			int mmx = this.description.getInt("scaleSubdivisions");
			if (mmx > 0 && mmx < 11) this.minorDiv = mmx;
		}
		// font
		if (param.equals("font_master") || param.equals("all")) {
			String fontName = this.description.getString("font_master");
			try {
				this.setFont(new Font(fontName, Font.PLAIN, AXES_FHGT));			
			} catch (Exception e) {
				this.setFont(new Font("SansSerif", Font.PLAIN, AXES_FHGT));
				e.printStackTrace();
			}
		}
		
		// zonal
		if (param.equals("llZonalDirection") || param.equals("all"))
			this.zonalDirection = this.description.getInt("llZonalDirection");
	}
	
	public void setBackground(Color color) {
		super.setBackground(color);
		// The foreground is the opaque RGB inverse of the background; for example, white gives
		// black.
		this.setForeground(new Color(color.getRGB() ^ 0xffffff));
	}
}
