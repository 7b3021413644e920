/*
 * Turns mouse events on a windoid header into moving, resizing or closing the window that holds
 * the header. A press records the pointer, the window's position and size, and which button area
 * was hit. Drags apply offsets from those saved values. A release calls closeWindow only if it
 * ends inside the close button, then resets the state.
 */
package gov.nasa.giss.gui.windoid;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Drags the header's window, and handles its close and resize buttons. Moves go through
 * setLocation(Point), which windows override to remember their position.
 */
public class WindoidHeaderMouseAdapter extends MouseAdapter {

    protected WindoidHeader header;

    private Point pressScreen;
    private Point pressLocation;
    private Dimension pressSize;
    private boolean inClose;
    private boolean inResize;

    public WindoidHeaderMouseAdapter(WindoidHeader header) {
        this.header = header;
    }

    public void mousePressed(MouseEvent e) {
        Window w = SwingUtilities.getWindowAncestor(header);
        if (w == null)
            return;
        // Drags are measured from this screen point, so each drag step is computed from the press
        // rather than added to earlier steps.
        pressScreen = e.getLocationOnScreen();
        pressLocation = w.getLocation();
        pressSize = w.getSize();
        inClose = header.inCloseButton(e.getPoint());
        // Where the two areas overlap, the close button wins.
        inResize = !inClose && header.inResizeButton(e.getPoint());
        header.setCloseHighlighted(inClose);
        header.setResizeHighlighted(inResize);
        header.repaint();
    }

    public void mouseDragged(MouseEvent e) {
        Window w = SwingUtilities.getWindowAncestor(header);
        // A null pressScreen means no press was recorded for this gesture, for example because the
        // header had no window then.
        if (w == null || pressScreen == null)
            return;
        Point p = e.getLocationOnScreen();
        int dx = p.x - pressScreen.x;
        int dy = p.y - pressScreen.y;
        // Example: a press at screen (100,100) with the window at (20,30), dragged to (110,95),
        // gives dx = 10 and dy = -5. The window moves to (30,25), or, from the resize area, grows
        // 10 wider and 5 shorter.
        if (inClose) {
            // While dragging from the close button, only its highlight follows the pointer and the
            // window stays put.
            header.setCloseHighlighted(header.inCloseButton(e.getPoint()));
            header.repaint();
        } else if (inResize)
            w.setSize(pressSize.width + dx, pressSize.height + dy);
        else
            w.setLocation(new Point(pressLocation.x + dx, pressLocation.y + dy));
    }

    public void mouseReleased(MouseEvent e) {
        Window w = SwingUtilities.getWindowAncestor(header);
        // Pressing on the close button and releasing elsewhere cancels the close.
        if (w != null && inClose && header.inCloseButton(e.getPoint()))
            closeWindow(w);
        inClose = inResize = false;
        pressScreen = null;
        header.setCloseHighlighted(false);
        header.setResizeHighlighted(false);
        header.repaint();
    }

    /**
     * Called on a click in the close button; hides the window.
     */
    protected void closeWindow(Window w) {
        // Subclasses override this to do more, as ProgressWindoid does to hide every windoid.
        w.setVisible(false);
    }
}
