/*
 * Keeps one shared panel that lists progress elements under a status label counting them. In
 * stacked mode every element is shown, one below another. Otherwise only the first ProgressElement
 * is shown, and the rest are given zero bounds. Adding or removing a component refreshes the count
 * text and asks an enclosing ProgressWindoid to resize. Removing the last element can hide all
 * windoids when close-on-completion is set. The reported preferred width never shrinks until
 * setStacked resets it.
 */
package gov.nasa.giss.gui.progress;

import gov.nasa.giss.gui.GuiGlobals;
import gov.nasa.giss.gui.border.GLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class ProgressElementBox extends JPanel {

    private static final Border ELEMENT_BORDER = new CompoundBorder(
            new GLineBorder(Color.GRAY, 0, 0, 0, 1),
            BorderFactory.createEmptyBorder(4, 4, 4, 4));

    /**
     * Shared instance, created on the first getBox call.
     */
    private static ProgressElementBox box;

    /**
     * Widest preferred size reported so far; setStacked clears it so the width can shrink.
     */
    private Dimension dmax;

    private JLabel status;

    private boolean stacked = false;

    public static ProgressElementBox getBox() {
        if (box == null) {
            box = new ProgressElementBox();
        }
        return box;
    }

    private ProgressElementBox() {
        setBorder(null);
        setLayout(null);
        status = new JLabel("No tasks in progress.", SwingConstants.CENTER);
        status.setBorder(ELEMENT_BORDER);
        GuiGlobals.reduceComponentFont(status, 2);

        // Goes through JPanel's add, so this class's add override (count update and window resize)
        // does not run during construction.
        super.add(status);

    }

    public boolean isStacked() {
        return stacked;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
        dmax = null;
        invalidate();
    }

    /**
     * Minimum and maximum equal the preferred size, so parent layouts keep the box at exactly its
     * computed size.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getPreferredSize() {
        Dimension d = new Dimension(0, 0);
        int isize = getComponents().length;
        // Stacked mode sums the heights of all children, status included. Width is the widest
        // child but at least 216 px.
        if (stacked) {
            for (int i = 0; i < isize; i++) {
                Component c = getComponent(i);
                if (c == null)
                    continue;
                d.width = Math.max(d.width, c.getPreferredSize().width);
                d.width = Math.max(d.width, 216);
                d.height += c.getPreferredSize().height;
            }
        } else {
            boolean firstFound = false;
            for (int i = 0; i < isize; i++) {
                Component c = getComponent(i);
                // Counts a child if it is the status label or no element has been counted yet. For
                // example, children [status, A, B] count status, then A (which sets firstFound),
                // then skip B. The height is therefore status plus A.
                if (c == null || !(c == status || !firstFound))
                    continue;
                d.width = Math.max(d.width, c.getPreferredSize().width);
                d.width = Math.max(d.width, 216);
                d.height += c.getPreferredSize().height;
                firstFound = c instanceof ProgressElement;
            }
        }

        // Ratchets the width upward: if the previous width was 300 and the contents now need 250,
        // 300 is returned. Height is not ratcheted.
        if (dmax == null) {
            dmax = new Dimension(d);
        } else {
            d.width = Math.max(d.width, dmax.width);
            dmax.width = d.width;
        }

        return d;
    }

    public void setPreferredSize(Dimension d) {
        // Ignore; compute from actual contents
    }

    public int getElementCount() {
        int count = 0;
        int isize = getComponents().length;
        for (int i = 0; i < isize; i++) {
            Component c = getComponent(i);
            if (c == null)
                continue;
            if (!(c instanceof ProgressElement))
                continue;
            else
                count++;
        }
        return count;
    }

    public boolean hasElements() {
        int isize = getComponents().length;
        for (int i = 0; i < isize; i++) {
            Component c = getComponent(i);
            if (c == null)
                continue;
            if (!(c instanceof ProgressElement))
                continue;
            else
                return true;
        }
        return false;
    }

    /**
     * After adding, the count text is refreshed and an enclosing ProgressWindoid is asked to fit
     * the new contents.
     */
    public Component add(Component c) {
        super.add(c);
        updateStatus();

        Container tla = getTopLevelAncestor();
        if (tla != null && tla instanceof ProgressWindoid)
            ((ProgressWindoid) tla).updateSize();

        return c;
    }

    public void remove(Component c) {
        super.remove(c);
        updateStatus();

        Container tla = getTopLevelAncestor();
        if (tla instanceof ProgressWindoid) {

            ProgressWindoid parent = (ProgressWindoid) tla;
            // Close-on-completion is read and applied through static ProgressWindoid methods, so
            // the last removal hides every windoid, not only this box's parent.
            if (ProgressWindoid.isCloseOnCompletion() && !hasElements())
                ProgressWindoid.setAllVisible(false);

            if (parent != null)
                parent.updateSize();
        }

        repaint();
    }

    /**
     * Picks the singular text for exactly one element: 0 gives "No tasks in progress.", 1 gives "1
     * task…", and 3 gives "3 tasks…".
     */
    private void updateStatus() {
        if (status == null)
            return;
        int count = getElementCount();

        switch (count) {
        case 0:
            status.setText("No tasks in progress.");
            break;

        case 1:
            status.setText("1 task in progress.");
            break;

        default:
            status.setText(count + " tasks in progress.");
            break;
        }

        repaint();
    }

    public void doLayout() {
        int isize = getComponents().length;
        int w = getWidth();
        int cTop = 0;

        // The status label always sits at the top at full width, in both modes.
        int ch = status.getPreferredSize().height;
        status.setBounds(0, cTop, w, status.getPreferredSize().height);
        cTop += ch;

        // getComponents() includes the status label, so isize counts it too.
        if (isize < 1)
            return;

        // Layout progress elements
        if (stacked) {
            for (int i = 0; i < isize; i++) {
                Component c = getComponent(i);
                if (c == null || c == status)
                    continue;
                if (!(c instanceof ProgressElement))
                    continue;
                ch = c.getPreferredSize().height;
                c.setBounds(0, cTop, w, ch);
                cTop += ch;
            }
        } else {
            boolean firstFound = false;
            for (int i = 0; i < isize; i++) {
                Component c = getComponent(i);
                if (c == null || c == status)
                    continue;
                if (!(c instanceof ProgressElement))
                    continue;
                // Elements after the first get zero bounds, so they take no space and are not
                // painted while waiting their turn.
                if (firstFound)
                    c.setBounds(0, 0, 0, 0);
                else {
                    ch = c.getPreferredSize().height;
                    c.setBounds(0, cTop, w, ch);
                    firstFound = true;
                }
            }

        }
    }
}
