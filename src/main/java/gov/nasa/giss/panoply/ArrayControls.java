/*
 * Panel for choosing what a plot draws. A top row holds the lon/lat plot type, the array
 * combination and an interpolate toggle, and below it are titled panels of slice choosers, one per
 * array. Combination and slice choices start tasks on the data, each given a progress handle from
 * the parent frame; plot type and interpolate go into the plot description. Plot type and
 * interpolate are mirrored between panel widgets and menu bar items through shared actions, each
 * guarded by a busy flag. Layout is manual: setSubpanelBounds centres the top row and splits the
 * width below it between the slice panels.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GCheckBoxMenuItem;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ArrayControls extends AbstractControlsPanel implements PanConstants {

  /**
   * Index 0 is built by the constructor; index 1 stays null until updateSlicePanel(1), and that
   * null picks the one-panel or two-column layout.
   */
  private JPanel[]         slicePanel = new JPanel[2];
  private Box              combinationBox;
  private JComboBox        plotTypeMenu;
  private JComboBox        combinationMenu;            // array combination choice
  private JCheckBox        interpolateCB;
  private PlotFrame        parent;
  private PanMenuBar       mbar;

  ArrayControls (PlotFrame frame, AbstractPlot plot, AbstractData data, PanMenuBar mbar) {
    super (plot, data);

    this.parent = frame;
    this.mbar   = mbar;

    // With no layout manager, children are placed only by setSubpanelBounds, which doLayout calls.
    setLayout (null);
    setBorder (PanGlobals.STANDARD_BORDER);
    setName ("array-controls");

    addCombinationPanel();
    // Runs before any slice panel is added, so it shrinks only the top row; each slice panel gets
    // its own reduction when built.
    PanGlobals.reduceContainerFonts (this, 3);
    addSlicePanel (0);
    setSubpanelBounds();
  }

  private void addCombinationPanel() {

    // For lon/lat data, set default lon/lat plot type from properties.

    if (data instanceof LonlatData) {
      PlotTypeAction plotTypeAction = new PlotTypeAction();

      // One action instance serves the combo box and both menu items, so a choice in either place
      // runs the same handler, which syncs the other.
      plotTypeMenu = new JComboBox (LONLAT_TYPE);
      plotTypeMenu.setAction (plotTypeAction);

      mbar.getItemByName ("plot-type-menu", "make-map").setAction   (plotTypeAction);
      mbar.getItemByName ("plot-type-menu", "make-zonal").setAction (plotTypeAction);

      // The stored plot type selects the combo entry and the menu item with the same text; a
      // missing menu item is ignored.
      String plotType = description.getString ("llPlotType");
      plotTypeMenu.setSelectedItem (plotType);

      try {
        mbar.getItemByText ("plot-type-menu", plotType).setSelected (true);
      } catch (Exception ex) {}
    }
    else {
      mbar.getItemByName ("plot-type-menu", "make-map").setEnabled(false);
      mbar.getItemByName ("plot-type-menu", "make-zonal").setEnabled(false);
      mbar.getMenuByName ("plot-type-menu").setEnabled(false);
    }

    // The full combination list is offered only when both arrays are present. With only the first
    // array, only the first combination is offered; with only the second, only the second, which
    // the data is then set to.
    if (data.getVariable(0) != null && data.getVariable(1) != null) {
      combinationMenu = new JComboBox (CombinationType.COMBINATIONS);
    }
    else if (data.getVariable(0) != null) {
      combinationMenu = new JComboBox ();
      combinationMenu.addItem (CombinationType.COMBINATIONS[0]);
    }
    else if (data.getVariable(1) != null) {
      combinationMenu = new JComboBox ();
      combinationMenu.addItem (CombinationType.COMBINATIONS[1]);
      // The item listener is attached only afterwards, so this lone second-array combination is
      // applied here directly.
      data.startSetCombinationTask (CombinationType.COMBINATIONS[1], parent.startProgress("Setting combination"));
    }
    combinationMenu.addItemListener (new ItemListener() {
      public void itemStateChanged (ItemEvent ev) {
        // Deselection events are skipped, so one change starts one task rather than two.
        if (ev.getStateChange() != ItemEvent.SELECTED) return;

        data.startSetCombinationTask ((CombinationType)combinationMenu.getSelectedItem(),
                                      parent.startProgress("Setting combination"));
      }
    });

    InterpolateAction interpolateAction = new InterpolateAction();
    mbar.getItemByName ("plot-menu", "interpolate").setAction (interpolateAction);

    interpolateCB = new JCheckBox ("Interpolate");
    interpolateCB.setAction (interpolateAction);
    interpolateCB.setSelected  (description.getBoolean("interpolate"));
    // Keeps the checkbox in step when the interpolate setting is changed elsewhere.
    follow ("interpolate", new Runnable() { public void run() { interpolateCB.setSelected (description.getBoolean ("interpolate")); } });
    interpolateCB.setToolTipText("Enable/disable interpolation");

    ((GCheckBoxMenuItem)mbar.getItemByName("plot-menu", "interpolate")).setSelected (interpolateCB.isSelected());

    combinationBox = Box.createHorizontalBox();
    combinationBox.add (new JLabel ("Plot "));
    if (plotTypeMenu != null) {
      combinationBox.add (plotTypeMenu);
      combinationBox.add (new JLabel (" of "));
    }
    combinationBox.add (combinationMenu);
    combinationBox.add (Box.createHorizontalStrut(3));
    combinationBox.add (interpolateCB);
    add (combinationBox);
  }

  private void addSlicePanel (final int vnum) {

    NcVariablePlottable var = data.getVariable (vnum);

    // Removes the old panel before rebuilding, so repeated updates for an array do not stack
    // panels.
    if (slicePanel[vnum] != null) this.remove (slicePanel[vnum]);
    slicePanel[vnum] = new JPanel();
    slicePanel[vnum].setLayout (new BoxLayout(slicePanel[vnum], BoxLayout.Y_AXIS));
    slicePanel[vnum].setName ("[slice panel "+vnum+"]");
    if (var == null) {
      slicePanel[vnum].setBorder (new TitledBorder ("Array "+(vnum+1)));
    }
    else {
      slicePanel[vnum].setBorder (new TitledBorder ("Array "+(vnum+1)+": "+var.getName()));
    }

    if (var == null) {
      JLabel label = new JLabel ("None selected");
      label.setAlignmentX (Component.LEFT_ALIGNMENT);
      slicePanel[vnum].add (label);
    }
    else if (var.getSlicers().length == 2) {
      JLabel label = new JLabel ("No additional dimensions");
      label.setAlignmentX (Component.LEFT_ALIGNMENT);
      slicePanel[vnum].add (label);
    }
    else {

      NcSliceChooser[] slicers = var.getSlicers();

      int nslicers = slicers.length;
      for (int i=0; i<nslicers; i++) {
        if (slicers[i] != null) {
          final NcSliceChooser smenu = slicers[i];
          smenu.setAlignmentX (Component.LEFT_ALIGNMENT);
          slicePanel[vnum].add (smenu);

          smenu.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent ev) {
              // Chooser events while the frame is not a visible window are ignored.
              if (!parentIsVisibleWindow()) return;

              int n = smenu.getSelectedIndex();
              // A chooser with no selection falls back to its first entry.
              if (n < 0) {
                n = 0;
                smenu.setSelectedIndex (n);
              }

              // vnum is final so each listener knows which array its chooser belongs to.
              data.startSetSliceTask (vnum, smenu, n,
                                      parent.startProgress("Setting slice"));
            }
          });
        }
      }
    }

    PanGlobals.reduceContainerFonts (slicePanel[vnum], 3);

    add (slicePanel[vnum]);
  }

  /**
   * Called when an array changes. The first time both arrays are present, the combination menu
   * grows from one entry to the full list, in list order. A menu that already holds more than one
   * item, or a plot with only one array, is left as it is.
   */
  public void updateSlicePanel (int vnum) {

    addSlicePanel (vnum);
    setSubpanelBounds();

    if (combinationMenu.getItemCount() > 1 || data.getVariable(0) == null || data.getVariable(1) == null) return;
    // Inserts each missing entry at its list position; if the menu holds only the second entry,
    // step 0 inserts the first before it, step 1 finds a match, and later steps append the rest.
    for (int i=0; i<CombinationType.COMBINATIONS.length; i++) {
      if (combinationMenu.getItemAt(i) != CombinationType.COMBINATIONS[i]) combinationMenu.insertItemAt (CombinationType.COMBINATIONS[i], i);
    }
    combinationMenu.setMinimumSize (combinationMenu.getPreferredSize());
    // If this differs from the current entry, the change fires the item listener, which starts a
    // combination task.
    combinationMenu.setSelectedItem (CombinationType.TWO_ARRAYS_DEFAULT);
    combinationMenu.revalidate();
    setSubpanelBounds();
  }

  public Dimension getPreferredSize() {
    Insets in = getInsets();
    Dimension psize = slicePanel[0].getPreferredSize();

    if (slicePanel[1] == null) {
      // Reserves two columns plus an 8 pixel gap even for one panel; with insets of 5 and a 150
      // wide panel, 5+300+8+5 gives 318. Height is the top row, a 3 pixel gap and the slice panel.
      int w = in.left + 2*psize.width + 8 + in.right;
      int h = in.top + combinationBox.getPreferredSize().height + 3
                                      + psize.height + in.bottom;
      return new Dimension (w, h);
    }
    else {
      Dimension n2size = slicePanel[1].getPreferredSize();
      int w = in.left + 2*Math.max(psize.width, n2size.width) + 8 + in.right;
      int h = in.top + combinationBox.getPreferredSize().height + 3
                                      + Math.max(psize.height, n2size.height) + in.bottom;
      return new Dimension (w, h);
    }
  }

  public void doLayout() {
    setSubpanelBounds();
    super.doLayout();
  }

  private void setSubpanelBounds() {
    Insets in = getInsets();

    int width = this.getWidth();
    int cwidth = combinationBox.getPreferredSize().width;
    int cheight = combinationBox.getPreferredSize().height;
    int sheight = in.top + cheight + 3;
    // Each column gets half the inner width less the 8 pixel gap; width 318 with insets of 5 gives
    // (318-10-8)/2 = 150.
    int swidth = (width - in.left - in.right - 8)/2;

    combinationBox.setBounds ((width-cwidth)/2, in.top, cwidth, cheight);

    if (slicePanel[1] == null) {
      // A lone panel is at least one column wide, grows toward its preferred width up to the full
      // inner width, and is centred.
      int psw = Math.max (swidth,
                          Math.min(width - in.left - in.right,
                                   slicePanel[0].getPreferredSize().width));
      slicePanel[0].setBounds ((width - psw)/2, sheight, psw,
                               slicePanel[0].getPreferredSize().height);
    }
    else {
      slicePanel[0].setBounds (in.left, sheight, swidth,
                               slicePanel[0].getPreferredSize().height);
      // The second column starts after the first column plus the 8 pixel gap.
      slicePanel[1].setBounds (in.left + swidth + 8, sheight, swidth,
                               slicePanel[1].getPreferredSize().height);
    }
  }

