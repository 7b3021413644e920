/*
 * Builds a ProgressWindoid on the event thread, adds one progress element, completes its task and
 * checks visibility and the shared ProgressElementBox count before and after. All Swing work runs
 * inside invokeAndWait, and each assertion runs on the test thread after that call has returned.
 * The windoid and frame are disposed in finally.
 */
package gov.nasa.giss.gui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProgressWindoidTest {

    /**
     * A task's progress shows in the windoid; when the task ends its element goes, and with
     * close-on-completion every windoid hides.
     */
    @Test
    public void showsTaskUntilItEnds() throws Exception {
        final JFrame frame = new JFrame();
        // One-element arrays let the anonymous Runnables hand objects back, since the locals they
        // capture must be final.
        final ProgressWindoid[] w = new ProgressWindoid[1];
        final ProgressElement[] pe = new ProgressElement[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    w[0] = new ProgressWindoid(frame);
                    // Both settings are static, so they reach every windoid and stay set for the
                    // rest of the run.
                    ProgressWindoid.setCloseOnCompletion(true);
                    ProgressWindoid.windoidPoint = new Point(40, 50);
                    pe[0] = w[0].addProgress("Setting slice");
                }
            });
            assertTrue(w[0].isVisible() && ProgressWindoid.isAllVisible());
            // The element box is shared, reached through getBox rather than through the windoid.
            assertEquals(1, ProgressElementBox.getBox().getElementCount());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Completing the element's task must remove it from the box and, with
                    // close-on-completion, hide every windoid.
                    pe[0].taskCompleted(new Task());
                }
            });
            assertEquals(0, ProgressElementBox.getBox().getElementCount());
            assertFalse(w[0].isVisible() || ProgressWindoid.isAllVisible());
        } finally {
            w[0].dispose();
            frame.dispose();
        }
    }
}
