/*
 * Builds the panel that picks a map projection, its center and, for the regional map, the width
 * and height of the shown area, and writes those choices into the shared description and the plot
 * data. The constructor fills the menu and fields from the description, lays out the rows, and
 * wires listeners so that losing focus or pressing Enter in any field runs handleLonlat, which
 * clamps the fields, parses them and stores them. update rebuilds the rows whenever the projection
 * changes: the size row appears only for the regional map, and a parameter row only when the
 * plot's projection reports parameters. The menu handler and handleLonlat return early unless
 * parentIsVisibleWindow holds, so those edits are not stored while the panel is hidden.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.mapping.proj.ProjectionBooleanParameter;
import gov.nasa.giss.mapping.proj.ProjectionDoubleParameter;
import gov.nasa.giss.mapping.proj.ProjectionExtraParameter;
import gov.nasa.giss.mapping.proj.ProjectionFactory;
import gov.nasa.giss.text.DoubleDocument;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**  MapProjectionControls : control panel for projection options, called if a LonlatPlot is present.
 *<p>This  panel allows selection of a map projection,
 *specification of the central lon, lat position of the projection,
 *and supports "regional" maps.
 */
public class MapProjectionControls extends AbstractControlsPanel
implements PanConstants {

/**
 * NFORMAT2 formats centers and sizes, and NFORMAT3 formats projection parameters. Both are shared
 * by all instances, and write the decimal point that Double.parseDouble reads in any locale.
 */
private static NumberFormat NFORMAT2 = NumberFormat.getNumberInstance(Locale.US);
private static NumberFormat NFORMAT3 = NumberFormat.getNumberInstance(Locale.US);
static {
  // With zero minimum fraction digits, trailing zeros are dropped: NFORMAT2 shows 10.0 as 10 and
  // 12.3456 as 12.35.
  NFORMAT2.setMinimumFractionDigits(0);
  NFORMAT2.setMaximumFractionDigits(2);
  NFORMAT3.setMinimumFractionDigits(0);
  NFORMAT3.setMaximumFractionDigits(3);
}

private final JLabel projectionLABEL = new JLabel("Projection: ");
/**
 * These are the smallest regional height and width in degrees. validateRegional raises smaller
 * values to them, and canZoomIn compares against them.
 */
private static final double MIN_HEIGHT = 5d;
private static final double MIN_WIDTH = 10d;

private QuickBox projCenterBox;
private QuickBox regSizeBox;
private QuickBox paramBox;
private ProjectionMenu projectionMenu;
private JTextField copLonTF;
private JTextField copLatTF;
private JTextField regWidthTF;
private JTextField regHeightTF;
/**
 * True while the regional map is selected. Only update sets it, and the zoom, edge, zoom-test and
 * store paths use it to choose or refuse their work.
 */
private boolean isRegional = false;

public MapProjectionControls (LonlatPlot plot, LonlatData data) {
  super (plot, data);
  setName ("lonlat-projection-controls");

  projectionMenu = new ProjectionMenu(true, true);
  // The menu entry is selected before any listener is attached, so this first choice neither
  // writes back nor rebuilds; the update call below builds the rows once.
  projectionMenu.setSelectionByName (description.getString ("llMapProjection"));

  // The fields start with the raw double text of the stored values, such as 0.0, and are
  // reformatted with NFORMAT2 only when validation runs.
  copLonTF = new JTextField (new DoubleDocument(), (description.getPoint2D ("llMapCenter").x + ""), 5);
  copLatTF = new JTextField (new DoubleDocument(), (description.getPoint2D ("llMapCenter").y + ""), 5);
  projCenterBox = QuickBox.createHorizontalBox (2, new Component[] {
    new JLabel ("Center on: "), copLonTF, new JLabel ("°E, "), copLatTF, new JLabel ("°N")
  });

  regWidthTF = new JTextField (new DoubleDocument(), (description.getPoint2D ("llRegional_size").x + ""), 6);
  regHeightTF = new JTextField (new DoubleDocument(), (description.getPoint2D ("llRegional_size").y + ""), 6);
  regSizeBox = QuickBox.createHorizontalBox (2, new Component[] {
    new JLabel ("Width: "), regWidthTF, new JLabel ("°, Height: "), regHeightTF, new JLabel ("°")
  });

  setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
  add (QuickBox.createHorizontalBox (2, new Component[] {projectionLABEL, projectionMenu}));
  add (Box.createVerticalStrut (3));
  add (projCenterBox);
  add (Box.createVerticalStrut (3));

  PanGlobals.reduceContainerFonts (this, 3);
  // regSizeBox is not yet a child of the panel, so its fonts are reduced separately; update adds
  // it when the regional map is chosen.
  PanGlobals.reduceContainerFonts (regSizeBox, 3);

  // The handleLonlat call inside update does nothing until the panel sits in a visible window.
  update();

  // listen to menu
  projectionMenu.addItemListener (new ItemListener() {
    @Override
    public void itemStateChanged (ItemEvent e) {
      if (!parentIsVisibleWindow()) { return; }
      if (e.getStateChange() != ItemEvent.SELECTED) { return; }	// don't fire twice on selection
      // A selection that follows the description (below) is not written back.
      if (e.getItem().toString().equals (description.getString ("llMapProjection"))) { return; }
      // The chosen name goes into the description, and update rebuilds the rows for it.
      description.setString ("llMapProjection", ((JComboBox)e.getSource()).getSelectedItem().toString());
      update();
    }
  });

  // Both handlers go through handleLonlat, so an edit to any one field validates and stores the
  // whole center, and the size too when regional, not just the edited field.
  FocusListener ehandler0 = new FocusListener() {
    @Override
    public void focusLost(FocusEvent e) {
      handleLonlat();
    }
    @Override
    public void focusGained(FocusEvent e) { }
  };

  ActionListener ehandler1 = new ActionListener () {
    @Override
    public void actionPerformed(ActionEvent e) {
      handleLonlat();
    }
  };

  copLonTF.addFocusListener (ehandler0);
  copLatTF.addFocusListener (ehandler0);
  copLonTF.addActionListener (ehandler1);
  copLatTF.addActionListener (ehandler1);
  regWidthTF.addFocusListener (ehandler0);
  regHeightTF.addFocusListener (ehandler0);
  regWidthTF.addActionListener (ehandler1);
  regHeightTF.addActionListener (ehandler1);

  // The menu, the center and the size follow the description, as set here or in the palette.
  followProjection (projectionMenu, new Runnable() { public void run() { update(); } });
  follow ("llMapCenter", copLonTF, copLatTF, NFORMAT2);
  follow ("llRegional_size", regWidthTF, regHeightTF, NFORMAT2);
}

/**
 * The old parameter row is dropped first, so at most one is shown. The regional map always allows
 * latitude editing; other projections allow it only when ProjectionFactory reports them as
 * azimuthal. A disabled latitude field is still read and stored by handleLonlat.
 */
public void update() {
  removeParamBox();
  final String tag = projectionMenu.getSelectedItem().toString();
  isRegional = tag.equals (REGIONAL_MAP);
  if (isRegional) {
    // This guard keeps the size row from being added twice when update runs again with the
    // regional map still chosen.
    if (!isAncestorOf (regSizeBox)) {
      add (regSizeBox);
    }
    copLatTF.setEnabled (true);
  } else {
    remove (regSizeBox);
    copLatTF.setEnabled (ProjectionFactory.isAzimuthal (tag));
    if (((LonlatPlot)plot).getProjection().getParameterCount() > 0) {
      addParamBox();
    }
  }
  handleLonlat();
  // Validating the top-level window lays out the rows just added or removed; before the panel has
  // a window, there is nothing to lay out.
  if (getTopLevelAncestor() != null) {
    invalidate();
    getTopLevelAncestor().validate();
  }
}

/**
 * Builds one row for the projection parameter at index 1: a numeric field with a Reset button for
 * a double parameter, or a checkbox for a boolean one. A failing lookup, a null parameter or any
 * other type adds no row.
 */
private void addParamBox() {
  ProjectionExtraParameter p = null;
  try {
    p = ((LonlatPlot)plot).getProjection().getParameter (1);
  } catch (Exception e) {
    System.out.println ("ERROR: addParamBox : " + e.toString());
    return;
  }
  if (p == null) return;
  paramBox = null;
  if (p instanceof ProjectionDoubleParameter) {
    final ProjectionDoubleParameter dparam = (ProjectionDoubleParameter) p;

    // The listeners capture this field and dparam, so each row edits the parameter it was built
    // for.
    final JTextField param1TF = new JTextField (new DoubleDocument(), NFORMAT3.format (dparam.getValue()), 6);
    final JButton button = new JButton ("Reset");

    FocusListener ehandler0 = new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
        handleDoubleParam (param1TF, dparam);
      }
      @Override
      public void focusGained(FocusEvent e) { }
    };

    ActionListener ehandler1 = new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent e) {
        handleDoubleParam (param1TF, dparam);
      }
    };

    ActionListener ehandlerRESET = new ActionListener () {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Reset writes the default into the field and stores it through the same path as a typed
        // value.
        param1TF.setText (NFORMAT3.format(dparam.getDefault()));
        handleDoubleParam (param1TF, dparam);
      }
    };

    param1TF.addFocusListener (ehandler0);
    param1TF.addFocusListener (ehandler0);
    param1TF.addActionListener (ehandler1);
    param1TF.addActionListener (ehandler1);
    button.addActionListener (ehandlerRESET);

    // Without units, the label after the field is only spacing, so the row keeps the same shape.
    if (p.getUnits() == null) {
      paramBox = QuickBox.createHorizontalBox (2, new Component[] {
				new JLabel (p.getName() + ": "),
				param1TF,
				new JLabel ("  "),
				button });
    } else {
      paramBox = QuickBox.createHorizontalBox (2, new Component[] {
				new JLabel (p.getName() + ": "),
				param1TF,
				new JLabel (p.getUnits() + "  "),
				button });
    }

  } else if (p instanceof ProjectionBooleanParameter) {
    final ProjectionBooleanParameter bparam = (ProjectionBooleanParameter) p;
    final JCheckBox param1CB = new JCheckBox (p.getName(), bparam.isSelected());

    // Every state change, whether checked or unchecked, is copied to the parameter.
    param1CB.addItemListener (new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
	handleBooleanParam (param1CB, bparam);
      }
    });
    paramBox = QuickBox.createHorizontalBox (2, new Component[] {
	param1CB });
  }
  if (paramBox != null) {
    add (paramBox);
    PanGlobals.reduceContainerFonts (paramBox, 3);
  }
}

