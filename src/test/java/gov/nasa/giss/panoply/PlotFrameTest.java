/*
 * Drives the dataset navigator and its plot windows end to end: plots.nc is written and opened
 * once, and each test selects variables in the tree, presses Create, answers the option dialogs
 * and inspects the resulting PlotFrame, its data and its controls. The helpers keep the test
 * thread and the Swing event thread in step: actions are queued on the event thread, sync waits
 * for queued work, and waitFor polls until a state caused by background work appears. removeAll
 * closes every plot after each test, so PlotFrame.getList() starts empty and a new window can be
 * found by comparing list lengths.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
 * Plot windows made through the navigator from plots.nc: t(time,lev,lat,lon) = 100 time + 10 lev
 * + lat, u(lev,lat) = 10 lev + lat, z(time,lat), and p(time), q(time,lev) that no plot fits
 * (indices in file order).
 */
public class PlotFrameTest {

   /**
    * The one navigator shared by every test.
    */
   static DnvFrame dnv;

   @BeforeClass
   public static void writeAndOpen() throws Exception {
      File dir = Files.createTempDirectory("plots").toFile();
      // The property is set only when still null, so an earlier fixture's preferences file is
      // kept.
      if (System.getProperty("geodata.prefs") == null)
         System.setProperty("geodata.prefs", new File(dir, "prefs.xml").getPath());
      File f = new File(dir, "plots.nc");
      NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
      w.addGlobalAttribute("Conventions", "CF-1.0");
      Dimension[] d = {w.addDimension("time", 2), w.addDimension("lev", 3), w.addDimension("lat", 4), w.addDimension("lon", 8)};
      String[] units = {"days since 2000-01-01", "hPa", "degrees_north", "degrees_east"};
      for (int i = 0; i < 4; i++) {
         // Each coordinate variable is named after its dimension and carries its units.
         w.addVariable(d[i].getName(), DataType.DOUBLE, new Dimension[] {d[i]});
         w.addVariableAttribute(d[i].getName(), "units", units[i]);
      }
      w.addVariable("t", DataType.DOUBLE, d);
      w.addVariable("u", DataType.DOUBLE, new Dimension[] {d[1], d[2]});
      w.addVariable("z", DataType.DOUBLE, new Dimension[] {d[0], d[2]});
      w.addVariable("p", DataType.DOUBLE, new Dimension[] {d[0]});
      w.addVariable("q", DataType.DOUBLE, new Dimension[] {d[0], d[1]});
      w.create();
      w.write("time", Array.factory(new double[] {0, 31}));
      w.write("lev", Array.factory(new double[] {100, 500, 1000}));
      w.write("lat", Array.factory(new double[] {-67.5, -22.5, 22.5, 67.5}));
      w.write("lon", Array.factory(new double[] {0, 45, 90, 135, 180, 225, 270, 315}));
      double[][][][] t = new double[2][3][4][8];
      double[][] u = new double[3][4], z = new double[2][4];
      // u and z are rewritten on every pass through the outer loops with the same values; t does
      // not vary with longitude.
      for (int i = 0; i < 2; i++)
         for (int k = 0; k < 3; k++)
            for (int j = 0; j < 4; j++) {
               u[k][j] = 10*k + j;
               z[i][j] = 10*i + j;
               for (int l = 0; l < 8; l++) t[i][k][j][l] = 100*i + 10*k + j;
            }
      w.write("t", Array.factory(t));
      w.write("u", Array.factory(u));
      w.write("z", Array.factory(z));
      // p and q stay all zero; they exist only for the refusal test.
      w.write("p", Array.factory(new double[2]));
      w.write("q", Array.factory(new double[2][3]));
      w.close();
      dnv = DnvFrame.findFrame();
      dnv.addDataset(f, true);
   }

   @After
   public void removeAll() throws Exception {
      // invokeAndWait, so every window is gone before the next test starts.
      SwingUtilities.invokeAndWait(() -> dnv.removeAllPlots());
   }

