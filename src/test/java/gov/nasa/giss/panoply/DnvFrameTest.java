/*
 * Drives the dataset navigator: opening a small netCDF file adds a dataset node with its variable
 * and CDL, and bad files add nothing. It also checks the toolbar button that shows or hides the
 * CDL and follows the label preference. The target menu must follow plot titles and closed plots,
 * and its rows must still render with no check box icon. The tests share the single navigator
 * frame from DnvFrame.findFrame and the user preferences, so each puts back what it changes.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

public class DnvFrameTest {
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   /** Writes a small dataset: tas(lat=3, lon=4) with a long name. */
   static File writeNc(File f) throws Exception {
      NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(f.getPath(), false);
      nc.addDimension("lat", 3);
      nc.addDimension("lon", 4);
      // Dimensions are named in one space-separated string, in array order.
      nc.addVariable("tas", DataType.FLOAT, "lat lon");
      nc.addVariableAttribute("tas", "long_name", "Surface temperature");
      nc.create();
      // An array created with just a shape holds zeros; only the header matters here.
      nc.write("tas", Array.factory(DataType.FLOAT, new int[] {3, 4}));
      nc.close();
      return f;
   }

   /** The last dataset listed in the navigator. */
   static NcNode lastDataset() {
      TreeModel m = DnvFrame.findFrame().tree.getModel();
      // Datasets are the root's children, and the most recently opened one is last.
      return (NcNode) m.getChild(m.getRoot(), m.getChildCount(m.getRoot()) - 1);
   }

   @Test
   public void openFileListsDatasetVariablesAndCdl() throws Exception {
      File f = writeNc(new File(tmp.getRoot(), "model.nc"));
      assertNotNull(PanGlobals.openFile(null, f));
      DnvFrame dnv = DnvFrame.findFrame();
      assertTrue(dnv.isVisible());
      NcNode ds = lastDataset();
      assertEquals("model.nc", ds.getName());
      assertEquals(1, ds.getChildCount());
      NcNode v = (NcNode) ds.getChildren()[0];
      assertEquals("tas", v.getName());
      assertEquals("Surface temperature", v.getLongName());
      assertEquals("(lat, lon)", v.getDetail());
      // An empty runnable waits until queued events, including the CDL text update, have run.
      SwingUtilities.invokeAndWait(() -> {});
      assertTrue(dnv.cdlText.getText().contains("float tas(lat=3, lon=4)"));

      // Other names are not opened; a missing or non-netCDF .nc file throws.
      assertNull(PanGlobals.openFile(null, new File(tmp.getRoot(), "notes.txt")));
      try { PanGlobals.openFile(null, new File(tmp.getRoot(), "none.nc")); fail(); } catch (IOException expected) {}
      File bad = tmp.newFile("bad.nc");
      try (FileWriter w = new FileWriter(bad)) { w.write("not netCDF"); }
      try { PanGlobals.openFile(null, bad); fail(); } catch (IOException expected) {}
      // The failed opens left the navigator's last dataset unchanged.
      assertSame(ds, lastDataset());
   }

   @Test
   public void cdlToggleShowsAndHidesHeaderAndButtonFollows() throws Exception {
      final DnvFrame dnv = DnvFrame.findFrame();
      final PanPreferences prefs = PanPreferences.getPrefs();
      final XmlPropertiesBundle b = XmlPropertiesBundle.getBundle("gov.nasa.giss.panoply.resources.DnvFrame");
      JButton button = null;
      for (Component c : dnv.toolbar.getComponents())
         if (c instanceof JButton && b.getString("toggle-layout-tip").equals(((JButton) c).getToolTipText())) button = (JButton) c;
      final JButton toggle = button;
      // Every step runs on the event thread, so each click takes effect before the asserts after
      // it.
      SwingUtilities.invokeAndWait(() -> {
         prefs.setBoolean("gen_labelToolbarIcons", true);
         // Two clicks flip the CDL view there and back, leaving the preference as it was.
         for (int i = 0; i < 2; i++) {
            boolean shown = prefs.getBoolean("DW_showCDL");
            assertEquals(shown, SwingUtilities.isDescendingFrom(dnv.cdlText, dnv));
            Object icon = toggle.getIcon();
            dnv.toolbar.clickButton(b.getString("toggle-layout"));
            assertEquals(!shown, prefs.getBoolean("DW_showCDL"));
            assertEquals(!shown, SwingUtilities.isDescendingFrom(dnv.cdlText, dnv));
            // The label names the next action: show when the CDL was hidden before the click.
            assertEquals(b.getString(shown ? "show-cdl" : "hide-cdl"), toggle.getText());
            assertNotSame(icon, toggle.getIcon());
         }
         prefs.setBoolean("gen_labelToolbarIcons", false);
         dnv.toolbar.update();
         // With labels off, the button shows only its icon and has no text.
         assertNull(toggle.getText());
         prefs.setBoolean("gen_labelToolbarIcons", true);
         dnv.toolbar.update();
         assertNotNull(toggle.getText());
      });
   }

   /** The navigator's plot target menu, after two lon-lat plots of ModelFixture's b are made. */
   @Test
   public void targetMenuFollowsRenamedAndClosedPlots() throws Exception {
      final DnvFrame dnv = DnvFrame.findFrame();
      final PlotFrame[] f = new PlotFrame[2];
      SwingUtilities.invokeAndWait(() -> {
         try {
            // Two plots of the same variable. The second gets the "(2)" suffix the menu lists.
            for (int i = 0; i < 2; i++) f[i] = new PlotFrame(PlotType.LON_LAT_TYPE, ModelFixture.var("b", 1, 0));
         } catch (Exception e) { throw new RuntimeException(e); }
      });
      try {
         SwingUtilities.invokeAndWait(() -> {
            DnvTargetMenu menu = null;
            for (Component c : dnv.toolbar.getComponents()) if (c instanceof DnvTargetMenu) menu = (DnvTargetMenu) c;
            // Item 0 is the new-plot choice, whatever plots exist.
            Object fresh = menu.getItemAt(0);
            f[0].setTitle("a");  // sorts before "b in model (2)", which moves down: listed once
            Object[] items = new Object[menu.getItemCount()];
            for (int i = 0; i < items.length; i++) items[i] = menu.getItemAt(i);
            assertEquals(Arrays.asList(fresh, "a", "b in model (2)"), Arrays.asList(items));
            menu.setSelectedItem("b in model (2)");
            f[1].close();  // the target is gone: a new plot, not the neighbour
            // Closing the selected target moves the selection back to item 0.
            assertEquals(0, menu.getSelectedIndex());
         });
      } finally {
         // Removes both plots even when an assert fails, so later tests see no plots.
         SwingUtilities.invokeAndWait(() -> dnv.removeAllPlots());
      }
   }

   /** A look and feel without a check box menu icon: popup rows are measured and painted. */
   @Test
   public void targetMenuRowsWithoutCheckIcon() throws Exception {
      // checkIcon is static, so it is read and set with a null instance.
      Field icon = DnvTargetMenu.class.getDeclaredField("checkIcon");
      icon.setAccessible(true);
      // The renderer component is built while the icon is still present. The icon is cleared only
      // for measuring and painting.
      Component row = new DnvTargetMenu().getRenderer().getListCellRendererComponent(new JList(), "b in model", 1, false, false);
      Object saved = icon.get(null);
      icon.set(null, null);
      try {
         row.setSize(row.getPreferredSize());
         row.paint(new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
      } finally {
         // Restores the icon for the other tests in this JVM.
         icon.set(null, saved);
      }
   }
}