/**
 * Parses the field, hands the value to the parameter and repaints the plot. If parsing or setValue
 * throws, for example on an emptied field, the field is refilled with the parameter's current
 * value.
 */
private void handleDoubleParam (JTextField textField, ProjectionDoubleParameter param) {
  double value = Double.NaN;
  try {
    value = Double.parseDouble (textField.getText());
    param.setValue (value);
    ((LonlatPlot)plot).forceRepaint ();
  } catch (Exception ee) {
    System.out.println ("WARNING: handleDoubleParam : " + ee.toString());
    textField.setText (NFORMAT3.format (param.getValue()));
  }
}

/**
 * A failure here is only logged, so the checkbox can end up differing from the parameter.
 */
private void handleBooleanParam (JCheckBox checkBox, ProjectionBooleanParameter param) {
  try {
    final boolean selected = checkBox.isSelected();
    param.setSelected (selected);
    ((LonlatPlot)plot).forceRepaint ();
  } catch (Exception ee) {
    System.out.println ("WARNING: handleBooleanParam : " + ee.toString());
  }
}

private void removeParamBox() {
  // The row is removed only while it is in the panel; otherwise paramBox keeps its reference until
  // addParamBox replaces it.
  if (paramBox != null && isAncestorOf(paramBox)) {
    remove (paramBox);
    paramBox = null;
  }
}

