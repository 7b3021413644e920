package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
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
      nc.addVariable("tas", DataType.FLOAT, "lat lon");
      nc.addVariableAttribute("tas", "long_name", "Surface temperature");
      nc.create();
      nc.write("tas", Array.factory(DataType.FLOAT, new int[] {3, 4}));
      nc.close();
      return f;
   }

   /** The last dataset listed in the navigator. */
   static NcNode lastDataset() {
      TreeModel m = DnvFrame.findFrame().tree.getModel();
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
      SwingUtilities.invokeAndWait(() -> {});
      assertTrue(dnv.cdlText.getText().contains("float tas(lat=3, lon=4)"));

      // Other names are not opened; a missing or non-netCDF .nc file throws.
      assertNull(PanGlobals.openFile(null, new File(tmp.getRoot(), "notes.txt")));
      try { PanGlobals.openFile(null, new File(tmp.getRoot(), "none.nc")); fail(); } catch (IOException expected) {}
      File bad = tmp.newFile("bad.nc");
      try (FileWriter w = new FileWriter(bad)) { w.write("not netCDF"); }
      try { PanGlobals.openFile(null, bad); fail(); } catch (IOException expected) {}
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
      SwingUtilities.invokeAndWait(() -> {
         prefs.setBoolean("gen_labelToolbarIcons", true);
         for (int i = 0; i < 2; i++) {
            boolean shown = prefs.getBoolean("DW_showCDL");
            assertEquals(shown, SwingUtilities.isDescendingFrom(dnv.cdlText, dnv));
            Object icon = toggle.getIcon();
            dnv.toolbar.clickButton(b.getString("toggle-layout"));
            assertEquals(!shown, prefs.getBoolean("DW_showCDL"));
            assertEquals(!shown, SwingUtilities.isDescendingFrom(dnv.cdlText, dnv));
            assertEquals(b.getString(shown ? "show-cdl" : "hide-cdl"), toggle.getText());
            assertNotSame(icon, toggle.getIcon());
         }
         prefs.setBoolean("gen_labelToolbarIcons", false);
         dnv.toolbar.update();
         assertNull(toggle.getText());
         prefs.setBoolean("gen_labelToolbarIcons", true);
         dnv.toolbar.update();
         assertNotNull(toggle.getText());
      });
   }
}
