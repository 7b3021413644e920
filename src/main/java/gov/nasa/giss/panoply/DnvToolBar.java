/*
 * Builds a non-floating toolbar with a create/combine button, a plot-target chooser, a filler
 * panel, and remove-one, remove-all and CDL-toggle buttons. Each button runs an Action passed in
 * by the caller and is stored in a table under its localized label. update runs at the end of the
 * constructor and again each time a new target is selected. It refreshes the target menu, swaps
 * the create button's icon and text depending on whether the new-plot target is chosen, and sets
 * icons and labels from the shared preferences. clickButton fires a button by that same label
 * string.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.ToolbarButton;
import gov.nasa.giss.gui.border.GLineBorder;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/** Toolbar for the DataNavigator frame. Supports:
*  -selection of a new plot target or list single plot,
*  -button to create a "new" plot or "combine" with current plot,
*  -buttons to remove one plot from the active target,
*    or remove ALL plots from active target,
*  -a spacer panel, and
*  -a button to toggle show/hide the CDL panel.
*/
public class DnvToolBar
   extends JToolBar
{

   /**
    * Icons are loaded once, when the class loads, from resources under this class's package;
    * plot.png marks a new plot and plot2.png marks combining with an existing one.
    */
   private static final ImageIcon CREATE_PLOT1_ICON= new ImageIcon(DnvToolBar.class.getResource("resources/gfx/dnvtoolbar/plot.png"));
   private static final ImageIcon CREATE_PLOT2_ICON= new ImageIcon(DnvToolBar.class.getResource("resources/gfx/dnvtoolbar/plot2.png"));
   private static final ImageIcon REMOVE_ONE_ICON  = new ImageIcon(DnvToolBar.class.getResource("resources/gfx/dnvtoolbar/clear.png"));
   private static final ImageIcon REMOVE_ALL_ICON  = new ImageIcon(DnvToolBar.class.getResource("resources/gfx/dnvtoolbar/clearall.png"));
   private static final ImageIcon HIDE_CDL_ICON    = new ImageIcon(DnvToolBar.class.getResource("resources/gfx/dnvtoolbar/hidecdl.png"));
   private static final ImageIcon SHOW_CDL_ICON    = new ImageIcon(DnvToolBar.class.getResource("resources/gfx/dnvtoolbar/showcdl.png"));

   /**
    * Labels are read once from the bundle and shared by all instances; several of them are also
    * the keys of buttonHash.
    */
   private static XmlPropertiesBundle dnvProperties
      = XmlPropertiesBundle.getBundle("gov.nasa.giss.panoply.resources.DnvFrame");
   private static String createPlotString = dnvProperties.getString("create-plot");
   private static String combinePlotString = dnvProperties.getString("combine-plot");
   private static String busyString = dnvProperties.getString("busy");
   private static String removeOneString = dnvProperties.getString("remove-one");
   private static String removeAllString = dnvProperties.getString("remove-all");
   private static String toggleLayoutString = dnvProperties.getString("toggle-layout");
   private static String showCdlString = dnvProperties.getString("show-cdl");
   private static String hideCdlString = dnvProperties.getString("hide-cdl");
   private static String newTargetString = dnvProperties.getString("target-new-plot");

   /**
    * Shared by all instances and fetched in the first constructor call that finds it null.
    */
   private static PanPreferences prefs;
      
   /**
    * Maps a label string to its ToolbarButton; it is a raw Hashtable, so each lookup needs a
    * JButton cast, and a name that is not a key gives null.
    */
   private Hashtable buttonHash= new Hashtable();
   private DnvTargetMenu targetMenu;
   
   public DnvToolBar(final Action createAction, final Action removeOneAction, final Action removeAllAction, final Action toggleLayoutAction) {
      super();
      setBorder(null);
      setFloatable(false);
      setBorder(new GLineBorder(Color.GRAY, 0, 0, 0, 1));
      if(prefs==null) prefs= PanPreferences.getPrefs();

      buttonHash.put(createPlotString, new ToolbarButton(
         CREATE_PLOT1_ICON, createPlotString, createAction, dnvProperties.getString("create-plot-tip")));

      buttonHash.put(removeOneString, new ToolbarButton(
         REMOVE_ONE_ICON, removeOneString, removeOneAction, dnvProperties.getString("remove-one-tip")));
      buttonHash.put(removeAllString, new ToolbarButton(
         REMOVE_ALL_ICON, removeAllString, removeAllAction, dnvProperties.getString("remove-all-tip")));
      buttonHash.put(toggleLayoutString, new ToolbarButton(
         HIDE_CDL_ICON, toggleLayoutString, toggleLayoutAction, dnvProperties.getString("toggle-layout-tip")));

      targetMenu = new DnvTargetMenu();
      // A combo box reports a change as a DESELECTED event for the old item and a SELECTED event
      // for the new one, so filtering on SELECTED runs update once per change.
      targetMenu.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) return;
            update();
         }
      });
      targetMenu.setToolTipText(dnvProperties.getString("target-tip"));

      add((JButton)buttonHash.get(createPlotString));
      add(targetMenu);
      // The empty panel fills the spare toolbar width, because update pins the target menu's
      // maximum size to its preferred size.
      add(new JPanel());
      add((JButton)buttonHash.get(removeOneString));
      add((JButton)buttonHash.get(removeAllString));
      add((JButton)buttonHash.get(toggleLayoutString));
      
      // Sets icons and labels from the current preferences and target before the toolbar is first
      // shown.
      update();
   }
   
   public void update() {
      targetMenu.update();
      // Pinning the maximum size stops the chooser from stretching when the toolbar is wider than
      // its contents.
      targetMenu.setMaximumSize(targetMenu.getPreferredSize());
      
      JButton createButton = (JButton)buttonHash.get(createPlotString);
      JButton toggleLayoutButton = (JButton)buttonHash.get(toggleLayoutString);
      
      // For example, if the new-plot target is selected the button shows plot.png; any other
      // target shows plot2.png.
      if(getTarget().equals(newTargetString))
         createButton.setIcon(CREATE_PLOT1_ICON);
      else
         createButton.setIcon(CREATE_PLOT2_ICON);

      // DW_showCDL true means the CDL panel is showing, so the button offers to hide it, and the
      // reverse.
      if(prefs.getBoolean("DW_showCDL"))
         toggleLayoutButton.setIcon(HIDE_CDL_ICON);
      else
         toggleLayoutButton.setIcon(SHOW_CDL_ICON);
         
      if(!prefs.getBoolean("gen_labelToolbarIcons")) {
         // With labels turned off, the text is cleared so only icons show; tooltips keep whatever
         // was last set.
         createButton.setText(null);
         ((JButton)buttonHash.get(removeOneString)).setText(null);
         ((JButton)buttonHash.get(removeAllString)).setText(null);
         toggleLayoutButton.setText(null);
      } else {
         // Text and tooltip follow the same target test as the icon, giving "create" for a new
         // plot and "combine" otherwise.
         if(getTarget().equals(newTargetString)) {
            createButton.setText(createPlotString);
            createButton.setToolTipText(dnvProperties.getString("create-plot-tip"));
         } else {
            createButton.setText(combinePlotString);
            createButton.setToolTipText(dnvProperties.getString("combine-plot-tip"));
         }
         ((JButton)buttonHash.get(removeOneString)).setText(removeOneString);
         ((JButton)buttonHash.get(removeAllString)).setText(removeAllString);
         if(prefs.getBoolean("DW_showCDL"))
            toggleLayoutButton.setText(hideCdlString);
         else
            toggleLayoutButton.setText(showCdlString);
      }
   }
   
   public String getTarget() {
      // The chooser's items are treated as strings; update compares this value with
      // newTargetString, so a target must be selected.
      return (String)targetMenu.getSelectedItem();
   }
   
   /** execute an action programmatically
   */
   public void clickButton(String buttonName) {
      ((JButton)buttonHash.get(buttonName)).doClick();
   }
}
