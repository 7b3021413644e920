/*
 * Label that paints its own text with antialiasing over a background taken from a plot
 * description, and re-reads the background and font whenever the description reports a change.
 * Each setBackground call also sets the foreground to the RGB inverse of the background so the
 * text stays readable.
 */
package gov.nasa.giss.panoply;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A small text area used for notifying user about map footnotes.
 */

public class PlotNote extends JLabel implements DataListener, PlotListener {

    protected PlotDescription description;

    PlotNote(String text, PlotDescription pd) {
        this(text, pd, JLabel.CENTER); // calls next constructor
    }

    /**
     * description must be assigned before parameterChanged, which reads the background and font
     * from it; the listener is registered afterwards so later plot changes refresh the note.
     */
    PlotNote(String text, PlotDescription pd, int align) {
        super(text, align);
        description = pd;
        setOpaque(true);
        setVerticalAlignment(TOP);
        parameterChanged("all");
        description.addPlotListener(this);
    }

    /**
     * With empty text the label still reserves room for one "X" and one line height plus insets,
     * so an empty note keeps a visible slot in the layout.
     */
    public Dimension getPreferredSize() {
        if (getText().length() > 0) return super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        Insets ins = getInsets();
        return new Dimension(ins.left + fm.stringWidth("X") + ins.right, ins.top + fm.getHeight() + ins.bottom);
    }

    public void setFontSize(int size) {
        Font f = getFont();
        f = f.deriveFont((float) size);
        setFont(f);
    }

    public void paintComponent(Graphics Gr) {
        Graphics2D g2 = (Graphics2D) Gr;
        GfxGlobals.antialias(g2);
        Dimension size = getSize();
        Insets ins = getInsets();
        int w = size.width;
        int h = size.height;

        g2.setColor(getBackground());
        PanUtilities.fillRect(g2, 0f, 0f, w, h);
        g2.setFont(getFont());
        g2.setColor(getForeground());

        FontMetrics fm = getFontMetrics(getFont());
        int fxl = fm.stringWidth(getText());
        int fxh = fm.getHeight();
        int fxa = fm.getAscent();

        int ha = getHorizontalAlignment();
        int va = getVerticalAlignment();
        int xc, yc;

        // yc is the text baseline: centred text on a 20-pixel label with 14-pixel line height and
        // 11-pixel ascent gets yc = 3 + 11 = 14; bottom alignment puts the baseline on the bottom
        // inset.
        if (va == CENTER) yc = (h - fxh) / 2 + fxa;
        else if (va == BOTTOM) yc = h - ins.bottom;
        else yc = fxa + ins.top;

        // Centred placement uses the full width and ignores the left and right insets.
        if (ha == CENTER) xc = (w - fxl) / 2;
        else if (ha == RIGHT) xc = w - ins.right - fxl;
        else xc = ins.left;

        PanUtilities.drawString(g2, getText(), xc, yc);
    }

    // DataListener method
    public void dataChanged(DataEvent e) {
        if (e == null) return;
        repaint();
    }

    // PlotListener method:
    public void plotChanged(PlotEvent e) {
        if (e == null) return;
        parameterChanged(e.getMessage());
        repaint();
    }

    /**
     * null counts as "all"; any other message updates only the matching property, and unrecognised
     * messages just repaint.
     */
    protected void parameterChanged(String str) {
        if (str == null) str = "all";

        if (str.equals("background") || str.equals("all")) {
            Color c = description.getColor("background");
            setBackground(c);
        }

        if (str.equals("font_master") || str.equals("all")) {
            String mfont = description.getString("font_master");
            int size = getFont().getSize();
            try {
                setFont(new Font(mfont, Font.PLAIN, size));
            } catch (Exception ex) {
                setFont(new Font("SansSerif", Font.PLAIN, size)); // always supported
            }
        }

        repaint();
    }

    public void setBackground(Color c) {
        super.setBackground(c);
        // XOR flips only the low 24 RGB bits and new Color(int) drops alpha, so white
        // (255,255,255) gives black and (200,100,0) gives (55,155,255).
        int fg = c.getRGB() ^ 0xFFFFFF; // inverted color
        setForeground(new Color(fg));
    }

} // end class PlotNote
