/*
 * Checks that DayNightMap keeps the day half of a uniformly coloured world image at full colour
 * and darkens the night half. The sun is placed on the equator, so the terminator runs 90 degrees
 * of longitude either side of it at every latitude. Pixels on each side are sampled and compared.
 */
package gov.nasa.giss.mapping;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class DayNightMapTest {

    @Test
    public void nightSideDarkenedByPercentage() {
        BufferedImage world = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
        Graphics g = world.getGraphics();
        g.setColor(new Color(200, 100, 50));
        g.fillRect(0, 0, 360, 180);
        // The 40 here is the same figure as the 40 % the night-side expectations are scaled by.
        DayNightMap map = new DayNightMap(world, 360, 40);
        // Sun over 90 W: column c shows longitude 180 - c, so 90 W is column 90.
        map.setSubsolarPoint(90.0, 0.0);
        BufferedImage out = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
        // Copies the map onto a fresh RGB image so getRGB reads plain colour, whatever image type
        // getMap returns.
        out.getGraphics().drawImage(map.getMap(), 0, 0, null);
        assertEquals(0xC86432, out.getRGB(90, 90) & 0xFFFFFF);
        // Column 20 is longitude 160 W, only 70 degrees from the sun, so it is still day even near
        // the south pole.
        assertEquals(0xC86432, out.getRGB(20, 170) & 0xFFFFFF);
        assertEquals(0x502814, out.getRGB(270, 90) & 0xFFFFFF);   // 40 % of 200, 100, 50
        // Column 340 is 160 E, 110 degrees from 90 W, so it is night.
        assertEquals(0x502814, out.getRGB(340, 10) & 0xFFFFFF);
    }
}
