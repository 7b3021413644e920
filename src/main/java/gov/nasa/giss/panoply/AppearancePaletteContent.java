/*
 * Stacks collapsible sections for interpolation, colors, and units and scale, and adds a map
 * section only for lon/lat plots. Each section wraps controls built from the parent frame's plot
 * and data. Each section's expanded state lives in preferences: update reads the states into the
 * sections, and propertyChange writes one back whenever a section reports an expanded change.
 * Preferences are fetched once and shared by all instances through a static field.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.windoid.WindoidSection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

class AppearancePaletteContent extends JPanel implements PropertyChangeListener {

  private static PanPreferences prefs;

  private InterpolationControls2   interpolateControls;
  private ColorControls2           colorControls;
  private ScaleControls2           scaleControls;
  private MapControls2        mapControls;

  private WindoidSection         interpolateSection, colorsSection, scaleSection, mapSection;

  public AppearancePaletteContent (PlotFrame parent, PanMenuBar mbar) {
    super();

    if (prefs == null) prefs = PanPreferences.getPrefs();

    this.setBorder (null);
    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));

    AbstractPlot   plot = parent.getPlot();
    AbstractData   data = parent.getData();

    interpolateControls = new InterpolationControls2       (plot, data, mbar);
    colorControls       = new ColorControls2               (plot, mbar);
    scaleControls       = new ScaleControls2               (plot, data, mbar);

    interpolateSection  = new WindoidSection   ("Interpolation", interpolateControls);
    colorsSection       = new WindoidSection   ("Colors", colorControls);
    scaleSection        = new WindoidSection   ("Units and Scale", scaleControls);

    // Registering this panel lets expand and collapse changes reach propertyChange, which saves
    // them.
    interpolateSection.addPropertyChangeListener (this);
    colorsSection.addPropertyChangeListener (this);
    scaleSection.addPropertyChangeListener (this);

    add (interpolateSection);
    add (Box.createVerticalStrut(2));
    add (colorsSection);
    add (Box.createVerticalStrut(2));
    add (scaleSection);

    if (plot instanceof LonlatPlot) {
      mapControls = new MapControls2 ((LonlatPlot)plot, (LonlatData)data);
      mapSection  = new WindoidSection  ("Map", mapControls);
      mapSection.addPropertyChangeListener (this);

      add (Box.createVerticalStrut(2));
      add (mapSection);
    }

    // Applies the stored expanded states before first display; mapSection must already be set
    // here, since update skips it only when it is null.
    update();
  }

  public void update() {
    interpolateSection.setExpanded (prefs.getBoolean ("appearWindoid_interpolate"));
    colorsSection.setExpanded (prefs.getBoolean ("appearWindoid_colors"));
    scaleSection.setExpanded (prefs.getBoolean ("appearWindoid_scale"));
    if (mapSection != null) mapSection.setExpanded (prefs.getBoolean ("appearWindoid_llmap"));
  }

  public void propertyChange (PropertyChangeEvent ev) {
    Object source = ev.getSource();
    if (source == null) return;

    String prop = ev.getPropertyName();
    // Other property changes from the sections are ignored; only expanded toggles are saved.
    if (!prop.equals ("expanded")) return;

    // The new value is cast to Boolean, so an expanded event must carry a Boolean.
    boolean newval = ((Boolean)ev.getNewValue()).booleanValue();

    // Sources are matched by identity; without a map section mapSection is null, and the non-null
    // source never matches that branch.
    if (source == interpolateSection)
      prefs.setBoolean ("appearWindoid_interpolate", newval);
    else if (source == colorsSection)
      prefs.setBoolean ("appearWindoid_colors", newval);
    else if (source == scaleSection)
      prefs.setBoolean ("appearWindoid_scale", newval);
    else if (source == mapSection)
      prefs.setBoolean ("appearWindoid_llmap", newval);
  }

}