/** Forces the provided lon, lat to serve as the center-of-projection.
 */
public void setCenter (double lon, double lat) {
  // The center passes through handleLonlat, so it is clamped like a typed value: a latitude of 95
  // is stored as 90.
  copLonTF.setText (NFORMAT2.format (lon));
  copLatTF.setText (NFORMAT2.format (lat));
  handleLonlat();
}

/** Regional zoom
 */
public void zoom (double factor, double lon, double lat) {
  // Recenters on lon, lat and scales the size by factor, capped at 360 by 180; with factor 0.5, a
  // 100 by 60 region becomes 50 by 30. validateRegional then undoes any shrink below the minimums:
  // 0.5 on 15 by 8 gives 7.5 by 4, which is stored as 10 by 5.
  if (!isRegional) { return; }

  copLonTF.setText (NFORMAT2.format (lon));
  copLatTF.setText (NFORMAT2.format (lat));
  try {
    final double width = Double.parseDouble (regWidthTF.getText());
    final double height = Double.parseDouble (regHeightTF.getText());
    final double newWidth = Math.min(factor * width, 360d);
    final double newHeight = Math.min(factor * height, 180d);
    regWidthTF.setText (NFORMAT2.format (newWidth));
    regHeightTF.setText (NFORMAT2.format (newHeight));
  } catch (Exception e) { }
  handleLonlat();
}

/** Set the regional map definition directly.
 */
public void setRegionalEdges (double west, double north, double east, double south) {
  if (!isRegional) { return; }

  // The center is the midpoint of the edges and the size is their span: west -20, east 40, north
  // 60 and south 30 give center 10, 45 and size 60 by 30. Spans are only capped here, so a west
  // edge east of the east edge gives a negative width, which validateRegional raises to 10.
  final double lon = 0.5d * (west + east);
  final double lat = 0.5d * (north + south);
  final double width = Math.min(east - west, 360d);
  final double height = Math.min(north - south, 180d);
  copLonTF.setText (NFORMAT2.format (lon));
  copLatTF.setText (NFORMAT2.format (lat));
  regWidthTF.setText (NFORMAT2.format (width));
  regHeightTF.setText (NFORMAT2.format (height));
  handleLonlat();
}

