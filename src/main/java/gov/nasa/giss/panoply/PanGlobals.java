/*
 * Collects Swing constants and small helpers shared by the panels. The font helpers pass through
 * to GuiGlobals, except the titled-border one, which derives a smaller title font here. The
 * file-name tests check extensions without regard to case, and openFile uses them to send a file
 * to the colorbar list, the netCDF navigator or the overlay list, checked in that order.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiGlobals;
import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** Borders, colours, font helpers and the file opener shared by the application. */
public final class PanGlobals {
   /**
    * Not instantiable; every member is static.
    */
   private PanGlobals() {}

   public static final Color FOCUS_COLOR = new Color(99, 130, 191);

   public static final Border STANDARD_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
   public static final Border SMALL_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);
   public static final Border SIMPLE_OUTLINE_BORDER = BorderFactory.createLineBorder(Color.GRAY, 1);
   /** Both drag borders are 4 pixels on each side, so switching them never moves the content. */
   public static final Border QUIET_DRAG_BORDER = BorderFactory.createEmptyBorder(4, 4, 4, 4);
   /**
    * A 3-pixel line plus 1 pixel of padding makes 4 pixels per side.
    */
   public static final Border ACTIVE_DRAG_BORDER = BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder(FOCUS_COLOR, 3), BorderFactory.createEmptyBorder(1, 1, 1, 1));

   public static void reduceContainerFonts(Container c, int points) {
      GuiGlobals.reduceContainerFonts(c, points);
   }

   public static void reduceComponentFont(Component c, int points) {
      GuiGlobals.reduceComponentFont(c, points);
   }

   public static void reduceTitledBorderFont(TitledBorder b, int points) {
      Font f = b.getTitleFont();
      // A border with no font of its own falls back to the look-and-feel default, and if that is
      // missing too, the title is left as it is.
      if (f == null) f = UIManager.getFont("TitledBorder.font");
      // Sizes are float points, so a 12-point title with points 3 becomes 9.
      if (f != null) b.setTitleFont(f.deriveFont(f.getSize2D() - points));
   }

   public static Border createPaddedTitleBorder(String title) {
      // The title sits outside, with the 5-pixel padding inside it.
      return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), STANDARD_BORDER);
   }

   public static boolean isColorbarName(String name) {
      // The test ignores case, so "RAIN.ACT" matches.
      return name.toLowerCase().endsWith(".act");
   }

   public static boolean isColorbarName(File f) { return isColorbarName(f.getName()); }

   public static boolean isOverlayName(String name) {
      String s = name.toLowerCase();
      // Besides .cno, .gif and .png images also count as overlays.
      return s.endsWith(".cno") || s.endsWith(".gif") || s.endsWith(".png");
   }

   public static boolean isOverlayName(File f) { return isOverlayName(f.getName()); }

   /**
    * Opens a file by its kind: a netCDF file goes into the navigator, which is then shown, and its
    * dataset is returned. A file of no known kind gives null. Failures throw; parent is the owner
    * of any dialog.
    */
   public static Object openFile(Component parent, File f) throws Exception {
      // Colorbar (.act) and overlay files: added with the colorbar and overlay lists.
      if (isColorbarName(f)) return ColorbarList.getList().add(f);
      // Checked after colorbars, so a name that passes both tests goes to the colorbar list.
      if (NcFilenameFilter.isNetcdfName(f)) {
         DnvFrame dnv = DnvFrame.findFrame();
         Object ds = dnv.addDataset(f, true);
         dnv.reveal();
         return ds;
      }
      // Reached only when neither the colorbar test nor the netCDF test matched.
      if (isOverlayName(f)) return OverlayList.getList().add(f);
      // Null tells the caller the file is of no known kind, which Panoply reports as not netCDF.
      return null;
   }
}
