/*
 * Wraps float coordinates in java.awt.geom shapes, so Graphics2D draws them at fractional
 * positions rather than at coordinates rounded to whole pixels.
 */
package gov.nasa.giss.panoply;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/** Drawing helpers that take float coordinates. */
public final class PanUtilities {
  private PanUtilities() {}

  public static void fillRect (Graphics2D g, float x, float y, float w, float h) {
    g.fill(new Rectangle2D.Float(x, y, w, h));
  }

  public static void drawRect (Graphics2D g, float x, float y, float w, float h) {
    g.draw(new Rectangle2D.Float(x, y, w, h));
  }

  public static void drawLine (Graphics2D g, float x1, float y1, float x2, float y2) {
    g.draw(new Line2D.Float(x1, y1, x2, y2));
  }

  public static void drawString (Graphics2D g, String s, float x, float y) {
    // Graphics2D takes float positions directly, so no shape is needed here.
    g.drawString(s, x, y);
  }
}
