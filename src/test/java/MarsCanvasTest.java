/*
 * Paints a MarsCanvas into an offscreen image for every display choice at one fixed time and
 * samples the map area for expected colours. It then checks point clicks on the equirectangular
 * and orthographic views. The canvas sits in a packed Frame while this runs, and the frame is
 * disposed in finally whatever the outcome.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import org.junit.Test;

public class MarsCanvasTest {

    private static final int[] CHOICES = {
        MarsCanvas.EQUIRECTANGULAR, MarsCanvas.AITOFF, MarsCanvas.HAMMER, MarsCanvas.MOLLWEIDE,
        MarsCanvas.PARABOLIC, MarsCanvas.SINUSOIDAL, MarsCanvas.WINKELTRIPEL,
        MarsCanvas.ORTHOGRAPHIC, MarsCanvas.STEREOGRAPHIC, MarsCanvas.AZIMEQUIDISTANT,
        MarsCanvas.AZIMEQUALAREA, MarsCanvas.HORIZON };

    /** Each display choice draws the map (day and night colours) or the horizon view. */
    @Test
    public void eachDisplayChoicePaints() throws Exception {
        BufferedImage map = ImageIO.read(getClass().getResource("/mars/MarsMap.png"));
        // The map's top-left pixel, without alpha, is the colour a sunlit pixel must match
        // exactly.
        int day = map.getRGB(0, 0) & 0xFFFFFF;
        MarsCanvas canvas = new MarsCanvas(
            new LandmarkList(getClass().getResource("/mars/landmarks.txt")), map);
        Frame frame = new Frame();
        try {
            frame.add(canvas);
            frame.pack();
            canvas.setTimeMethod(MarsCanvas.TIME_IS_FIXED, "2000/01/06 00:00:00");
            for (int choice : CHOICES) {
                canvas.setDisplayChoice(choice);
                BufferedImage shot = new BufferedImage(MarsCanvas.PANEL_WIDTH, MarsCanvas.PANEL_HEIGHT,
                                                       BufferedImage.TYPE_INT_RGB);
                canvas.paint(shot.getGraphics());
                boolean lit = false, dark = false, sky = false;
                // Sampling every third pixel in both directions keeps the scan short while still
                // finding the colours.
                for (int y = 0; y < MarsCanvas.MAP_HEIGHT; y += 3) {
                    for (int x = 0; x < MarsCanvas.MAP_WIDTH; x += 3) {
                        int rgb = shot.getRGB(x, y) & 0xFFFFFF;
                        lit |= rgb == day;
                        // The night colour is each channel halved; the mask clears bits shifted in
                        // from the next channel: 0xC08040 becomes 0x604020.
                        dark |= rgb == ((day >> 1) & 0x7F7F7F);
                        // Either of two fixed colours counts as sky.
                        sky |= rgb == 0xDD9999 || rgb == 0x993300;
                    }
                }
                String what = "choice " + choice;
                // The horizon view needs only sky; every projection must show both sunlit and
                // night pixels at this time.
                if (choice == MarsCanvas.HORIZON) {
                    assertTrue(what, sky);
                } else {
                    assertTrue(what, lit && dark);
                }
            }
            // A click on the equirectangular map sets the observer there (column 400 is 340 W).
            canvas.setDisplayChoice(MarsCanvas.EQUIRECTANGULAR);
            canvas.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
            canvas.setTimeAtPoint(400, 100);
            // 0.6 degrees of slack allows for rounding a pixel to a position.
            assertEquals(340.0, canvas.getTimeAtLong(), 0.6);
            assertEquals(40.0, canvas.getTimeAtLat(), 0.6);
            // The disc's far edge lies outside the inverse array and is ignored.
            canvas.setDisplayChoice(MarsCanvas.ORTHOGRAPHIC);
            canvas.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
            // A point just past the disc's diameter leaves the centre longitude at its starting 0.
            canvas.setCOPByPoint(MarsCanvas.SMALL_OFFSETX + MarsCanvas.SMALL_DIAM, 100);
            assertEquals(0.0, canvas.getCOPLongitude(), 0.0);
            canvas.setCOPByPoint(MarsCanvas.SMALL_OFFSETX + 192, MarsCanvas.SMALL_OFFSETY + 100);
            // A point inside the disc must move the centre latitude more than 1 degree from 0.
            assertNotEquals(0.0, canvas.getCOPLatitude(), 1.0);
        } finally {
            frame.dispose();
        }
    }
}
