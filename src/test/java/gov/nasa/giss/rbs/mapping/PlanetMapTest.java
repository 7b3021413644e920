/*
 * Checks PlanetMap and several projections by turning longitude and latitude into pixels and back.
 * Results come as Vectors of Integer pixels or Double degrees. Every inverse lookup here follows a
 * drawMap call into an output of the same size. The source image is blank, so only geometry is
 * tested, never colours.
 */
package gov.nasa.giss.rbs.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.Test;

public class PlanetMapTest {

    /**
     * Shared 720 by 360 blank source; only its size matters to the projections.
     */
    private static final BufferedImage SOURCE = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);

    private static Graphics output(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).getGraphics();
    }

    /**
     * Unboxes element i of a pixel result; a Vector holding Doubles would throw ClassCastException
     * here.
     */
    private static int at(Vector v, int i) {
        return ((Integer) v.elementAt(i)).intValue();
    }

    /** A map built with a centre starts there, not at the default centre. */
    @Test
    public void mapStartsAtGivenCentre() {
        // The given centre must land in the middle of the globe: 385 rows give 385 / 2 = 192 by
        // integer division, and x is expected at 192 too.
        PlanetMap map = new PlanetMap(null, 720, 385, 30.0, 20.0, false);
        map.getMap(PlanetMap.ORTHOGRAPHIC);
        Vector xy = map.transformLL2XY(PlanetMap.ORTHOGRAPHIC, 30.0, 20.0);
        assertEquals(192, at(xy, 0));
        assertEquals(192, at(xy, 1));
    }

    /** The poles lie on the top and bottom of the Mollweide ellipse. */
    @Test
    public void mollweidePolesOnOutline() {
        // For a 720-wide, 360-high map the north pole sits at the top centre (360, 0) and the
        // south pole on row 360.
        Mollweide m = new Mollweide(720, 720, 360);
        Vector north = m.transformLL2XY(0.0, 90.0);
        assertEquals(360, at(north, 0));
        assertEquals(0, at(north, 1));
        assertEquals(360, at(m.transformLL2XY(0.0, -90.0), 1));
    }

    /** A globe centred in a wider or taller output is mapped right of and below its centre too. */
    @Test
    public void orthographicNonSquareOutputMapsWholeGlobe() {
        Orthographic o = new Orthographic(720, 400, 200, 0.0, 0.0, Color.black);
        o.drawMap(SOURCE, output(400, 200));
        // Half the radius right of the centre is 30 degrees from the centre longitude.
        Vector ll = o.transformXY2LL(250, 100);
        assertNotNull(ll);
        assertEquals(-30.0, ((Double) ll.elementAt(0)).doubleValue(), 1.0);
        // With width 200 the radius is again 100, so the globe spans rows 100 to 300 around the
        // centre row 200.
        Orthographic tall = new Orthographic(720, 200, 400, 0.0, 0.0, Color.black);
        tall.drawMap(SOURCE, output(200, 400));
        // The south pole is the globe's lowest pixel and shows the last source row.
        assertEquals(-89.5, ((Double) tall.transformXY2LL(100, 300).elementAt(1)).doubleValue(), 0.0);
    }

    /** In outputs taller than wide, the map ends at the poles and the south pole is drawn. */
    @Test
    public void tallOutputsEndAtPoles() {
        // In a 150 by 301 output the middle row 150 must map to a point, while the bottom row 300
        // lies beyond the south pole and gives null.
        Parabolic p = new Parabolic(720, 150, 301);
        p.drawMap(SOURCE, output(150, 301));
        assertNotNull(p.transformXY2LL(75, 150));
        assertNull(p.transformXY2LL(75, 300));
        // Aitoff and Sinusoidal only have to draw a 384 by 385 output without throwing; no result
        // is checked.
        new Aitoff(720, 384, 385).drawMap(SOURCE, output(384, 385));
        new Sinusoidal(720, 384, 385).drawMap(SOURCE, output(384, 385));
    }
}
