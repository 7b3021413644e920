/*
 * Floating palette for plot appearance controls whose position is kept in a static point shared by
 * all instances and mirrored in preferences. On first use, when both stored coordinates are below
 * -1000, it sits 5 pixels right and 75 down from the main screen origin.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiGlobals;

import java.awt.Point;
import java.awt.Rectangle;

public class AppearancePalette extends FloatingPalette {

  private static Point windoidPoint;

  AppearancePalette (PlotFrame parent, PanMenuBar mbar) {
    super ("Plot Appearance", parent, mbar);

    content = new AppearancePaletteContent (parent, mbar);
    getContentPane().add(content);

    int left = prefs.getInt("appearWindoid_left");
    int top  = prefs.getInt("appearWindoid_top");

    if (left < -1000  &&  top < -1000) {
      Rectangle r = GuiGlobals.getMainScreenBounds();
      if (r == null) {
        left = 5;
        top = 75;
      }
      else {
        left = r.x + 5;
        top  = r.y + 75;
      }
      prefs.setInt ("appearWindoid_left", left);
      prefs.setInt ("appearWindoid_top", top);
    }

    setLocation (left, top);
    setSize (getPreferredSize());
  }

  public void setVisible (boolean vis) {
    if (vis) {
      // Because windoidPoint is static, the palette reopens wherever any appearance palette was
      // last placed through setLocation(Point).
      if (windoidPoint != null) this.setLocation (windoidPoint);
      else {
        int left = prefs.getInt ("appearWindoid_left");
        int top  = prefs.getInt ("appearWindoid_top");
        setLocation (left, top);
      }
      ((AppearancePaletteContent)content).update();
      // Resizes after update, because expanding or collapsing sections changes the preferred size.
      setSize (getPreferredSize());
    }
    super.setVisible (vis);
  }

  public void setLocation (Point p) {
    windoidPoint = new Point (p);
    prefs.setInt ("appearWindoid_left", p.x);
    prefs.setInt ("appearWindoid_top", p.y);
    super.setLocation (p);
  }

}
