/*
 * Builds the scale tab from inherited make* helpers, each given a description key, and keeps the
 * two range fields in step with the description's "autoFitScale" and "scale_extrema" values. Typed
 * text reaches the description through applyRange on Enter or focus loss. Description events and
 * data events both come back through plotChanged, which redraws the checkbox and the fields. The
 * typing flag links the two paths: switching fitting off while applying typed values must not
 * first replace the extrema with the data range. The listeners added at the end of the constructor
 * are removed in flush.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Point2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Scale tab: fit to data or a fixed range, divisions and number format. It follows range changes
 * made elsewhere (Plot menu, palette). While the scale fits the data it shows the data's range, and
 * turning fitting off keeps that range.
 */
public class ScaleControls extends AbstractControlsPanel implements PanConstants, PlotListener, DataListener {

  private JCheckBox  fitCB;
  private JTextField minTF = (JTextField) fixed (new JTextField (8));
  private JTextField maxTF = (JTextField) fixed (new JTextField (8));
  /**
   * Set only around the two description writes in applyRange; plotChanged reads it and then skips
   * copying the data range into the extrema.
   */
  private boolean typing;  // a typed range is being applied

  ScaleControls (PlotFrame frame, AbstractPlot plot, AbstractData data, PanMenuBar mbar) {
    super (plot, data);
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);
    setName ("scale-controls");

    fitCB = makeCheckBox ("Fit scale to data", "autoFitScale");
    // Enter and focus loss both apply the range; a second call with unchanged text returns early
    // in applyRange, so the pair does no double work.
    ActionListener al = new ActionListener() {
      public void actionPerformed (ActionEvent ev) { applyRange(); }
    };
    FocusAdapter fl = new FocusAdapter() {
      public void focusLost (FocusEvent ev) { applyRange(); }
    };
    minTF.addActionListener (al);
    maxTF.addActionListener (al);
    minTF.addFocusListener (fl);
    maxTF.addFocusListener (fl);

    add (row ("", fitCB));
    add (QuickBox.createHorizontalBox (2, new Component[] {
      new JLabel ("Scale Range: "), minTF, new JLabel (" to "), maxTF, Box.createHorizontalGlue()}));
    add (QuickBox.createHorizontalBox (2, new Component[] {
      new JLabel ("Divisions: "), makeSpinner ("scaleDivisions", 1, 10),
      new JLabel (" Subdivisions: "), makeSpinner ("scaleSubdivisions", 1, 10), Box.createHorizontalGlue()}));
    add (row ("Number Format: ", makeMenu (new JComboBox (SCALE_FORMATS), "scaleFormat", false)));
    add (Box.createVerticalGlue());
    PanGlobals.reduceContainerFonts (this, 3);

    // A null event makes plotChanged refresh everything, filling the checkbox and fields before
    // any listener is attached.
    plotChanged (null);
    description.addPlotListener (this);
    data.addDataListener (this);
  }

  /** A typed range that differs from the current one fixes the scale to it. */
  private void applyRange() {
    // Without a description there is nothing to compare against or write to.
    if (description == null) return;
    Point2D.Double ext = description.getPoint2D ("scale_extrema");
    try {
      double min = Double.parseDouble (minTF.getText());
      double max = Double.parseDouble (maxTF.getText());
      // While fitting, the fields show the data range, so unchanged text must match that range.
      // For data 0..5 the fields read 0.0 and 5.0, and leaving them alone must not switch fitting
      // off.
      if (description.getBoolean ("autoFitScale")) ext = new Point2D.Double (data.getMinimum(), data.getMaximum());
      // Exact comparison holds because plotChanged wrote the fields with String.valueOf, whose
      // text parses back to the same double.
      if (min == ext.x && max == ext.y) return;
      // The flag is raised before autoFitScale is cleared, so a plotChanged call made for that
      // change leaves the extrema alone, and the typed min and max written next stay.
      typing = true;
      description.setBoolean ("autoFitScale", false);
      description.setPoint2D ("scale_extrema", min, max);
    } catch (NumberFormatException ex) {
      // Text that is not a number, in either field, is discarded by redrawing both fields from the
      // current state.
      plotChanged (null);
    } finally {
      // Cleared on every path, including the early return and the parse failure.
      typing = false;
    }
  }

  public void plotChanged (PlotEvent ev) {
    String key = (ev == null) ? null : ev.getMessage();
    // Events for other keys leave this tab untouched.
    if (key != null && !key.equals ("autoFitScale") && !key.equals ("scale_extrema")) return;
    boolean fit = description.getBoolean ("autoFitScale");
    fitCB.setSelected (fit);
    // Unchecking fit outside applyRange freezes the current data range: data -3..7 becomes extrema
    // -3..7.
    if (!fit && "autoFitScale".equals (key) && !typing)
      description.setPoint2D ("scale_extrema", data.getMinimum(), data.getMaximum());
    // The fields show the live data range while fitting and the stored extrema otherwise.
    Point2D.Double ext = fit ? new Point2D.Double (data.getMinimum(), data.getMaximum())
                             : description.getPoint2D ("scale_extrema");
    minTF.setText (String.valueOf (ext.x));
    maxTF.setText (String.valueOf (ext.y));
    // Moves the caret back to the start so the sign and leading digits show in the eight-column
    // fields.
    minTF.setCaretPosition (0);
    maxTF.setCaretPosition (0);
  }

  /**
   * Data changes matter while fitting, since the fields then show the data range.
   */
  public void dataChanged (DataEvent ev) { plotChanged (null); }

  /**
   * Unregisters the two listeners the constructor added, before the superclass cleanup.
   */
  public void flush() {
    if (description != null) description.removePlotListener (this);
    if (data != null) data.removeDataListener (this);
    super.flush();
  }
}
