/*
 * Draws the inherited border and then two curves along the north and south pole lines, rebuilding
 * both Bezier curves from transformLL2XY on each drawBorder call.
 */
package gov.nasa.giss.mapping.proj;

import gov.nasa.giss.graphics.Bezier;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public abstract class ConcavePoleProjection extends PointPoleProjection
{
  private Bezier[]      curves            = new Bezier[2];

  public void drawBorder(Graphics2D g2d)
  {
    // With no stroke or no colour, neither the inherited border nor the pole curves are drawn.
    if ((borderStroke==null) || (foreground==null))
      return;

    super.drawBorder(g2d);

    makePoleBezier();

    g2d.setStroke(borderStroke);
    g2d.setColor(foreground);

    curves[0].paint(g2d);
    curves[1].paint(g2d);
  }

  /**
   * Samples 46 longitudes at 4-degree steps (360/2/45) from cop.x along latitude 90, mirroring
   * each across dstCenter.x to fill the 91-point north array from its middle outward; the south
   * array mirrors those points across dstCenter.y.
   */
  protected void makePoleBezier()
  {
    int np = 45;
    double npfact = 360.0 / 2 / np;

    Point2D.Double[] dotsN = new Point2D.Double[2*np+1];
    Point2D.Double[] dotsS = new Point2D.Double[2*np+1];

    for(int i=0; i<=np; i++)
    {
      double ii = npfact * i;
      // The last sample is taken at cop.x + 179.9 rather than cop.x + 180.
      if (i == np)
        ii -= 0.1;

      Point2D.Double dot = transformLL2XY(cop.x + ii, 90);

      dotsN[np-i] = new Point2D.Double(dot.x, dot.y);
      dotsN[np+i] = new Point2D.Double(2 * dstCenter.x - dot.x, dot.y);

      dotsS[np-i] = new Point2D.Double(dot.x, 2 * dstCenter.y - dot.y);
      dotsS[np+i] = new Point2D.Double(2 * dstCenter.x - dot.x, 2 * dstCenter.y - dot.y);
    }

    curves[0] = new Bezier(false, dotsN);
    curves[1] = new Bezier(false, dotsS);
  }

}