/**
 * Validation leaves every field holding NFORMAT2 text of a number under 1000 in size, which has no
 * grouping comma, so the parses below read it back. For the regional map, the edges are the center
 * minus and plus half the size: center 10, 45 with size 60 by 30 gives west -20, north 60, east 40
 * and south 30. Other projections store only the center.
 */
private void handleLonlat() {
  if (!parentIsVisibleWindow()) { return; }
  if (isRegional) {
    validateRegional();
    validateCOP();
    try {
      final double lon = Double.parseDouble (copLonTF.getText());
      final double lat = Double.parseDouble (copLatTF.getText());
      final double width = Double.parseDouble (regWidthTF.getText());
      final double height = Double.parseDouble (regHeightTF.getText());
      ((LonlatData)data).setRegionalEdges (lon - 0.5d*width, lat + 0.5d*height, lon + 0.5d*width, lat - 0.5d*height);
      description.setPoint2D ("llRegional_size", width, height);
      description.setPoint2D ("llMapCenter", lon, lat);
    } catch (Exception e) {
      System.err.println ("ERROR: Bad lon, lat, width or height value");
    }
  } else {
    validateCOP();
    try {
      final double lon = Double.parseDouble (copLonTF.getText());
      final double lat = Double.parseDouble (copLatTF.getText());
      description.setPoint2D ("llMapCenter", lon, lat);
    } catch (Exception e) {
      System.err.println ("ERROR: Bad lon or lat value");
    }
  }
}

/** Read and update the center-of-projection text fields.
 */
private void validateCOP () {
  try {
    // Longitude is wrapped into [-180, 180]. For example, 190 becomes -170 and -540 becomes -180.
    // The remainder is exact (adding 0 turns -0 into 0); that of an infinite value is NaN, which is
    // bad text like any other.
    double lon = Double.parseDouble (copLonTF.getText()) % 360d + 0d;
    if (Double.isNaN (lon)) { throw new NumberFormatException (copLonTF.getText()); }
    // After the remainder, lon lies in (-360, 360), so each loop runs at most once, and both 180
    // and -180 are kept.
    while (lon > 180d) { lon -= 360d; }
    while (lon < -180d) { lon += 360d; }
    copLonTF.setText (NFORMAT2.format (lon));
  } catch (Exception e) {
    copLonTF.setText (NFORMAT2.format (0d));
  }
  try {
    double lat = Double.parseDouble (copLatTF.getText());
    // Latitude is clamped to [-90, 90], so 100 becomes 90; unreadable text in either field becomes
    // 0.
    lat = Math.max(Math.min(lat, 90d), -90d);
    copLatTF.setText (NFORMAT2.format (lat));
  } catch (Exception e) {
    copLatTF.setText (NFORMAT2.format (0d));
  }
}

/** Read and update the regional height and width text fields.
 */
private void validateRegional () {
  try {
    // Width is clamped to [10, 360] and height to [5, 180], so 400 becomes 360 and 2 becomes 5;
    // unreadable text becomes 180 or 90.
    double width = Math.min (Math.max (Double.parseDouble (regWidthTF.getText()), MIN_WIDTH), 360d);
    regWidthTF.setText (NFORMAT2.format (width));
  } catch (Exception e) {
    regWidthTF.setText (NFORMAT2.format (180d));
  }
  try {
    double height = Math.min (Math.max (Double.parseDouble (regHeightTF.getText()), MIN_HEIGHT), 180d);
    regHeightTF.setText (NFORMAT2.format (height));
  } catch (Exception e) {
    regHeightTF.setText (NFORMAT2.format (90d));
  }
}

/**
 * Zooming in stays possible while either size is above its minimum: 10 by 20 still allows it,
 * because 20 > 5. Unreadable text or a non-regional map gives false.
 */
public boolean canZoomIn () {
  if (!isRegional) { return false; }
  try {
    double height = Double.parseDouble (regHeightTF.getText());
    double width = Double.parseDouble (regWidthTF.getText());
    if (width > MIN_WIDTH || height > MIN_HEIGHT) {
      return true;
    }
  } catch (Exception e) { }
  return false;
}

/**
 * Zooming out stays possible while either size is below the whole globe of 360 by 180.
 */
public boolean canZoomOut () {
  if (!isRegional) { return false; }
  try {
    double height = Double.parseDouble (regHeightTF.getText());
    double width = Double.parseDouble (regWidthTF.getText());
    if (width < 360d || height < 180d) {
      return true;
    }
  } catch (Exception e) { }
  return false;
}

}
