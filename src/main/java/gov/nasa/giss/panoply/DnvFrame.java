/*
 * Runs the dataset window. addDataset opens a file and appends a dataset node under a hidden root,
 * and the tree model shows that dataset's variables as leaves. Selecting any node puts its
 * dataset's CDL in the text area. The toolbar actions create, combine or close plot windows, with
 * findPlot matching the toolbar target to a plot title. Each entry that touches components goes
 * through onSwingThread, which runs the work on the Swing thread and waits, so callers on other
 * threads find the work done when the call returns.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ucar.nc2.Variable;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.VariableDS;

/**
 * The data navigator, the main window. It lists the open datasets with their variables (name,
 * long name, dimensions) and, below the list, the CDL header of the selected dataset, shown or
 * hidden by the toolbar and the preference DW_showCDL. Callers on other threads are served: the
 * Swing work runs on the Swing thread.
 */
public class DnvFrame extends JFrame {

   /**
    * The single navigator, set by findFrame.
    */
   private static DnvFrame frame;

   private final PanPreferences prefs = PanPreferences.getPrefs();
   private final RootNode root = new RootNode();
   private final NodeModel model = new NodeModel();
   final JTree tree = new JTree(model);
   final JTextArea cdlText = new JTextArea();
   private final JScrollPane treeScroll = new JScrollPane(tree);
   private final JScrollPane cdlScroll = new JScrollPane(cdlText);
   private final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
   final DnvToolBar toolbar;