   /** Selects variable name and presses Create/Combine; kind answers the choice dialog. Returns the new window or null. */
   static PlotFrame create(String name, PlotType kind) throws Exception {
      // Windows are appended to the list, so a newly created one is the last entry.
      int before = PlotFrame.getList().length;
      press(name);
      if (kind != null) assertEquals("Plot " + name + " as:", answer(kind));
      // Lets the event work that follows the dialog finish before the list is read.
      sync();
      PlotFrame[] list = PlotFrame.getList();
      return list.length > before ? list[list.length - 1] : null;
   }

   static void press(String name) throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         TreeModel m = dnv.tree.getModel();
         // The last child of the tree root is the dataset added most recently, which is plots.nc.
         NcNode ds = (NcNode) m.getChild(m.getRoot(), m.getChildCount(m.getRoot()) - 1);
         for (Object v : ds.getChildren())
            if (((NcNode) v).getName().equals(name)) dnv.tree.setSelectionPath(new TreePath(new Object[] {m.getRoot(), ds, v}));
      });
      // createPlot can open a modal dialog, so it is queued with invokeLater, leaving the test
      // thread free to answer it.
      SwingUtilities.invokeLater(() -> dnv.createPlot());
   }

   /** Waits for the option dialog, answers it with value (null: OK) and returns its message. */
   static String answer(Object value) throws Exception {
      JOptionPane p = waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
         return null;
      });
      SwingUtilities.invokeAndWait(() -> {
         if (value != null) p.setInputValue(value);
         // Setting the value closes the dialog; the input value, when given, picks the choice
         // first.
         p.setValue(JOptionPane.OK_OPTION);
      });
      return p.getMessage().toString();
   }

   /**
    * An empty task run with invokeAndWait returns only after everything queued before it has run.
    */
   static void sync() throws Exception { SwingUtilities.invokeAndWait(() -> {}); }

   /** Polls on the Swing thread until c gives non-null (true for Booleans), for at most 10 s. */
   static <T> T waitFor(Callable<T> c) throws Exception {
      // 200 rounds of 50 ms give the 10 s limit.
      for (int n = 0; n < 200; n++) {
         Object[] r = new Object[1];
         // A checked exception from c is wrapped so it can leave the Runnable.
         SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
         // Boolean.FALSE counts as not yet done, so a Boolean condition is polled until it becomes
         // true.
         if (r[0] != null && !Boolean.FALSE.equals(r[0])) return (T) r[0];
         Thread.sleep(50);
      }
      // fail throws, so the return below only satisfies the compiler.
      fail("timed out");
      return null;
   }

   /**
    * Depth first in getComponents order, with a parent added before its children.
    */
   static <T> ArrayList<T> all(Container c, Class<T> type, ArrayList<T> found) {
      for (Component k : c.getComponents()) {
         if (type.isInstance(k)) found.add(type.cast(k));
         if (k instanceof Container) all((Container) k, type, found);
      }
      return found;
   }

   static void click(PlotFrame f, String item) throws Exception {
      SwingUtilities.invokeAndWait(() -> ((PanMenuBar) f.getJMenuBar()).getItemByName("plot-menu", item).doClick());
   }

   /** The first component of class type in f's appearance palette, once the palette shows. */
   static Container inPalette(final PlotFrame f, final Class type) throws Exception {
      // The palette is one of the frame's owned windows, and it is searched only once it shows.
      return (Container) waitFor(new Callable() {
         public Object call() {
            Window[] w = f.getOwnedWindows();
            for (int i = 0; i < w.length; i++)
               if (w[i] instanceof AppearancePalette && w[i].isShowing()) return all(((AppearancePalette) w[i]).getContentPane(), type, new ArrayList()).get(0);
            return null;
         }
      });
   }

   @Test
   public void createMakesThePlotKindTheAxesAllow() throws Exception {
      // u (lev, lat) and z (time, lat) each fit one plot kind and open without a dialog, while t
      // asks which kind to make.
      PlotFrame lv = create("u", null), tl = create("z", null), ll = create("t", PlotType.LON_LAT_TYPE);
      assertTrue(lv.getPlot() instanceof LatvertPlot && lv.getData() instanceof LatvertData);
      assertTrue(tl.getPlot() instanceof TimelatPlot && tl.getData() instanceof TimelatData);
      assertTrue(ll.getPlot() instanceof LonlatPlot && ll.getData() instanceof LonlatData);
      // the tab's projection controls, not the appearance palette's namesake
      assertTrue(ll.findComponent("lonlat-projection-controls") instanceof MapProjectionControls);
      assertEquals("u in plots", lv.getTitle());
      // A second window of the same variable gets a numbered title.
      assertEquals("u in plots (2)", create("u", null).getTitle());
      JComboBox target = all(dnv.toolbar, DnvTargetMenu.class, new ArrayList<>()).get(0);
      // The target menu holds one fixed entry plus one per open window: four windows give 5 items.
      assertEquals(5, target.getItemCount());
      // the hover read-out names the cell and its value
      AbstractPlot plot = ll.getPlot();
      // A mouse move at the plot centre makes the window show the hover read-out.
      SwingUtilities.invokeAndWait(() -> plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_MOVED,
         0, 0, plot.getWidth()/2, plot.getHeight()/2, 0, false)));
      assertTrue(all(ll.getContentPane(), JLabel.class, new ArrayList<>()).stream()
         .anyMatch(l -> l.getText().contains("Array 1: cell [")));
   }

   @Test
   public void createRefusesVariablesNoPlotFits() throws Exception {
      press("p");
      assertTrue(answer(null).contains("only one dimension"));
      press("q");
      assertTrue(answer(null).contains("no latitude axis"));
      // Flushes the events after the dialogs so that any window would already be listed.
      sync();
      assertEquals(0, PlotFrame.getList().length);
   }

   @Test
   public void combineMakesADifferencePlot() throws Exception {
      PlotFrame f = create("u", null);
      // With a window chosen in the target menu, Create combines the selected variable into that
      // window instead of opening a new one.
      SwingUtilities.invokeAndWait(() -> all(dnv.toolbar, DnvTargetMenu.class, new ArrayList<>()).get(0).setSelectedItem(f.getTitle()));
      press("z");  // time-lat only
      assertTrue(answer(null).contains("does not fit the Lat-Vert plot"));
      // t is accepted into the window as array 2, so create returns null.
      assertNull(create("t", null));
      AbstractData data = f.getData();
      assertEquals("t", data.getVariable(1).getName());
      // Array 1 - Array 2: u(lev,lat) minus t zonally averaged at the first time is 0
      waitFor(() -> data.getMinimum() == 0 && data.getMaximum() == 0);
   }

   @Test
   public void sliceChooserChangesTheSlice() throws Exception {
      PlotFrame f = create("t", PlotType.LON_LAT_TYPE);
      AbstractData data = f.getData();
      // Time 0 at the first level holds the values 0..3.
      assertEquals(3, data.getMaximum(), 0);
      // The first slice chooser in the window is the time chooser.
      NcSliceChooser time = all(f.getContentPane(), NcSliceChooser.class, new ArrayList<>()).get(0);
      SwingUtilities.invokeAndWait(() -> time.setSelectedIndex(1));
      // At time index 1 the values become 100..103.
      waitFor(() -> data.getMinimum() == 100 && data.getMaximum() == 103);
   }

   @Test
   public void plotMenuScaleActions() throws Exception {
      PlotFrame f = create("t", PlotType.LON_LAT_TYPE);
      PlotDescription d = f.getPlot().getDescription();
      click(f, "autoscale");  // turning fitting off keeps the fitted range
      assertFalse(d.getBoolean("autoFitScale"));
      assertEquals(new Point2D.Double(0, 3), d.getPoint2D("scale_extrema"));
      // zero-scale makes the range symmetric about zero using the larger magnitude: 0..3 becomes
      // -3..3.
      click(f, "zero-scale");
      assertEquals(new Point2D.Double(-3, 3), d.getPoint2D("scale_extrema"));
      click(f, "fit-scale");
      assertEquals(new Point2D.Double(0, 3), d.getPoint2D("scale_extrema"));
      click(f, "autoscale");
      assertTrue(d.getBoolean("autoFitScale"));
      // The second text field in the scale controls holds the maximum.
      JTextField max = all((Container) f.findComponent("scale-controls"), JTextField.class, new ArrayList<JTextField>()).get(1);
      SwingUtilities.invokeAndWait(() -> { max.setText("2"); max.postActionEvent(); });  // a typed range stops fitting
      assertEquals(new Point2D.Double(0, 2), d.getPoint2D("scale_extrema"));
      assertFalse(d.getBoolean("autoFitScale"));
      click(f, "flip-scale");
      // The menu item's check mark follows the description's flip setting.
      assertEquals(d.getBoolean("colorbarFlip"), ((PanMenuBar) f.getJMenuBar()).getItemByName("plot-menu", "flip-scale").isSelected());
      assertTrue(d.getBoolean("colorbarFlip"));
   }

   @Test
   public void arrayTableShowsValuesAndZonalAverages() throws Exception {
      PlotFrame f = create("t", PlotType.LON_LAT_TYPE);
      click(f, "show-array-1");
      // While the array table shows, the plot is taken out of the window.
      assertNull(f.getPlot().getParent());
      ArrayList<JTable> tables = all(f.getContentPane(), JTable.class, new ArrayList<>());
      // One column for each of the eight longitudes.
      assertEquals(8, tables.get(0).getColumnCount());
      assertEquals("Avg.", tables.get(1).getColumnName(0));
      for (int r = 0; r < 4; r++)  // north first: lat index 3 - r
         assertEquals(String.valueOf(3 - r), tables.get(1).getValueAt(r, 0).toString().replaceAll("\\.0+$", ""));
      click(f, "show-plot");
      assertNotNull(f.getPlot().getParent());
   }

   @Test
   public void removeOneAndRemoveAll() throws Exception {
      PlotFrame a = create("u", null), b = create("z", null);
      JComboBox target = all(dnv.toolbar, DnvTargetMenu.class, new ArrayList<>()).get(0);
      // Remove One removes the window chosen in the target menu.
      SwingUtilities.invokeAndWait(() -> { target.setSelectedItem(a.getTitle()); dnv.removeOnePlot(); });
      assertArrayEquals(new PlotFrame[] {b}, PlotFrame.getList());
      assertFalse(a.isDisplayable());
      // One remaining window plus the fixed entry gives 2 items.
      assertEquals(2, target.getItemCount());
      SwingUtilities.invokeAndWait(() -> dnv.removeAllPlots());
      assertEquals(0, PlotFrame.getList().length);
      assertEquals(1, target.getItemCount());
   }

   @Test
   public void saveAsWritesThePlotImage() throws Exception {
      final PlotFrame f = create("t", PlotType.LON_LAT_TYPE);
      final File png = File.createTempFile("plot", ".png");
      SwingUtilities.invokeAndWait(new Runnable() { public void run() { f.saveImage(png); } });
      BufferedImage img = ImageIO.read(png);
      // The saved image has the pixel size of the plot component.
      assertEquals(f.getPlot().getWidth(), img.getWidth());
      assertEquals(f.getPlot().getHeight(), img.getHeight());
   }

   /** The page shows the plot's print path: lines weighted by opacity differ from the screen's. */
   @Test
   public void printFollowsThePrintPreference() throws Exception {
      final PlotFrame f = create("u", null);
      final int[][] px = new int[2][];
      SwingUtilities.invokeAndWait(new Runnable() { public void run() {
         for (int i = 0; i < 2; i++) {
            // The page is printed once with the preference off and once with it on, into
            // same-sized images.
            PanPreferences.getPrefs().setBoolean("gen_printOpacityAsWeight", i == 1);
            BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            assertEquals(Printable.PAGE_EXISTS, f.print(img.createGraphics(), new PageFormat(), 0));
            px[i] = img.getRGB(0, 0, 612, 792, null, 0, 612);
         }
      } });
      // The preference is reset so later tests draw as before.
      PanPreferences.getPrefs().setBoolean("gen_printOpacityAsWeight", false);
      assertFalse(Arrays.equals(px[0], px[1]));
   }

   @Test
   public void interpolateMenuTabAndPaletteShowOneSetting() throws Exception {
      final PlotFrame f = create("t", PlotType.LON_LAT_TYPE);
      PlotDescription d = f.getPlot().getDescription();
      final int[] writes = {0};
      d.addPlotListener(new PlotListener() {
         // Counts description changes whose message is "interpolate", so each click should add
         // exactly one.
         public void plotChanged(PlotEvent e) { if ("interpolate".equals(e.getMessage())) writes[0]++; }
      });
      // The same setting from three places: the array tab's check box, the palette's check box and
      // the plot menu item.
      final AbstractButton[] b = {(AbstractButton) all((Container) f.findComponent("array-controls"), JCheckBox.class, new ArrayList()).get(0),
         (AbstractButton) all(inPalette(f, InterpolationControls2.class), JCheckBox.class, new ArrayList()).get(0),
         ((PanMenuBar) f.getJMenuBar()).getItemByName("plot-menu", "interpolate")};
      for (int i = 0; i < 3; i++) {  // tab, palette, menu: each change is written once and shown by all three
         final int k = i;
         SwingUtilities.invokeAndWait(new Runnable() { public void run() { b[k].doClick(); } });
         // Interpolation starts off, so clicks 0 and 2 turn it on and click 1 turns it off, and
         // all three controls must agree each time.
         for (int j = 0; j < 3; j++) assertEquals(k % 2 == 0, b[j].isSelected());
         assertEquals(k % 2 == 0, d.getBoolean("interpolate"));
         assertEquals(k + 1, writes[0]);
      }
      // The data takes up the setting later, so it is polled until interpolated becomes true.
      waitFor(new Callable() { public Object call() { return Boolean.valueOf(f.getData().interpolated); } });
   }

   @Test
   public void mapTabAndPaletteFollowEachOther() throws Exception {
      PlotFrame f = create("t", PlotType.LON_LAT_TYPE);
      // The projection controls on the tab and in the appearance palette must mirror each other
      // both ways.
      Container tab = (Container) f.findComponent("lonlat-projection-controls"), pal = inPalette(f, MapProjectionControls2.class);
      final ProjectionMenu tabMenu = (ProjectionMenu) all(tab, ProjectionMenu.class, new ArrayList()).get(0);
      final ProjectionMenu palMenu = (ProjectionMenu) all(pal, ProjectionMenu.class, new ArrayList()).get(0);
      SwingUtilities.invokeAndWait(new Runnable() { public void run() { tabMenu.setSelectionByName("Mollweide"); } });
      assertEquals("Mollweide", palMenu.getSelectedItem().toString());
      SwingUtilities.invokeAndWait(new Runnable() { public void run() { tabMenu.setSelectionByName(PanConstants.REGIONAL_MAP); } });
      assertEquals(PanConstants.REGIONAL_MAP, palMenu.getSelectedItem().toString());
      sync();  // the palette's fields are rebuilt after the plot takes the projection
      // Each set of controls has four text fields.
      final JTextField[] t = (JTextField[]) all(tab, JTextField.class, new ArrayList()).toArray(new JTextField[4]);
      final JTextField[] p = (JTextField[]) all(pal, JTextField.class, new ArrayList()).toArray(new JTextField[4]);
      SwingUtilities.invokeAndWait(new Runnable() {  // center lon, width in the palette
         // p[0] is the centre longitude and p[2] the width; the action on the width field applies
         // both values.
         public void run() { p[0].setText("30"); p[2].setText("60"); p[2].postActionEvent(); }
      });
      assertEquals("30", t[0].getText());
      assertEquals("60", t[2].getText());
      // Centre 30 with width 60 gives west 0 and east 60; the edges come back as west, north,
      // east, south.
      assertArrayEquals(new double[] {0, 45, 60, -45}, ((LonlatData) f.getData()).getRegionalEdges(), 0);
      // The change now goes from the palette to the tab, the reverse of the menu changes above.
      SwingUtilities.invokeAndWait(new Runnable() { public void run() { palMenu.setSelectionByName("Equirectangular"); } });
      assertEquals("Equirectangular", tabMenu.getSelectedItem().toString());
   }
}
