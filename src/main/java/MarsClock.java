/*
 * Starts the Mars map viewer. It checks the optional display name, loads the bundled map image and
 * landmark list from the classpath, and builds a MarsCanvas. The display choice and an optional
 * fixed time are applied before the window is shown. Clicks move the observer or the centre of
 * projection, and a Swing timer redraws the canvas once a second so the shown time keeps
 * advancing.
 */
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.imageio.ImageIO;
import javax.swing.Timer;

/**
 * Example host for MarsCanvas: a window with the Mars map, redrawn every second.
 * Arguments: [display [fixed UTC time, e.g. 2000/01/06 00:00:00]], where display is a
 * MarsCanvas choice name (equirectangular, winkeltripel, orthographic, horizon, ...).
 * A click sets the observer; a shift-click or right-click sets the centre of projection.
 */
public class MarsClock {

    /** The display names a user may give. */
    static final String DISPLAYS = "equirectangular aitoff hammer mollweide parabolic sinusoidal winkeltripel"
        + " orthographic stereographic azimequidistant azimequalarea horizon";

    public static void main(String[] args) throws Exception {
        // Padding both strings with spaces makes this a whole-word match, so "hammer" passes but
        // "ham" does not. The argument is lower-cased first, so any letter case is accepted.
        if (args.length > 0 && (" " + DISPLAYS + " ").indexOf(" " + args[0].toLowerCase() + " ") < 0) {
            System.err.println("Usage: MarsClock [display [yyyy/mm/dd hh:mm:ss]], display one of: " + DISPLAYS);
            System.exit(1);
        }
        Image map = ImageIO.read(MarsClock.class.getResource("/mars/MarsMap.png"));
        LandmarkList sites = new LandmarkList(MarsClock.class.getResource("/mars/landmarks.txt"));
        final MarsCanvas canvas = new MarsCanvas(sites, map);

        if (args.length > 0) {
            // The constant is found by reflection as the public static field named by the
            // upper-cased argument, so "horizon" reads MarsCanvas.HORIZON. Every name in DISPLAYS
            // therefore needs a field of that name.
            canvas.setDisplayChoice(MarsCanvas.class.getField(args[0].toUpperCase()).getInt(null));
        }
        if (args.length > 1) {
            String time = args[1];
            // The shell splits "2000/01/06 00:00:00" into two arguments; this loop joins
            // everything after the display name back together with single spaces.
            for (int i = 2; i < args.length; i++) time += " " + args[i];
            canvas.setTimeMethod(MarsCanvas.TIME_IS_FIXED, time);
        }

        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Map views end at MAP_HEIGHT; below it is the time panel. The azimuthal views
                // sort out their own disc.
                int choice = canvas.getdisplayChoice();
                // Every choice whose value lies between ORTHOGRAPHIC and AZIMEQUALAREA counts as
                // azimuthal, so this test depends on the numeric order of those constants.
                boolean azimuthal = choice >= MarsCanvas.ORTHOGRAPHIC && choice <= MarsCanvas.AZIMEQUALAREA;
                if (!azimuthal && e.getY() >= MarsCanvas.MAP_HEIGHT) return;
                if (e.isShiftDown() || e.getButton() == MouseEvent.BUTTON3) {
                    canvas.setCOPByPoint(e.getX(), e.getY());
                } else {
                    canvas.setTimeAtPoint(e.getX(), e.getY());
                }
                // Redraws at once instead of waiting for the next timer tick.
                canvas.redraw();
            }
        });

        Frame frame = new Frame("Mars clock");
        frame.add(canvas);
        frame.pack();
        frame.setResizable(false);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);

        // javax.swing.Timer fires on the event-dispatch thread, so these redraws run on the same
        // thread as the mouse handler.
        new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) { canvas.redraw(); }
        }).start();
    }
}
