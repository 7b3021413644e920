/*
 * Draws the Earth coastline and land mask overlays through real projections and checks where the
 * red pixels land. The outline test draws the coastline path and then looks near sampled points
 * for a red pixel. The mask test blends the mask onto a white source, projects it, and reads the
 * result at known land and sea points. Both plain and inverted masks are tried. The helpers fix
 * one window size and a centre of 0,0 for every projection.
 */
package gov.nasa.giss.mapping.overlay;

import static org.junit.Assert.*;

import gov.nasa.giss.mapping.proj.AbstractProjection;
import gov.nasa.giss.mapping.proj.ProjectionFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class OverlayTest {

    /**
     * Classpath folder that both overlay resources are loaded from.
     */
    static final String RES = "/gov/nasa/giss/panoply/resources/overlays/";
    static final int RED = Color.red.getRGB(), W = 400, H = 210;

    /**
     * Builds the named projection for the W by H window, centred on 0,0 over the given source
     * image. The gray background cannot be confused with red.
     */
    static AbstractProjection projection(String name, BufferedImage src) {
        AbstractProjection p = ProjectionFactory.create(ProjectionFactory.getID(name), W, H, 10, 10);
        p.setCenter(0, 0);
        p.setSourceMap(src);
        p.setBackground(Color.gray);
        return p;
    }

    /**
     * Looks at the 3 by 3 block around the truncated point, so a path drawn one pixel off still
     * counts. The point must sit at least one pixel inside the image, or getRGB throws.
     */
    static boolean redNear(BufferedImage img, double x, double y) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (img.getRGB((int) x + dx, (int) y + dy) == RED) return true;
        return false;
    }

    @Test
    public void outlineDrawsCoastlinesInPlace() throws Exception {
        OutlineOverlay outline = new OutlineOverlay(getClass().getResource(RES + "Earth.cno"));
        assertEquals("Earth", outline.getName());
        Point2D.Double[] pts = outline.getPoints();
        // The point list ends with a null. Nulls carry no position, so the sampling loop below
        // skips them.
        assertNull(pts[pts.length - 1]);
        BufferedImage white = new BufferedImage(720, 360, BufferedImage.TYPE_INT_ARGB);
        for (String name : new String[] { "Equirectangular", "Mollweide" }) {
            AbstractProjection p = projection(name, white);
            BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            p.setPathColor(Color.red);
            p.setPathStroke(new BasicStroke(1f));
            p.drawPath(g, pts);
            g.dispose();
            // Every 97th point is enough to spread samples over all coastlines without testing
            // each vertex.
            for (int i = 0; i < pts.length; i += 97) {
                if (pts[i] == null) continue;
                double x, y;
                if (name.equals("Equirectangular")) {
                    // 380 x 190 area: 190/180 px per degree about the centre (200, 105).
                    x = 200 + pts[i].x * 190 / 180;
                    y = 105 - pts[i].y * 190 / 180;
                } else {
                    // Mollweide is checked through the projection's own forward transform, which
                    // takes longitude west-positive, hence the negation.
                    Point2D xy = p.transformLL2XY(-pts[i].x, pts[i].y);
                    x = xy.getX();
                    y = xy.getY();
                }
                // The failure message names the projection and the point that drew no red nearby.
                assertTrue(name + " " + pts[i], redNear(img, x, y));
            }
            // Mid-Pacific and central Africa hold no coastline.
            assertFalse(name, redNear(img, W / 2 - 140 * 190 / 180, H / 2));
            assertFalse(name, redNear(img, W / 2 + 20 * 190 / 180, H / 2 - 10));
        }
    }

    @Test
    public void maskCoversLandAndInvertFlipsIt() throws Exception {
        MaskOverlay mask = new MaskOverlay(getClass().getResource(RES + "Earth.png"));
        assertEquals("Earth mask", mask.getName());
        for (boolean inverted : new boolean[] { false, true }) {
            // As GlobalMap does: blend the mask over the source, then project it.
            BufferedImage src = new BufferedImage(720, 360, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = src.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 720, 360);
            // Scales the mask from its own size onto the whole 720 by 360 source, so mask and
            // source cover the globe alike.
            g.drawImage(mask.getMask(Color.red, inverted), 0, 0, 720, 360, 0, 0,
                    mask.getWidth(null), mask.getHeight(null), null);
            g.dispose();
            AbstractProjection p = projection("Mollweide", src);
            BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
            g = img.createGraphics();
            p.drawMap(g);
            g.dispose();
            // Lon/lat pairs, east-positive, that the mask must treat as land; the next array holds
            // points in open ocean.
            double[][] land = { { 20, 10 }, { -60, -10 }, { 100, 60 }, { 135, -25 } };
            double[][] sea = { { -140, 0 }, { -30, -30 }, { 80, -20 } };
            // Land is red exactly when the mask is not inverted, and sea exactly when it is.
            for (double[] ll : land) assertEquals(!inverted, rgbAt(p, img, ll) == RED);
            for (double[] ll : sea) assertEquals(inverted, rgbAt(p, img, ll) == RED);
        }
    }

    /** Mollweide's own transformLL2XY takes longitude west-positive. */
    static int rgbAt(AbstractProjection p, BufferedImage img, double[] ll) {
        // Truncating to int picks the pixel that contains the projected point.
        Point2D xy = p.transformLL2XY(-ll[0], ll[1]);
        return img.getRGB((int) xy.getX(), (int) xy.getY());
    }
}
