/*
 * Builds and runs one plot window. The constructor makes a PlotDescription for the plot type, then
 * the matching data and plot from it, then the controls, and only then registers the window as the
 * description's listener, so later changes reach plotChanged. A static list of open windows,
 * guarded by the class lock, serves title numbering and the navigator's target menu. Plot menu
 * actions write into the description, and its listeners, this window and the scale among them,
 * resync or repaint from it. Closing unregisters the window, flushes it and removes it from that
 * list.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.progress.ProgressElement;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A plot window: the plot (or the data table of array 1) above its controls and a status line that
 * describes the point under the mouse. Its titles are the plot targets listed by the navigator's
 * toolbar, so no two plot windows share a title.
 */
public class PlotFrame extends JFrame implements PlotListener, Printable {

   /**
    * Shared by all windows; every read and write holds the PlotFrame.class lock, which getList
    * also holds because it is a static synchronized method.
    */
   private static final ArrayList frames = new ArrayList();

   private final PlotType plotType;
   private final PanMenuBar mbar;
   private PlotDescription description;
   private AbstractData data;
   private AbstractPlot plot;
   private ControlsTPane controls;
   private final JPanel view = new JPanel(new BorderLayout());
   private final JLabel status = new JLabel(" ");
   private final CommonWindowAdapter adapter = new CommonWindowAdapter(this);
   private AppearancePalette appearancePalette;
   private ArraysPalette arraysPalette;

   /** Returns the open plot windows. */
   public static synchronized PlotFrame[] getList() {
      // Returns a fresh array, so callers can loop over it while windows open or close.
      return (PlotFrame[]) frames.toArray(new PlotFrame[frames.size()]);
   }

   /** Builds the description, then the data, then the plot and its controls. */
   PlotFrame(PlotType type, NcVariablePlottable2D var) {
      plotType = type;
      mbar = new PanMenuBar(this);
      setJMenuBar(mbar);
      description = new PlotDescription(type);
      // Any type other than lon-lat and lat-vert gets time-lat data and plot. Each data object
      // takes the layout and the interpolation setting from the description, so the description
      // must exist first.
      if (type == PlotType.LON_LAT_TYPE) {
         LonlatData d = new LonlatData(var, description.getLayout());
         data = d;
         d.setInterpolated(description.getBoolean("interpolate"));
         plot = new LonlatPlot(d, description);
      } else if (type == PlotType.LAT_VERT_TYPE) {
         LatvertData d = new LatvertData(var, description.getLayout());
         data = d;
         d.setInterpolated(description.getBoolean("interpolate"));
         plot = new LatvertPlot(d, description);
      } else {
         TimelatData d = new TimelatData(var, description.getLayout());
         data = d;
         d.setInterpolated(description.getBoolean("interpolate"));
         plot = new TimelatPlot(d, description);
      }
      // The controls need the finished data and plot, and the listener is added only after them,
      // so a change notice never finds the window half built.
      controls = new ControlsTPane(this, mbar, data, plot, description);
      description.addPlotListener(this);

      plot.addMouseMotionListener(new MouseAdapter() {
         public void mouseMoved(MouseEvent ev) {
            // plot is null once the window is closed, so a late mouse event gives an empty status;
            // newlines become three spaces to keep the status on one line.
            String s = (plot == null) ? null : plot.describePoint(ev.getX(), ev.getY());
            status.setText((s == null || s.length() == 0) ? " " : s.replace("\n", "   "));
         }
      });
      plot.addMouseListener(new MouseAdapter() {
         // Clearing on exit stops the status from describing a point the mouse has left.
         public void mouseExited(MouseEvent ev) { status.setText(" "); }
      });
      view.add(plot);
      JPanel south = new JPanel(new BorderLayout());
      south.add(controls, BorderLayout.CENTER);
      south.add(status, BorderLayout.SOUTH);
      getContentPane().add(view, BorderLayout.CENTER);
      getContentPane().add(south, BorderLayout.SOUTH);
      // Needs the menu bar set above; it also calls plotChanged(null) to set the toggles.
      wireMenu();

      // close() runs from the window listener below, so Swing itself does nothing on close.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      addWindowListener(adapter);
      // The palettes show with the active plot window, like its progress window.
      addWindowListener(new WindowAdapter() {
         public void windowActivated(WindowEvent e) { showPalettes(true); }
         public void windowDeactivated(WindowEvent e) { showPalettes(false); }
         public void windowIconified(WindowEvent e) { showPalettes(false); }
         public void windowClosing(WindowEvent e) { close(); }
      });
      // Added before the title is set; titleTaken skips this window, so it never clashes with
      // itself.
      synchronized (PlotFrame.class) { frames.add(this); }
      String ds = var.getDataset().getName();
      // The ".nc" suffix is dropped in any case, so "air.NC" becomes "air" and the title reads,
      // for example, "T in air".
      if (ds.toLowerCase().endsWith(".nc")) ds = ds.substring(0, ds.length() - 3);
      setTitle(var.getName() + " in " + ds);
      pack();
      setLocationByPlatform(true);
   }

