/*
 * Shows one check box per projection from ProjectionList in two columns; a click updates
 * ProjectionList at once, so projection menus built afterwards list the new favorites.
 */
package gov.nasa.giss.panoply;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * "Proj" tab: which projections are favorites, the ones the projection menus list, for this
 * session.
 */
public class ProjectionsPreferencesPanel extends AbstractPreferencesPanel {

    public ProjectionsPreferencesPanel() {
        super(null, null);
        addRow(null, new JLabel("Favorite projections, listed in the projection menus:"));
        // Zero rows with two columns lets the grid add as many rows as the projections need.
        JPanel grid = new JPanel(new GridLayout(0, 2));
        grid.setAlignmentX(LEFT_ALIGNMENT);
        Object[] all = ProjectionList.getAll();
        for (int i = 0; i < all.length; i++) {
            final String name = all[i].toString();
            // Each box starts in the projection's current favorite state; the test below uses the
            // lower-cased name, so any capitalisation of an equirect name is disabled.
            final JCheckBox cb = new JCheckBox(name, ProjectionList.isFavorite(name));
            // ProjectionList keeps the equirectangular projections as favorites.
            cb.setEnabled(!name.toLowerCase().startsWith("equirect"));
            cb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ProjectionList.setFavorite(name, cb.isSelected());
                }
            });
            grid.add(cb);
        }
        add(grid);
        // The glue takes the spare height, so the rows stay at the top.
        add(Box.createVerticalGlue());
    }
}
