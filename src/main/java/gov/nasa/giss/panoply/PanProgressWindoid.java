/*
 * Progress window that takes its close-on-completion flag and screen position from the shared
 * preferences and writes every new position back to them, so it reopens where it was last placed.
 * Whether it shows at all is governed by the "gen_showProgress" preference.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiGlobals;
import gov.nasa.giss.gui.progress.ProgressWindoid;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * A window for showing progress.
 */

public class PanProgressWindoid extends ProgressWindoid {

    private static PanPreferences prefs;

    public PanProgressWindoid(JFrame frame) {
        super(frame);

        // prefs is static, so this block runs only for the first instance constructed; later
        // instances skip the close-on-completion and location setup.
        if (prefs == null) {
            prefs = PanPreferences.getPrefs();
            setCloseOnCompletion(prefs.getBoolean("gen_closeEmptyProgress"));
            int left = prefs.getInt("progressWindoid_left");
            int top = prefs.getInt("progressWindoid_top");
            // Both coordinates below -1000 means no saved position; the window is then placed for
            // a 250-pixel width, centred and 150 pixels above the bottom, e.g. at (835, 930) on a
            // 1920x1080 screen.
            if ((left < -1000) && (top < -1000)) {
                Rectangle screen = GuiGlobals.getMainScreenBounds();
                if (screen != null) windoidPoint = new Point((screen.width - 250) / 2, screen.height - 150);
                else windoidPoint = new Point(25, 25);
                setLocation(windoidPoint);
            } else {
                windoidPoint = new Point(left, top);
            }
        }

    }

    @Override
    public void setVisible(boolean value) {
        if (value && windoidPoint == null) {
            windoidPoint = new Point(prefs.getInt("progressWindoid_left"), prefs.getInt("progressWindoid_top"));
        }
        // A disabled preference hides the window even when value is true.
        if (!prefs.getBoolean("gen_showProgress")) { // progress display turned off in preferences
            super.setVisible(false);
            return;
        }
        super.setVisible(value);
    }

    @Override
    public void setLocation(Point p) {
        super.setLocation(p);
        // Every move is saved, including the default placement made in the constructor.
        prefs.setInt("progressWindoid_left", p.x);
        prefs.setInt("progressWindoid_top", p.y);
    }

}