   PlotType getPlotType() { return plotType; }

   public AbstractPlot getPlot() { return plot; }

   public AbstractData getData() { return data; }

   /** Puts var into this plot as array 2. */
   void combine(NcVariablePlottable2D var) {
      // Index 1 is array 2; the slice panel for that index is refreshed, and pack resizes the
      // window to fit it.
      data.setVariable(1, var);
      ((ArrayControls) findComponent("array-controls")).updateSlicePanel(1);
      pack();
   }

   /** Sets the title, numbered when another plot window has it, and updates the navigator's target menu. */
   public void setTitle(String title) {
      String t = title;
      // The suffix is always built from the given title, so with "T" and "T (2)" taken the loop
      // tries "T (2)", then settles on "T (3)".
      for (int n = 2; titleTaken(t); n++) t = title + " (" + n + ")";
      super.setTitle(t);
      // Runs after the title changes, so the toolbar lists the new name.
      DnvFrame.findFrame().toolbar.update();
   }

   private boolean titleTaken(String t) {
      PlotFrame[] list = getList();
      for (int i = 0; i < list.length; i++) if (list[i] != this && t.equals(list[i].getTitle())) return true;
      return false;
   }

   /** The first component of this window, depth first, with the given name; owned windows are not searched. */
   public Component findComponent(String name) {
      return findComponent(getContentPane(), name);
   }

   private static Component findComponent(Container c, String name) {
      for (int i = 0; i < c.getComponentCount(); i++) {
         Component k = c.getComponent(i);
         // A container is tested by name before its children are searched, so the first match in
         // component order wins, parents before their contents.
         if (name.equals(k.getName())) return k;
         if (k instanceof Container && (k = findComponent((Container) k, name)) != null) return k;
      }
      return null;
   }

   /** Adds an element for a data task to this window's progress window and returns it as the task's listener. */
   public ProgressElement startProgress(String note) {
      return adapter.getProgressWindoid().addProgress(note);
   }

   private void showPalettes(boolean show) {
      // The palettes are made lazily on the first activation, and never for a closed window, whose
      // plot is null; both are made together, so arraysPalette is non-null whenever
      // appearancePalette is.
      if (show && appearancePalette == null && plot != null) {
         appearancePalette = new AppearancePalette(this, mbar);
         arraysPalette = new ArraysPalette(this, mbar);
      }
      if (appearancePalette == null) return;
      appearancePalette.setVisible(show);
      arraysPalette.setVisible(show);
   }

   /** Closes the window: flushes the plot and its controls, and drops it from the plot list. */
   void close() {
      // Removed from the list first, so the toolbar update at the end no longer offers this
      // window; the listener goes next, so no description change reaches the flushed controls and
      // plot.
      synchronized (PlotFrame.class) { frames.remove(this); }
      description.removePlotListener(this);
      controls.flush();
      plot.flush();
      // The mouse-motion listener and showPalettes test plot for null to tell that the window is
      // closed.
      plot = null;
      dispose();
      DnvFrame.findFrame().toolbar.update();
   }