// INNER CLASSES ==========================================================================================

  class PlotTypeAction extends AbstractAction {
    boolean busy = false;

    PlotTypeAction () {
      super ("");
    }

    public void actionPerformed (ActionEvent ev) {
      if (!parentIsVisibleWindow()) return;

      // Setting the combo selection below fires the combo's action, which is this same action; the
      // busy flag makes that nested call return at once.
      if (busy) return;
      busy = true;

      Object source = ev.getSource();
      if (source instanceof JMenuItem) {
        String menuItemText = ((JMenuItem)source).getText();
        // A menu item labelled Map picks the map entry; any other menu item picks the zonal entry.
        if (menuItemText.equals ("Map"))
          plotTypeMenu.setSelectedItem (MENU_PROPERTIES.getString("make-map"));
        else
          plotTypeMenu.setSelectedItem (MENU_PROPERTIES.getString("make-zonal"));
      }
      String choice = (String)plotTypeMenu.getSelectedItem();

      mbar.getItemByName ("plot-type-menu", "make-map")
          .setSelected (choice.equals(MENU_PROPERTIES.getString("make-map")));
      mbar.getItemByName ("plot-type-menu", "make-zonal")
          .setSelected (choice.equals(MENU_PROPERTIES.getString("make-zonal")));

      // Saved under the same description key that addCombinationPanel reads at setup.
      description.setString ("llPlotType", plotTypeMenu.getSelectedItem().toString());

      busy = false;
    }
  }

  class InterpolateAction extends AbstractAction {
    boolean busy = false;

    InterpolateAction () {
      super ("Interpolate");
    }

    public void actionPerformed (ActionEvent ev) {
      if (!parentIsVisibleWindow()) return;

      if (busy) return;
      busy = true;

      Object source = ev.getSource();
      // The source is cast to AbstractButton, so this action must be attached only to buttons or
      // menu items.
      boolean selected = ((AbstractButton)source).isSelected();

      // A checkbox click updates the menu item and a menu click updates the checkbox, so both show
      // the same state.
      if (source instanceof JCheckBox) {
        ((GCheckBoxMenuItem)mbar.getMenuByName("plot-menu").getItemByName("interpolate")).setSelected (selected);
      }
      else if (source instanceof JCheckBoxMenuItem  ||  source instanceof GCheckBoxMenuItem) {
        interpolateCB.setSelected (selected);
      }

      description.setBoolean ("interpolate", selected);

      busy = false;
    }
  }

}
