/*
 * Draws a plot's colour scale and repaints whenever its data or description changes, after
 * registering itself with both on construction. The range, colours, tick counts, label format,
 * font and caption are all read from the description at paint time, so only the label formatter is
 * cached.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * The colour scale of a plot: the colour bar over the scale range (the data extrema when
 * autoFitScale is on, else scale_extrema), labelled at scaleDivisions in scaleFormat, with minor
 * ticks at scaleSubdivisions, and the caption below.
 */
public class PlotScale extends JComponent implements PanConstants, PlotListener, DataListener {

	private static final int BAR_HEIGHT = 12, FONT_HEIGHT = 11;

	private AbstractData data;
	private PlotDescription description;
	private String pattern;
	private PrintfFormat formatter;

	public PlotScale(AbstractData data, PlotDescription desc) {
		this.data = data;
		description = desc;
		data.addDataListener(this);
		desc.addPlotListener(this);
	}

	/** Formatter of the current scaleFormat. */
	public PrintfFormat getFormatter() {
		String p = description.getString("scaleFormat");
		// The formatter is rebuilt only when scaleFormat differs from the last pattern; pattern
		// starts null, so the first call always builds one.
		if (!p.equals(pattern)) {
			formatter = new PrintfFormat(p);
			pattern = p;
		}
		return formatter;
	}

	/**
	 * scale_caption_text, or by default the long name (else the name) and units of the shown
	 * array (array 2 when only it is shown).
	 */
	public String getCaption() {
		if (!description.getBoolean("scale_caption_default"))
			return description.getString("scale_caption_text");
		// Index 1, array 2, is used when the combination shows array 2 alone or when array 1 is
		// absent.
		int i = (data.combination == CombinationType.ARRAY_2_ONLY || data.getVariable(0) == null) ? 1 : 0;
		NcVariablePlottable v = data.getVariable(i);
		if (v == null) return "";
		String name = (v.getLongName() != null) ? v.getLongName() : v.getName();
		return (v.getUnits() != null) ? name + " (" + v.getUnits() + ")" : name;
	}

	public void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D)g0.create();
		GfxGlobals.antialias(g);
		Color bg = description.getColor("background");
		g.setColor(bg);
		PanUtilities.fillRect(g, 0f, 0f, getWidth(), getHeight());

		double smin = data.getMinimum(), smax = data.getMaximum();
		if (!description.getBoolean("autoFitScale")) {
			smin = description.getPoint2D("scale_extrema").x;
			smax = description.getPoint2D("scale_extrema").y;
		}
		// The bar spans three quarters of the width, centred: a width of 600 gives barW 450 at
		// barX 75.
		int barW = getWidth()*3/4, barX = (getWidth() - barW)/2, barY = 2;
		Object cb = description.get("colorbar");
		if (cb instanceof AbstractColorbar) {
			AbstractColorbar colorbar = (AbstractColorbar)cb;
			boolean flip = description.getBoolean("colorbarFlip");
			int n = colorbar.getColorCount();
			for (int i=0; i<n; i++) {
				// Each edge is an integer share of the total, so cells abut with no gaps and the
				// spare pixels are spread out: n 7 over 450 pixels gives cells of 64 or 65.
				int x0 = barX + i*barW/n, x1 = barX + (i+1)*barW/n;
				g.setColor(new Color(colorbar.getRGBAt(i, flip)));
				PanUtilities.fillRect(g, x0, barY, x1 - x0, BAR_HEIGHT);
			}
		}
		// The XOR flips the RGB bits, so a white background gets black lines and text.
		Color fg = new Color(bg.getRGB() ^ 0xFFFFFF);
		g.setColor(fg);
		PanUtilities.drawRect(g, barX, barY, barW, BAR_HEIGHT);

		Font font = new Font(description.getString("font_master"), Font.PLAIN, FONT_HEIGHT);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		// Both counts are kept at least 1, which rules out a zero divisor in the tick positions
		// and a zero modulus below.
		int divs = Math.max(1, description.getInt("scaleDivisions"));
		int subdivs = Math.max(1, description.getInt("scaleSubdivisions"));
		int yLabel = barY + BAR_HEIGHT + 4 + fm.getAscent();
		for (int i=0; i<=divs*subdivs; i++) {
			float x = barX + (float)barW*i/(divs*subdivs);
			// Every subdivs-th tick is major and labelled with the value at its fraction: 4
			// divisions of 2 subdivisions make 8 intervals, labelled at ticks 0, 2, 4, 6 and 8, a
			// quarter of the range apart.
			boolean major = (i % subdivs == 0);
			PanUtilities.drawLine(g, x, barY + BAR_HEIGHT, x, barY + BAR_HEIGHT + (major ? 4 : 2));
			if (!major) continue;
			String s = getFormatter().sprintf(smin + (smax - smin)*i/(divs*subdivs));
			PanUtilities.drawString(g, s, x - fm.stringWidth(s)/2f, yLabel);
		}
		String caption = getCaption();
		PanUtilities.drawString(g, caption, (getWidth() - fm.stringWidth(caption))/2f, yLabel + fm.getHeight() + 2);
		g.dispose();
	}

	public void plotChanged(PlotEvent e) {
		// Null events are ignored.
		if (e == null) return;
		repaint();
	}

	public void dataChanged(DataEvent e) {
		if (e == null) return;
		repaint();
	}
}