   /** Wires the Plot menu items that act on this plot's description and view. */
   private void wireMenu() {
      on("flip-scale", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            description.setBoolean("colorbarFlip", item("flip-scale").isSelected());
         }
      });
      on("autoscale", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            description.setBoolean("autoFitScale", item("autoscale").isSelected());
         }
      });
      on("fit-scale", new ActionListener() {
         public void actionPerformed(ActionEvent e) { setScale(data.getMinimum(), data.getMaximum()); }
      });
      on("zero-scale", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Point2D.Double ext = description.getPoint2D("scale_extrema");
            // With autofit on, the stored extrema are not what the scale shows, so the data range
            // is used. Example: extrema (-3, 5) give m = 5 and a scale of (-5, 5).
            if (description.getBoolean("autoFitScale")) ext = new Point2D.Double(data.getMinimum(), data.getMaximum());
            double m = Math.max(Math.abs(ext.x), Math.abs(ext.y));
            setScale(-m, m);
         }
      });
      on("background", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Color c = JColorChooser.showDialog(PlotFrame.this, "Background", description.getColor("background"));
            if (c != null) description.setColor("background", c);
         }
      });
      on("show-plot", new ActionListener() {
         public void actionPerformed(ActionEvent e) { showView(plot); }
      });
      on("show-array-1", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // A new table on array index 0 is built on every choice, sized like the plot so the
            // window keeps its size.
            DataPanel table = new DataPanel(plotType, data, 0);
            table.setPreferredSize(plot.getPreferredSize());
            showView(table);
         }
      });
      on("show-array-controls", new ActionListener() {
         public void actionPerformed(ActionEvent e) { controls.setSelectedComponent("Array(s)"); }
      });
      on("show-scale-controls", new ActionListener() {
         public void actionPerformed(ActionEvent e) { controls.setSelectedComponent("Scale"); }
      });
      on("save-as", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JFileChooser fc = new JFileChooser();
            if (fc.showSaveDialog(PlotFrame.this) == JFileChooser.APPROVE_OPTION) saveImage(fc.getSelectedFile());
         }
      });
      on("print", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(PlotFrame.this);
            try {
               if (job.printDialog()) job.print();
            } catch (PrinterException ex) {
               JOptionPane.showMessageDialog(PlotFrame.this, "Not printed: " + ex.getMessage());
            }
         }
      });
      // The view starts with the plot from the constructor, so its toggle starts selected.
      item("show-plot").setSelected(true);
      plotChanged(null);
   }

   /** Writes the plot with its title and scale to file as PNG; a failure is reported in a message. */
   void saveImage(File file) {
      try {
         ImageIO.write(plot.getImage(), "png", file);
      } catch (IOException ex) {
         JOptionPane.showMessageDialog(this, "Not saved: " + ex.getMessage());
      }
   }

   /** Prints the plot on one page, scaled to the page's imageable area. */
   public int print(Graphics g, PageFormat pf, int page) {
      // Only page 0 exists; the print system stops asking for pages at NO_SUCH_PAGE.
      if (page > 0) return NO_SUCH_PAGE;
      Graphics2D g2 = (Graphics2D) g;
      g2.translate(pf.getImageableX(), pf.getImageableY());
      // The smaller ratio keeps the aspect ratio: a 640 by 470 plot on a 468 by 648 area gives
      // min(0.73, 1.38) = 0.73.
      double s = Math.min(pf.getImageableWidth() / plot.getWidth(), pf.getImageableHeight() / plot.getHeight());
      g2.scale(s, s);
      plot.print(g2);
      return PAGE_EXISTS;
   }

   /**
    * Items are looked up by name in the menu bar's "plot-menu".
    */
   private JMenuItem item(String name) { return mbar.getItemByName("plot-menu", name); }

   private void on(String name, ActionListener l) { item(name).addActionListener(l); }

   private void setScale(double min, double max) {
      // Autofit is switched off, since the scale reads scale_extrema only while autoFitScale is
      // false.
      description.setBoolean("autoFitScale", false);
      description.setPoint2D("scale_extrema", min, max);
   }

   /** Shows the plot or a data table in the view area; the old table is dropped. */
   private void showView(Component c) {
      // The view always holds exactly one component, so index 0 exists. A replaced table is
      // removed as a data listener, so it no longer gets data changes.
      Component old = view.getComponent(0);
      if (old instanceof DataPanel) data.removeDataListener((DataPanel) old);
      view.removeAll();
      view.add(c);
      // The two view items act as a pair, with exactly one of them selected.
      item("show-plot").setSelected(c == plot);
      item("show-array-1").setSelected(c != plot);
      view.revalidate();
      view.repaint();
   }

   /** Keeps the Plot menu's toggles in step with the description, and passes interpolation to the data. */
   public void plotChanged(PlotEvent e) {
      // A null event, as sent from wireMenu, refreshes both toggles. setSelected fires no action
      // event, so updating a toggle here does not write back into the description.
      String key = (e == null) ? null : e.getMessage();
      if (key == null || key.equals("colorbarFlip")) item("flip-scale").setSelected(description.getBoolean("colorbarFlip"));
      if (key == null || key.equals("autoFitScale")) item("autoscale").setSelected(description.getBoolean("autoFitScale"));
      // Interpolation changes only on a real change of that key, as a background task shown in
      // this window's progress window.
      if ("interpolate".equals(key)) data.startSetInterpolatedTask(description.getBoolean("interpolate"), startProgress("Setting interpolation"));
   }
}
