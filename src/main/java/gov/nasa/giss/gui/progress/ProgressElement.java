/*
 * Pairs an indeterminate progress bar with an optional note label and listens for task events.
 * When its task completes or is canceled, it removes itself from whatever container holds it. If
 * that container is ProgressDialog's inner container or a ProgressElementBox, their remove
 * overrides then refresh, resize or hide the surrounding window.
 */
package gov.nasa.giss.gui.progress;

import gov.nasa.giss.gui.GuiGlobals;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public class ProgressElement extends JPanel implements SwingConstants, TaskListener {

    private JProgressBar pbar = new JProgressBar();

    private JLabel noteLabel;

    public ProgressElement(String note) {
        // BOTTOM lays out vertically with the bar above the note.
        this(note, BOTTOM);
        setName("progress element " + note);
    }

    public ProgressElement(String note, int textPosition) {
        pbar.setIndeterminate(true);

        pbar.setStringPainted(false);
        Dimension d = pbar.getPreferredSize();
        // The bar keeps its default height but is at least 250 px wide. This size is also set as
        // the minimum so that box layouts cannot squeeze it.
        d.width = Math.max(d.width, 250);
        pbar.setPreferredSize(d);
        pbar.setMinimumSize(d);

        if (note != null) {
            noteLabel = new JLabel(note);
            setTaskMessage(note);
        }

        // LEFT and RIGHT give a horizontal box, TOP and BOTTOM a vertical one. Any other
        // SwingConstants value throws before any child is added.
        if (textPosition == LEFT || textPosition == RIGHT)
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        else if (textPosition == TOP || textPosition == BOTTOM)
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        else
            throw new IllegalArgumentException("Unknown orientation.");

        // LEFT and TOP put the label before the bar; RIGHT and BOTTOM put it after.
        if (textPosition == LEFT || textPosition == TOP) {
            if (noteLabel != null)
                add(noteLabel);
            add(pbar);
        } else {
            add(pbar);
            if (noteLabel != null)
                add(noteLabel);
        }

        pbar.setAlignmentX(Component.LEFT_ALIGNMENT);
        if (noteLabel != null)
            noteLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        GuiGlobals.reduceContainerFonts(this, 2);
    }

    public String getTaskMessage() {
        if (noteLabel == null)
            return null;
        else
            return noteLabel.getText();
    }

    public void setTaskMessage(String s) {
        if (noteLabel != null) {
            noteLabel.setText(s);
            repaint();
        }
    }

    public void taskCompleted(Task task) {
        taskFinished(task);
    }

    public void taskCanceled(Task task) {
        taskFinished(task);
    }

    /**
     * Does nothing if the element was never added or has already been removed. The task argument
     * is not used.
     */
    private void taskFinished(Task task) {
        if (getParent() != null)
            getParent().remove(this);
    }

}
