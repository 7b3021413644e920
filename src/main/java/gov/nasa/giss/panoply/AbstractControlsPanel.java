/*
 * Base of the panels that edit one plot. Each make... method builds a widget from the current
 * value of a description key, writes that key when the user changes the widget, and through follow
 * registers a PlotListener that updates the widget when that key changes elsewhere. Listeners stay
 * on the description after flush, so every one checks that the panel's description is still set. A
 * subclass must build its widgets only after this constructor has set description.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the plot controls panels: holds the plot, its data and its description.
 */
public abstract class AbstractControlsPanel extends JPanel {

  protected static final XmlPropertiesBundle MENU_PROPERTIES = AbstractPanMenu.MENU_PROPERTIES;
  protected static PanPreferences prefs;

  protected AbstractPlot plot;
  protected AbstractData data;
  protected PlotDescription description;

  /** data may be null. */
  protected AbstractControlsPanel (AbstractPlot plot, AbstractData data) {
    // One preferences object is fetched by the first panel built and is shared by all panels.
    if (prefs == null) prefs = PanPreferences.getPrefs();
    this.plot = plot;
    this.data = data;
    // The plot must not be null; its description is the model that every widget reads and writes.
    description = plot.getDescription();
  }

  /** True only while this panel sits in a visible window. */
  protected boolean parentIsVisibleWindow() {
    Container top = getTopLevelAncestor();
    // False with no top-level ancestor, because null fails instanceof.
    return (top instanceof Window) && top.isVisible();
  }

  /** Drops the plot, data and description so the plot can be garbage collected. */
  public void flush() {
    plot = null;
    data = null;
    description = null;
  }

  // Widgets that write one description key each as the user changes them, and follow changes of
  // the key made elsewhere (the other of tab and palette, the Plot menu).

  /** Runs r whenever key changes in the description. */
  protected void follow (final String key, final Runnable r) {
    description.addPlotListener (new PlotListener() {
      // Every plot change reaches this listener; only events whose message equals key run r, and
      // none run once the panel is flushed.
      public void plotChanged (PlotEvent ev) { if (description != null && key.equals (ev.getMessage())) r.run(); }
    });
  }

  /** Shows the point of key in the fields x and y, formatted by f, whenever key changes. */
  protected void follow (final String key, final JTextField x, final JTextField y, final NumberFormat f) {
    follow (key, new Runnable() {
      public void run() {
        x.setText (f.format (description.getPoint2D (key).x));
        y.setText (f.format (description.getPoint2D (key).y));
      }
    });
  }

  /**
   * Selects the projection of the description in menu whenever it changes elsewhere, then runs
   * rebuild once the plot has taken it (later listeners are told first).
   */
  protected void followProjection (final ProjectionMenu menu, final Runnable rebuild) {
    follow ("llMapProjection", new Runnable() {
      public void run() {
        // When the menu already shows the projection, for example because the change came from
        // this menu, nothing is redone.
        if (menu.getSelectedItem().toString().equals (description.getString ("llMapProjection"))) return;
        menu.setSelectionByName (description.getString ("llMapProjection"));
        // The rebuild is deferred to a later event, and it is skipped if the panel was flushed in
        // the meantime.
        SwingUtilities.invokeLater (new Runnable() { public void run() { if (description != null) rebuild.run(); } });
      }
    });
  }

  /** A row of a label and a widget. */
  protected static QuickBox row (String label, Component c) {
    return QuickBox.createHorizontalBox (2, new Component[] {new JLabel (label), c, Box.createHorizontalGlue()});
  }

  /** Keeps c at its preferred size in a row. */
  protected static Component fixed (Component c) {
    // With the maximum equal to the preferred size, the box layout cannot stretch the widget.
    c.setMaximumSize (c.getPreferredSize());
    return c;
  }

