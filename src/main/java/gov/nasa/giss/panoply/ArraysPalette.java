/*
 * Floating palette titled Plot Content whose body is an empty vertical box panel, sized to that
 * panel's preferred size. Like the appearance palette, but under its own preference keys, it keeps
 * its position in a static point shared by all instances and mirrors it in preferences. On first
 * use, when both stored coordinates are below -1000, it sits 25 pixels right and down from the
 * main screen origin. Showing it moves it to the remembered point, or to the stored coordinates
 * when no point is held yet.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiGlobals;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ArraysPalette extends FloatingPalette {

  private static Point windoidPoint;

  private AbstractPlot      plot;
  private ArrayControls     arrayControls;

  ArraysPalette (PlotFrame parent, PanMenuBar mbar) {
    super ("Plot Content", parent, mbar);

    content = new WindoidContents();
    getContentPane().add(content);

    setSize (content.getPreferredSize());

    int left = prefs.getInt ("arraysWindoid_left");
    int top  = prefs.getInt ("arraysWindoid_top");
    if (left < -1000  &&  top < -1000) {
      Rectangle r = GuiGlobals.getMainScreenBounds();
      if (r == null) {
        left = 25;
        top = 25;
      }
      else {
        left = r.x + 25;
        top  = r.y + 25;
      }
      prefs.setInt ("arraysWindoid_left", left);
      prefs.setInt ("arraysWindoid_top", top);
    }

    setLocation (left, top);
  }

  public void setVisible (boolean vis) {
    if (vis) {
      if (windoidPoint != null) setLocation (windoidPoint);
      else {
        int left = prefs.getInt ("arraysWindoid_left");
        int top  = prefs.getInt ("arraysWindoid_top");
        setLocation (left, top);
      }
    }
    super.setVisible (vis);
  }

  public void setLocation (Point p) {
    windoidPoint = new Point (p);
    prefs.setInt ("arraysWindoid_left", p.x);
    prefs.setInt ("arraysWindoid_top", p.y);
    super.setLocation (p);
  }

// ----------------------------------------------------------------------------------------------

  class WindoidContents extends JPanel {

    public WindoidContents() {
      super();
      this.setBorder (null);
      setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
    }

  }

}
