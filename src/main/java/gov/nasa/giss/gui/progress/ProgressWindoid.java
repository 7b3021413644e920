/*
 * Each windoid is a small window with a header, and all of them share static state: the list of
 * windoids, the visibility and close-on-completion flags, and the last position. The single
 * ProgressElementBox moves into whichever windoid is being shown, so progress elements appear in
 * one window at a time. Every move through setLocation(Point) records the position that the next
 * shown windoid takes.
 */
package gov.nasa.giss.gui.progress;

import gov.nasa.giss.gui.border.GLineBorder;
import gov.nasa.giss.gui.windoid.WindoidHeader;
import gov.nasa.giss.gui.windoid.WindoidHeaderMouseAdapter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Small window with a header above the shared ProgressElementBox. Every instance shows the same
 * box, which moves to whichever windoid is shown, at the position of the last move.
 */
public class ProgressWindoid extends JWindow {

    /**
     * An outer 1-pixel grey line along the bottom of each element, with 4 pixels of empty space
     * inside it.
     */
    private static final Border ELEMENT_BORDER = new CompoundBorder(
            new GLineBorder(Color.GRAY, 0, 0, 0, 1),
            BorderFactory.createEmptyBorder(4, 4, 4, 4));

    /**
     * Holds every windoid constructed, so setAllVisible(false) can hide all of them.
     */
    private static final ArrayList windoids = new ArrayList();

    /**
     * Only stored and returned here.
     */
    private static boolean closeOnCompletion = false;

    private static boolean allVisible = false;

    /**
     * Shared position of all windoids; set by every setLocation(Point).
     */
    protected static Point windoidPoint;

    /**
     * Calls neither setVisible nor setLocation(Point), which subclasses may override.
     */
    public ProgressWindoid(JFrame owner) {
        super(owner);
        WindoidHeader header = new WindoidHeader("Progress", true);
        header.addMouseAdapter(new WindoidHeaderMouseAdapter(header) {
            // The close button hides every windoid, not just this one.
            protected void closeWindow(Window w) {
                setAllVisible(false);
            }
        });
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(header);
        pack();
        windoids.add(this);
    }

    public static boolean isCloseOnCompletion() {
        return closeOnCompletion;
    }

    public static void setCloseOnCompletion(boolean close) {
        closeOnCompletion = close;
    }

    public static boolean isAllVisible() {
        return allVisible;
    }

    /**
     * Sets the shared flag; false also hides every windoid.
     */
    public static void setAllVisible(boolean visible) {
        allVisible = visible;
        if (!visible) {
            for (int i = 0; i < windoids.size(); i++)
                ((ProgressWindoid) windoids.get(i)).setVisible(false);
        }
    }

    /**
     * Adds an element for a new task, and shows this windoid.
     */
    public ProgressElement addProgress(String note) {
        ProgressElement pe = new ProgressElement(note);
        pe.setBorder(ELEMENT_BORDER);
        attachBox();
        // attachBox runs first, so the element goes into the box this windoid shows.
        ProgressElementBox.getBox().add(pe);
        // The flag is set directly, so other windoids are left as they are and only this one is
        // shown.
        allVisible = true;
        setVisible(true);
        return pe;
    }

    public void updateSize() {
        pack();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // The box moves here before the window becomes visible. The shared point is applied so
            // a newly shown windoid appears where the last one was.
            attachBox();
            if (windoidPoint != null)
                setLocation(windoidPoint);
        }
        super.setVisible(visible);
    }

    public void setLocation(Point p) {
        // The Point is copied, so later changes to the caller's Point do not move the shared
        // position. A direct setLocation(int, int) call leaves windoidPoint unchanged.
        windoidPoint = new Point(p);
        super.setLocation(p);
    }

    private void attachBox() {
        ProgressElementBox box = ProgressElementBox.getBox();
        // In AWT, adding a component to another container removes it from its old one, so this
        // takes the box out of whichever windoid held it, and pack then fits the window to it.
        // When the box is already here, nothing changes.
        if (box.getParent() != getContentPane()) {
            getContentPane().add(box);
            updateSize();
        }
    }
}