   private DnvFrame() {
      super("Datasets");
      Action createAction = new AbstractAction() {
         public void actionPerformed(ActionEvent e) { createPlot(); }
      };
      Action removeOneAction = new AbstractAction() {
         public void actionPerformed(ActionEvent e) { removeOnePlot(); }
      };
      Action removeAllAction = new AbstractAction() {
         public void actionPerformed(ActionEvent e) { removeAllPlots(); }
      };
      Action toggleLayoutAction = new AbstractAction() {
         public void actionPerformed(ActionEvent e) { toggleLayout(); }
      };
      // Each toolbar action only calls the matching method below.
      toolbar = new DnvToolBar(createAction, removeOneAction, removeAllAction, toggleLayoutAction);
      setJMenuBar(new PanMenuBar(this));
      addWindowListener(new CommonWindowAdapter(this));

      // The root is hidden, so each dataset shows as a top-level row with a handle to expand it.
      tree.setRootVisible(false);
      tree.setShowsRootHandles(true);
      tree.setCellRenderer(new DefaultTreeCellRenderer() {
         public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel,
               boolean expanded, boolean leaf, int row, boolean focus) {
            super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
            NcNode node = (NcNode) value;
            String text = node.getName();
            // Long name and detail are appended only when not empty, joined by two spaces. The
            // node classes below return "" rather than null, so length() can be called.
            if (node.getLongName().length() > 0) text += "  " + node.getLongName();
            if (node.getDetail().length() > 0) text += "  " + node.getDetail();
            setText(text);
            return this;
         }
      });
      tree.addTreeSelectionListener(new TreeSelectionListener() {
         // Any selection change, including one to a variable, shows the CDL of that row's dataset.
         public void valueChanged(TreeSelectionEvent e) { showCDL(e.getPath()); }
      });
      cdlText.setEditable(false);
      cdlText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      // When the split is resized, spare height is shared equally between the tree and the CDL
      // text.
      split.setResizeWeight(0.5);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(toolbar, BorderLayout.NORTH);
      // Adds the centre component, chosen by DW_showCDL, after the toolbar is placed at the north.
      layoutContent();
      setSize(600, 560);
      setLocationByPlatform(true);
      // The navigator is the main window: closing it ends the program.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         // The default close does nothing, so Panoply.quit decides what closing the window does.
         public void windowClosing(WindowEvent e) { Panoply.quit(); }
      });
   }

   /** Returns the navigator, made at the first call. */
   public static DnvFrame findFrame() {
      // The frame is built on the Swing thread. The second null test inside run means that, when
      // several calls queue runs, only the first one builds it.
      if (frame == null) onSwingThread(new Runnable() {
         public void run() { if (frame == null) frame = new DnvFrame(); }
      });
      // onSwingThread waits for the run, so frame is set when this line returns.
      return frame;
   }

   /** Shows the navigator in front. */
   void reveal() {
      onSwingThread(new Runnable() {
         // toFront after setVisible also brings forward a window that is already visible.
         public void run() { setVisible(true); toFront(); }
      });
   }

   /**
    * Opens a netCDF file and lists its dataset; select makes it the selected dataset, whose CDL is
    * then shown. A file that cannot be opened throws.
    */
   public NcDataset addDataset(File f, final boolean select) throws IOException {
      // The file is opened on the calling thread before any Swing work, so an IOException reaches
      // the caller and nothing is added to the tree.
      final NcDataset ds = new NcDataset(f);
      onSwingThread(new Runnable() {
         public void run() {
            DatasetNode node = new DatasetNode(ds);
            node.setParent(root);
            root.children.add(node);
            // The new dataset is last, so its index is the child count minus one; the event lets
            // the JTree show the new row.
            model.fireInserted(root.children.size() - 1, node);
            TreePath path = new TreePath(new Object[] {root, node});
            // Expanding shows the variables at once. Selecting fires the selection listener, which
            // loads the CDL.
            tree.expandPath(path);
            if (select) tree.setSelectionPath(path);
         }
      });
      return ds;
   }

   /**
    * Makes a plot of the selected variable, or combines it into the toolbar's target plot. The
    * plot kind follows the variable's axes; the user picks one when several fit. A variable no kind
    * fits is refused with a message.
    */
   void createPlot() {
      TreePath path = tree.getSelectionPath();
      // Only a variable row can be plotted; with a dataset row or no selection, the user is asked
      // to choose one.
      if (path == null || !(path.getLastPathComponent() instanceof VariableNode)) {
         JOptionPane.showMessageDialog(this, "Select a variable first.");
         return;
      }
      // Path component 0 is the hidden root and component 1 is the dataset.
      NcDataset ds = (NcDataset) ((NcNode) path.getPathComponent(1)).getObject();
      VariableDS v = (VariableDS) ((NcNode) path.getLastPathComponent()).getObject();
      // A null target means the toolbar target names no open plot, so a new plot window is made.
      PlotFrame target = findPlot(toolbar.getTarget());
      try {
         // Problems found here are thrown as IllegalArgumentException, so the catch below shows a
         // single message for them and for failures while building the plot.
         if (v.getRank() < 2) throw new IllegalArgumentException(v.getShortName() + " has only one dimension.");
         int lat = axisDim(ds, v, AxisType.Lat);
         if (lat < 0) throw new IllegalArgumentException(v.getShortName() + " has no latitude axis.");
         // There is one row per plot kind, in the order of types, each as {x dimension, y
         // dimension}. The vertical index is the largest of the pressure, height and geoZ
         // dimension indices, so finding any one of them gives a value of at least 0.
         int[][] dims = {
            {axisDim(ds, v, AxisType.Lon), lat},
            {lat, Math.max(axisDim(ds, v, AxisType.Pressure), Math.max(axisDim(ds, v, AxisType.Height), axisDim(ds, v, AxisType.GeoZ)))},
            {axisDim(ds, v, AxisType.Time), lat}};
         PlotType[] types = {PlotType.LON_LAT_TYPE, PlotType.LAT_VERT_TYPE, PlotType.TIME_LAT_TYPE};
         ArrayList fits = new ArrayList();
         for (int i = 0; i < types.length; i++)
            if (dims[i][0] >= 0 && dims[i][1] >= 0 && (target == null || target.getPlotType() == types[i])) fits.add(types[i]);
         if (fits.isEmpty()) throw new IllegalArgumentException(target == null
            ? v.getShortName() + " has no longitude, vertical or time axis to plot against latitude."
            : v.getShortName() + " does not fit the " + target.getPlotType() + " plot \"" + target.getTitle() + "\".");
         PlotType type = (PlotType) fits.get(0);
         if (fits.size() > 1) {
            // Cancelling the dialog returns null, and nothing is plotted.
            type = (PlotType) JOptionPane.showInputDialog(this, "Plot " + v.getShortName() + " as:", "Create Plot",
               JOptionPane.QUESTION_MESSAGE, null, fits.toArray(), type);
            if (type == null) return;
         }
         // Looks the chosen kind up again in types to get its row of dimension indices.
         int[] xy = dims[Arrays.asList(types).indexOf(type)];
         NcVariablePlottable2D var = new NcVariablePlottable2D(ds, v, xy[0], xy[1]);
         // Makes a new window for a new plot; otherwise the variable is combined into the target.
         if (target == null) new PlotFrame(type, var).setVisible(true);
         else target.combine(var);
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(this, "Cannot plot " + v.getShortName() + ". " + ex.getMessage(),
            "Create Plot", JOptionPane.ERROR_MESSAGE);
      }
   }

   /** The index of v's dimension whose coordinate axis is of the given type, or -1. */
   private static int axisDim(NcDataset ds, Variable v, AxisType type) {
      for (int d = 0; d < v.getRank(); d++) {
         // A coordinate variable is found by the name of its dimension. A dimension without one,
         // or whose axis type differs, is skipped.
         Variable cv = ds.findVariable(v.getDimension(d).getName());
         if (cv instanceof CoordinateAxis1D && ((CoordinateAxis1D) cv).getAxisType() == type) return d;
      }
      return -1;
   }

   /** The plot window whose title is the toolbar's target, or null for a new plot. */
   private static PlotFrame findPlot(String title) {
      PlotFrame[] list = PlotFrame.getList();
      // The first plot whose title is exactly equal wins.
      for (int i = 0; i < list.length; i++) if (list[i].getTitle().equals(title)) return list[i];
      return null;
   }

   /** Removes one plot of the toolbar's target. */
   void removeOnePlot() {
      PlotFrame target = findPlot(toolbar.getTarget());
      if (target != null) target.close();
   }

   /** Closes every plot window. */
   void removeAllPlots() {
      PlotFrame[] list = PlotFrame.getList();
      for (int i = 0; i < list.length; i++) list[i].close();
   }

   /** Shows or hides the CDL panel and saves the choice in DW_showCDL. */
   void toggleLayout() {
      // Flips and saves the setting before layoutContent reads it; toolbar.update then follows the
      // new value.
      prefs.setBoolean("DW_showCDL", !prefs.getBoolean("DW_showCDL"));
      layoutContent();
      toolbar.update();
   }

   private void layoutContent() {
      // Both possible centre components are removed first. Container.remove does nothing for a
      // component that is not there, so this works from either layout.
      getContentPane().remove(split);
      getContentPane().remove(treeScroll);
      if (prefs.getBoolean("DW_showCDL")) {
         split.setTopComponent(treeScroll);
         split.setBottomComponent(cdlScroll);
         getContentPane().add(split, BorderLayout.CENTER);
      } else {
         getContentPane().add(treeScroll, BorderLayout.CENTER);
      }
      // The content changed while the window may be showing, so it is laid out again and
      // repainted.
      getContentPane().validate();
      repaint();
   }

   /** Shows the CDL of the dataset that holds the selected node. */
   private void showCDL(TreePath path) {
      // A null path (selection cleared) or a path holding only the root leaves the text as it is.
      if (path == null || path.getPathCount() < 2) return;
      NcDataset ds = (NcDataset) ((NcNode) path.getPathComponent(1)).getObject();
      cdlText.setText(ds.getCDL());
      // Moving the caret to the start scrolls the text area to the top of the header.
      cdlText.setCaretPosition(0);
   }

   private static void onSwingThread(Runnable r) {
      // On the Swing thread the work runs directly, because invokeAndWait may not be called from
      // that thread.
      if (SwingUtilities.isEventDispatchThread()) { r.run(); return; }
      try {
         SwingUtilities.invokeAndWait(r);
      } catch (InvocationTargetException ex) {
         // An exception thrown by the work is rethrown here, unchecked and wrapping its cause, so
         // callers see the original failure.
         throw new RuntimeException(ex.getCause());
      } catch (InterruptedException ex) {
         throw new RuntimeException(ex);
      }
   }

   // Tree nodes and model ========================================================================

   private static class RootNode extends NcNode {
      /**
       * Grows as addDataset appends datasets; getChildren returns a new array on each call.
       */
      final ArrayList children = new ArrayList();
      public Object getObject() { return null; }
      public String getName() { return ""; }
      public String getLongName() { return ""; }
      public String getDetail() { return ""; }
      public int getChildCount() { return children.size(); }
      public Object[] getChildren() { return children.toArray(); }
   }

   /** A dataset; its long name is the global "title" attribute. */
   private static class DatasetNode extends NcNode {
      private final NcDataset ds;
      private final Object[] children;

      DatasetNode(NcDataset ds) {
         this.ds = ds;
         // Variable rows are made once, from the variables the dataset has when the node is built.
         children = new Object[ds.getVariables().size()];
         for (int i = 0; i < children.length; i++) {
            VariableNode v = new VariableNode((Variable) ds.getVariables().get(i));
            // Links each variable node back to this dataset node.
            v.setParent(this);
            children[i] = v;
         }
      }
      public Object getObject() { return ds; }
      public String getName() { return ds.getName(); }
      /**
       * Reads the dataset-wide (null group) "title" attribute, or "" when it is absent.
       */
      public String getLongName() { return ds.getNetcdfDataset().findAttValueIgnoreCase(null, "title", ""); }
      public String getDetail() { return ""; }
      public int getChildCount() { return children.length; }
      public Object[] getChildren() { return children; }
   }

   /** A variable: name, long name and dimensions, e.g. "tas  Surface temperature  (time, lat, lon)". */
   private static class VariableNode extends NcNode {
      private final Variable v;
      VariableNode(Variable v) { this.v = v; }
      public Object getObject() { return v; }
      public String getName() { return v.getShortName(); }
      /**
       * A variable without a description shows no long name.
       */
      public String getLongName() { return v.getDescription() == null ? "" : v.getDescription(); }
      /**
       * The space-separated dimension names become text like "(time, lat, lon)".
       */
      public String getDetail() { return "(" + v.getDimensionsString().trim().replace(" ", ", ") + ")"; }
      public int getChildCount() { return 0; }
      public Object[] getChildren() { return new Object[0]; }
   }

   private class NodeModel implements TreeModel {
      private final EventListenerList listeners = new EventListenerList();

      public Object getRoot() { return root; }
      public Object getChild(Object parent, int index) { return ((NcNode) parent).getChildren()[index]; }
      public int getChildCount(Object parent) { return ((NcNode) parent).getChildCount(); }
      /**
       * Leaves are decided by type, so a dataset with no variables still shows as a folder.
       */
      public boolean isLeaf(Object node) { return node instanceof VariableNode; }
      /**
       * Node names are not edited through the tree, so a change here is ignored.
       */
      public void valueForPathChanged(TreePath path, Object newValue) {}

      public int getIndexOfChild(Object parent, Object child) {
         Object[] children = ((NcNode) parent).getChildren();
         // Compares by identity, so only the node object itself matches.
         for (int i = 0; i < children.length; i++) if (children[i] == child) return i;
         return -1;
      }

      public void addTreeModelListener(TreeModelListener l) { listeners.add(TreeModelListener.class, l); }
      public void removeTreeModelListener(TreeModelListener l) { listeners.remove(TreeModelListener.class, l); }

      void fireInserted(int index, Object child) {
         // The parent path holds only the root, so this event reports only new datasets.
         TreeModelEvent ev = new TreeModelEvent(this, new Object[] {root}, new int[] {index}, new Object[] {child});
         Object[] ls = listeners.getListeners(TreeModelListener.class);
         for (int i = 0; i < ls.length; i++) ((TreeModelListener) ls[i]).treeNodesInserted(ev);
      }
   }
}
