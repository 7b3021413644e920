/*
 * Fills a 514 x 314 image with four solid colour quadrants, turns it into a 360 x 180 image
 * through Unwinkel, and checks one sample point in each output quadrant.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class UnwinkelTest {

    /** Quadrants of a Winkel tripel image land in the same quadrants of the equirectangular output. */
    @Test
    public void turnsWinkelImageIntoEquirectangular() {
        int w = 514, h = 314;
        BufferedImage winkel = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = winkel.getGraphics();
        Color[] quad = {Color.red, Color.green, Color.blue, Color.yellow};
        for (int q = 0; q < 4; q++) {
            g.setColor(quad[q]);
            // q % 2 picks the column and q / 2 the row: 0 red top-left, 1 green top-right, 2 blue
            // bottom-left, 3 yellow bottom-right.
            g.fillRect((q % 2) * w / 2, (q / 2) * h / 2, w / 2, h / 2);
        }
        Unwinkel unwinkel = new Unwinkel(360, 180, winkel);
        BufferedImage out = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
        unwinkel.drawMap(out.getGraphics());
        for (int q = 0; q < 4; q++) {
            // The samples at x 45 or 315 and y 30 or 150 lie well inside each quadrant, away from
            // the outer edges and the centre lines, so an exact colour match is expected.
            int x = (q % 2 == 0) ? 45 : 315, y = (q / 2 == 0) ? 30 : 150;
            assertEquals("quadrant " + q, quad[q].getRGB(), out.getRGB(x, y));
        }
    }
}
