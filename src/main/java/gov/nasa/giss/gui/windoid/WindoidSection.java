/*
 * A vertical panel whose header toggles the visibility of one content component. setExpanded keeps
 * the header state, the content visibility and the layout in step, then notifies property
 * listeners.
 */
package gov.nasa.giss.gui.windoid;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Collapsible section: a header bar above content that shows only while expanded. A click on the
 * header toggles it. Changes fire the property "expanded" and invalidate the window.
 */
public class WindoidSection extends JPanel {

    private WindoidSectionHeader header;

    private Component content;

    private boolean expanded = true;

    public WindoidSection(String title, Component content) {
        this.content = content;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The header starts with the same state, true, so both begin expanded.
        header = new WindoidSectionHeader(title, expanded);
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                setExpanded(!isExpanded());
            }
        });
        add(header);
        add(content);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        boolean old = this.expanded;
        this.expanded = expanded;
        header.setExpanded(expanded);
        // Hidden components take no space in BoxLayout, so the section shrinks to its header.
        content.setVisible(expanded);
        revalidate();
        Window w = SwingUtilities.getWindowAncestor(this);
        // Invalidating marks the window for a new layout but does not resize it; a later pack or
        // validate does that.
        if (w != null)
            w.invalidate();
        // The boolean firePropertyChange fires only when old and new differ, so setting the same
        // state sends no event.
        firePropertyChange("expanded", old, expanded);
    }
}
