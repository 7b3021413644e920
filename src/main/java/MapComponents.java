/*
 * Loads a world image named on the command line and shows, in one fixed-size AWT window,
 * DayNightMap's shaded map at the top and Unwinkel's drawing of the same image below it. Both
 * components share the one image. The canvas paint method asks each of them for its current
 * drawing on every repaint.
 */
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import gov.nasa.giss.mapping.DayNightMap;

/**
 * Example host for the map components: one window with DayNightMap's day and night shading of a
 * world image (top) and Unwinkel's re-projection of the same image (below it).
 * Arguments: image file [subsolar longitude and latitude in degrees, as DayNightMap reads them].
 */
public class MapComponents {

    public static void main(String[] args) {
        Image image = null;
        try {
            // ImageIO.read throws when the file cannot be read and returns null when no installed
            // reader knows the format; both cases end in the usage message below.
            image = ImageIO.read(new File(args.length > 0 ? args[0] : ""));
        } catch (IOException e) {
        }
        if (image == null) {
            System.err.println("Usage: MapComponents image.png [subsolar-lon subsolar-lat]: no readable image given");
            System.exit(1);
        }
        final DayNightMap day = new DayNightMap(image, 720, 50);
        // Both a longitude and a latitude are needed: with only two arguments the longitude is
        // ignored and DayNightMap keeps its own subsolar point.
        if (args.length > 2) {
            day.setSubsolarPoint(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
        }
        final Unwinkel unwinkel = new Unwinkel(720, 360, image);

        Canvas canvas = new Canvas() {
            public void paint(Graphics g) {
                g.drawImage(day.getMap(), 0, 0, this);
                // Moving the origin makes Unwinkel draw from y = 360, which is why the canvas is
                // 720 pixels tall.
                g.translate(0, 360);
                unwinkel.drawMap(g);
            }
        };
        canvas.setSize(720, 720);

        Frame frame = new Frame("Map components");
        frame.add(canvas);
        frame.pack();
        frame.setResizable(false);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
