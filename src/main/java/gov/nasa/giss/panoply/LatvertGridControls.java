/*
 * Builds the grid tab of a lat-vertical plot as one column of labelled rows. The vertical-axis
 * chooser talks directly to the LatvertData instead of a plot key. The inherited helpers build the
 * other rows from key names.
 */
package gov.nasa.giss.panoply;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;

/** Grid tab of a lat-vertical plot. */
public class LatvertGridControls extends AbstractControlsPanel implements PanConstants {

  LatvertGridControls (AbstractPlot plot, final LatvertData data) {
    super (plot, data);
    final JComboBox scheme = (JComboBox) fixed (new JComboBox (VERT_UNIT_NAMES));
    // The current scheme is selected before the listener is added, so this first selection does
    // not call back into the data.
    scheme.setSelectedItem (data.getVertAxisScheme());
    scheme.addItemListener (new ItemListener() {
      public void itemStateChanged (ItemEvent ev) {
        // A combo box fires a DESELECTED and a SELECTED event for each change, and only SELECTED
        // is acted on, so the scheme is set once.
        if (ev.getStateChange() == ItemEvent.SELECTED) data.setVertAxisScheme ((String)scheme.getSelectedItem());
      }
    });
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    setBorder (PanGlobals.STANDARD_BORDER);
    add (row ("Vertical Axis: ", scheme));
    add (row ("Direction: ", makeMenu (new JComboBox (ZONE_DIRECTION_NAMES), "lvZonalDirection", true)));
    add (row ("Grid Color: ", makeColorButton ("lvGridColor")));
    add (row ("Grid Opacity (%): ", makeSpinner ("lvGridOpacity", 0, 100)));
    add (row ("Vertical Labels Format: ", makeMenu (new JComboBox (SCALE_FORMATS), "lvVertFormat", false)));
    // Vertical glue takes the spare height, so the rows stay packed at the top of the Y_AXIS box.
    add (Box.createVerticalGlue());
    PanGlobals.reduceContainerFonts (this, 3);
  }
}