  protected JCheckBox makeCheckBox (String text, final String key) {
    final JCheckBox cb = new JCheckBox (text, description.getBoolean (key));
    cb.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent ev) { description.setBoolean (key, cb.isSelected()); }
    });
    // setSelected fires no ActionEvent, so following a change does not write the key back.
    follow (key, new Runnable() { public void run() { cb.setSelected (description.getBoolean (key)); } });
    return (JCheckBox) fixed (cb);
  }

  /** A button showing the colour of key; a click chooses another. */
  protected JButton makeColorButton (final String key) {
    final JButton b = new JButton ("     ");
    b.setBackground (description.getColor (key));
    b.addActionListener (new ActionListener() {
      public void actionPerformed (ActionEvent ev) {
        Color c = JColorChooser.showDialog (b, "Choose a Color", description.getColor (key));
        // A null colour means the dialog was cancelled, so button and key stay as they were.
        if (c == null) return;
        b.setBackground (c);
        description.setColor (key, c);
      }
    });
    follow (key, new Runnable() { public void run() { b.setBackground (description.getColor (key)); } });
    return (JButton) fixed (b);
  }

  protected JSpinner makeSpinner (final String key, int min, int max) {
    // Clamped because SpinnerNumberModel rejects a start value outside [min, max]: a stored 12
    // with the range 0..10 starts at 10, and the key is not written until the user changes it.
    int v = Math.max (min, Math.min (max, description.getInt (key)));
    final JSpinner s = new JSpinner (new SpinnerNumberModel (v, min, max, 1));
    s.addChangeListener (new ChangeListener() {
      public void stateChanged (ChangeEvent ev) { description.setInt (key, ((Number)s.getValue()).intValue()); }
    });
    follow (key, new Runnable() { public void run() { s.setValue (description.getInt (key)); } });
    return (JSpinner) fixed (s);
  }

  /**
   * A menu of items for key. With byIndex the key holds the item index; otherwise a String item is
   * set as a string and any other item as an object. The item whose text matches the key's value
   * is selected first; none if no item matches.
   */
  protected JComboBox makeMenu (final JComboBox m, final String key, final boolean byIndex) {
    Runnable select = new Runnable() {
      public void run() {
        // Otherwise the search starts from -1, no selection, and the last item whose text equals
        // the value wins: with items "A" and "B" and the value "B", j becomes 1.
        int j = byIndex ? description.getInt (key) : -1;
        String now = String.valueOf (description.get (key));
        for (int i=0; i<m.getItemCount() && !byIndex; i++)
          if (m.getItemAt(i).toString().equals (now)) j = i;
        // Only a real change calls setSelectedIndex, so following the key fires no extra item
        // events.
        if (m.getSelectedIndex() != j) m.setSelectedIndex (j);
      }
    };
    // Runs before the item listener is added, so the first selection is not written back to the
    // description.
    select.run();
    follow (key, select);
    m.addItemListener (new ItemListener() {
      public void itemStateChanged (ItemEvent ev) {
        // Each change also fires a DESELECTED event for the old item, which is ignored.
        if (ev.getStateChange() != ItemEvent.SELECTED) return;
        Object item = m.getSelectedItem();
        if (byIndex) description.setInt (key, m.getSelectedIndex());
        else if (item instanceof String) description.setString (key, (String)item);
        else description.set (key, item);
      }
    });
    return (JComboBox) fixed (m);
  }

  /** A text field for a string key, applied on Enter or when it loses focus. */
  protected JTextField makeTextField (final String key, int columns) {
    final JTextField tf = new JTextField (description.getString (key), columns);
    final ActionListener al = new ActionListener() {
      public void actionPerformed (ActionEvent ev) {
        // Writes only changed text, so Enter or a focus loss with unchanged text makes no plot
        // change.
        if (description != null && !tf.getText().equals (description.getString (key)))
          description.setString (key, tf.getText());
      }
    };
    tf.addActionListener (al);
    tf.addFocusListener (new FocusAdapter() {
      // The event is passed as null; the listener does not read it.
      public void focusLost (FocusEvent ev) { al.actionPerformed (null); }
    });
    return (JTextField) fixed (tf);
  }
}
