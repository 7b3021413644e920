/*
 * Shows a plot note reading the data's minimum and maximum, formatted with the printf pattern
 * stored under "scaleFormat" in the description. The text is rebuilt on every paint, and data
 * events only request a repaint, so the note always shows current values. The constructor must
 * load the format before building the formatter and keeps the data listener registered until flush
 * is called.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.text.PrintfFormat;

import java.awt.Graphics;

public class MinMaxNote
        extends PlotNote
        implements DataListener
{
    private AbstractData data;
    private String formatString;
    private PrintfFormat formatter;

    public MinMaxNote(AbstractData data, PlotDescription graphic) {
        this(data, graphic, 0);
    }

    public MinMaxNote(AbstractData data, PlotDescription graphic, int position) {
        super("", graphic, position);
        this.data = data;
        // Loads formatString from the description so the formatter built next has a pattern.
        parameterChanged("all");
        formatter = new PrintfFormat(formatString);
        data.addDataListener(this);
    }

    /**
     * Rebuilding the text here means a plain repaint is enough to show a new minimum or maximum.
     */
    public void paintComponent (Graphics g) {
        setText("Data Min = "+formatter.sprintf(data.getMinimum()) 
                   +", Max = "+formatter.sprintf(data.getMaximum()) );
        super.paintComponent(g);
    }

    /**
     * Must be called when the note is dropped, or the data keeps a reference to it.
     */
    public void flush () {
        data.removeDataListener(this);
    }

    /*************************************
     * DataListener interface
     *************************************/
    public void dataChanged(DataEvent e) {
        if (e == null) return;
        repaint();
    }

    protected void parameterChanged (String paramID) {
        // A null ID is treated as a full refresh.
        if (paramID == null) paramID = "all";
        if (paramID.equals("scaleFormat")
                        || paramID.equals("all")) {
            String format = description.getString("scaleFormat");
            // A missing pattern fails at once rather than leaving a formatter built on null.
            if (format == null) throw new IllegalArgumentException("Null format string");
            formatString = format;
            formatter = new PrintfFormat(formatString);
        }
        super.parameterChanged(paramID);
    }
}
