/*
 * Checks every projection the factory lists against an index-coded source image. For each
 * projection it runs forward then inverse at a grid of points and requires the pixel drawn there
 * to come from the source cell the inverse names. It also checks orientation and that corners and
 * the rows beyond the poles keep the background. Projections flagged by isAzimuthal2 get a tilted
 * centre, and points on their far side are skipped or must stay blank. A second test checks the
 * inverse array of five projections in a tall window.
 */
package gov.nasa.giss.mapping.proj;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ProjectionTest {

    /**
     * M is passed as both of the last two create arguments. BG is magenta's ARGB value, compared
     * directly with getRGB output.
     */
    static final int W = 400, H = 300, M = 10, BG = Color.magenta.getRGB();

    /** 2:1 source (4 px per degree) whose pixel colour encodes its own index row*SW+col. */
    static final int SW = 1440;

    /**
     * Row r, column c holds index r*SW+c in its low 24 bits. The largest index, 720*1440-1 =
     * 1036799, fits well below 0xFFFFFF, so every cell stays distinct.
     */
    static BufferedImage indexImage() {
        BufferedImage src = new BufferedImage(SW, SW / 2, BufferedImage.TYPE_INT_ARGB);
        for (int r = 0; r < SW / 2; r++)
            for (int c = 0; c < SW; c++) src.setRGB(c, r, 0xFF000000 | (r * SW + c));
        return src;
    }

    /**
     * Sets the source and a magenta background, then draws the whole map into a new W by H ARGB
     * image.
     */
    static BufferedImage render(AbstractProjection p, BufferedImage src) {
        BufferedImage out = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
        p.setSourceMap(src);
        p.setBackground(Color.magenta);
        Graphics2D g = out.createGraphics();
        p.drawMap(g);
        g.dispose();
        return out;
    }

    /** Cosine of the angle between two lon/lat points. */
    static double cosC(double lon0, double lat0, double lon, double lat) {
        // Spherical law of cosines: sin*sin plus cos*cos times the cosine of the longitude
        // difference. For example, points 90 degrees apart on the equator give 0.
        double a = Math.toRadians(lat0), b = Math.toRadians(lat);
        return Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(Math.toRadians(lon - lon0));
    }

    @Test
    public void everyProjectionRoundTripsAndLeavesOffMapBlank() {
        BufferedImage src = indexImage();
        ProjectionFactory.ProjectionID[] ids = ProjectionFactory.getList();
        // The grid tests cover exactly sixteen projections. A new one in the factory list must
        // pass them too.
        assertEquals(16, ids.length);
        for (ProjectionFactory.ProjectionID id : ids) {
            String n = id.toString();
            AbstractProjection p = ProjectionFactory.create(id, W, H, M, M);
            boolean ortho = p.isAzimuthal2();
            // Flagged projections get a centre off the equator, so a tilted view is exercised too.
            double clon = 30, clat = ortho ? 20 : 0;
            p.setCenter(clon, clat);
            BufferedImage out = render(p, src);
            assertEquals(n, n, p.getName());
            for (int lat = -60; lat <= 60; lat += 15) {
                for (int dl = -150; dl <= 150; dl += 15) {
                    // Skips points more than about 78 degrees from the centre, where the view is
                    // too oblique for a pixel-sized round trip.
                    if (ortho && cosC(clon, clat, clon + dl, lat) < 0.2) continue;
                    Point2D xy = p.project(clon + dl, lat);
                    // Floors to the pixel that holds the point. The inverse then works from that
                    // pixel, not the exact position.
                    int x = (int) Math.floor(xy.getX()), y = (int) Math.floor(xy.getY());
                    Point2D.Double ll = p.transformXY2LL(x, y);
                    assertNotNull(n + " " + dl + "," + lat, ll);
                    Point2D back = p.project(ll.x, ll.y);
                    // 1.5 pixels allows for the flooring above and any rounding in the inverse.
                    assertEquals(n + " x " + dl + "," + lat, xy.getX(), back.getX(), 1.5);
                    assertEquals(n + " y " + dl + "," + lat, xy.getY(), back.getY(), 1.5);
                    // The drawn pixel is the source cell the inverse names.
                    int idx = out.getRGB(x, y) & 0xFFFFFF;
                    // Column = idx % SW, longitude = (col + 0.5)/4 - 180. Column 840 gives 840.5/4
                    // - 180 = 30.125, the cell centre the inverse must return.
                    assertEquals(n, ll.x, (idx % SW + 0.5) / 4 - 180, 1e-6);
                    assertEquals(n, ll.y, 90 - (idx / SW + 0.5) / 4, 1e-6);
                }
            }
            // East is right, north is up.
            assertTrue(n, p.project(clon + 10, 0).getX() > p.project(clon, 0).getX());
            assertTrue(n, p.project(clon, 10).getY() < p.project(clon, 0).getY());
            // Corners and the rows beyond the poles stay background.
            assertNull(n, p.transformXY2LL(1, 1));
            assertEquals(n, BG, out.getRGB(1, 1));
            // Rows outside the projected poles, with one pixel of slack, must be background.
            // Flagged projections skip this by spanning the whole window.
            int top = ortho ? 0 : (int) Math.floor(p.project(clon, 90).getY());
            int bottom = ortho ? H : (int) Math.ceil(p.project(clon, -90).getY());
            for (int y = 0; y < H; y++) {
                if (y >= top - 1 && y <= bottom + 1) continue;
                for (int x = 0; x < W; x++) assertEquals(n + " row " + y, BG, out.getRGB(x, y));
            }
            if (ortho) {
                // The equator point opposite the centre is on the far side, so the forward
                // projection gives null.
                assertNull(p.project(clon + 180, 0));
                for (int y = 0; y < H; y++)
                    for (int x = 0; x < W; x++) {
                        Point2D.Double ll = p.transformXY2LL(x, y);
                        if (ll == null) continue;
                        // -0.05 lets rim pixels reach just past the horizon.
                        assertTrue("far side at " + x + "," + y, cosC(clon, clat, ll.x, ll.y) > -0.05);
                    }
            }
        }
    }

    /** In a tall window the rows beyond the poles stay cleared, and Mollweide puts its pole at the top. */
    @Test
    public void tallWindowLeavesRowsBeyondThePolesCleared() {
        // Each projection gets a 200 by 400 window, taller than the map needs, so empty rows lie
        // above and below.
        AbstractProjection[] ps = { new Eckert6(200, 400), new FlatPolarSinusoidal(200, 400),
            new Mollweide(200, 400), new PutninsP4p(200, 400), new Wagner4(200, 400) };
        for (int k = 0; k < ps.length; k++) {
            AbstractProjection p = ps[k];
            p.setSourceMap(new BufferedImage(360, 180, BufferedImage.TYPE_INT_ARGB));
            // Fills invArray, the window-sized table this test reads.
            p.calculateInverseArray();
            int top = (int) Math.floor(p.project(0, 90).getY());
            int bottom = (int) Math.ceil(p.project(0, -90).getY());
            for (int y = 0; y < 400; y++) {
                if (y >= top - 1 && y <= bottom + 1) continue;
                // The table is row-major, y*200+x. Beyond the poles, every entry must be -1.
                for (int x = 0; x < 200; x++) assertEquals(p.getName() + " row " + y, -1, p.invArray[y * 200 + x]);
            }
        }
        // Mollweide's own forward transform must put the pole within a pixel of where project puts
        // a point just below it.
        assertEquals(ps[2].project(0, 89.9999).getY(), ps[2].transformLL2XY(0, 90).getY(), 1.0);
    }
}
