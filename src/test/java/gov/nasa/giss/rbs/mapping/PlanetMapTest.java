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

    private static final BufferedImage SOURCE = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);

    private static Graphics output(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).getGraphics();
    }

    private static int at(Vector v, int i) {
        return ((Integer) v.elementAt(i)).intValue();
    }

    /** A map built with a centre starts there, not at the default centre. */
    @Test
    public void mapStartsAtGivenCentre() {
        PlanetMap map = new PlanetMap(null, 720, 385, 30.0, 20.0, false);
        map.getMap(PlanetMap.ORTHOGRAPHIC);
        Vector xy = map.transformLL2XY(PlanetMap.ORTHOGRAPHIC, 30.0, 20.0);
        assertEquals(192, at(xy, 0));
        assertEquals(192, at(xy, 1));
    }

    /** The poles lie on the top and bottom of the Mollweide ellipse. */
    @Test
    public void mollweidePolesOnOutline() {
        Mollweide m = new Mollweide(720, 720, 360);
        Vector north = m.transformLL2XY(0.0, 90.0);
        assertEquals(360, at(north, 0));
        assertEquals(0, at(north, 1));
        assertEquals(360, at(m.transformLL2XY(0.0, -90.0), 1));
    }

    /** A globe centred in a wider output is mapped right of its centre too. */
    @Test
    public void orthographicWideOutputMapsWholeGlobe() {
        Orthographic o = new Orthographic(720, 400, 200, 0.0, 0.0, Color.black);
        o.drawMap(SOURCE, output(400, 200));
        // Half the radius right of the centre is 30 degrees from the centre longitude.
        Vector ll = o.transformXY2LL(250, 100);
        assertNotNull(ll);
        assertEquals(-30.0, ((Double) ll.elementAt(0)).doubleValue(), 1.0);
    }

    /** In an output taller than wide, rows beyond the poles stay off the map. */
    @Test
    public void parabolicTallOutputEndsAtPoles() {
        Parabolic p = new Parabolic(720, 200, 400);
        p.drawMap(SOURCE, output(200, 400));
        assertNotNull(p.transformXY2LL(100, 200));
        assertNull(p.transformXY2LL(100, 399));
    }
}
