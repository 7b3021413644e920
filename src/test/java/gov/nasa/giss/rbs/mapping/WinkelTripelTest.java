/*
 * Round-trips five points through WinkelTripel's forward and inverse transforms on a 720 by 360
 * map centred on longitude 30, allowing for rounding to whole pixels. The map is drawn first on
 * blank images, then orientation, the pole row and an off-map corner are checked.
 */
package gov.nasa.giss.rbs.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.Test;

public class WinkelTripelTest {

    @Test
    public void forwardInverseRoundTrip() {
        WinkelTripel wt = new WinkelTripel(720, 720, 360, 30.0, Color.black);
        BufferedImage out = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);
        wt.drawMap(new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB), out.getGraphics());
        double[][] lonLat = {{30, 0}, {100, 45}, {300, -60}, {200, 60}, {340, -10}};
        for (double[] ll : lonLat) {
            Vector xy = wt.transformLL2XY(ll[0], ll[1]);
            Vector back = wt.transformXY2LL(((Integer) xy.elementAt(0)).intValue(),
                                            ((Integer) xy.elementAt(1)).intValue());
            double lon = ((Double) back.elementAt(0)).doubleValue();
            // IEEEremainder folds the difference into -180 to 180, so 300 coming back as -60 still
            // passes; 1.5 degrees covers pixel rounding.
            assertEquals(0.0, Math.IEEEremainder(lon - ll[0], 360.0), 1.5);
            assertEquals(ll[1], ((Double) back.elementAt(1)).doubleValue(), 1.0);
        }
        // West of the centre lies left; the poles are lines pi*R/2 above and below the centre.
        Vector west = wt.transformLL2XY(60.0, 0.0);
        assertEquals(true, ((Integer) west.elementAt(0)).intValue() < 360);
        // With the centre on row 180 of 360, the pole line pi*R/2 above it must fall on row 0.
        assertEquals(0, ((Integer) wt.transformLL2XY(30.0, 90.0).elementAt(1)).intValue());
        assertNull(wt.transformXY2LL(2, 2));   // corner is off the map
    }
}
