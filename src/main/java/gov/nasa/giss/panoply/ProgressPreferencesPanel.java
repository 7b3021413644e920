/*
 * Builds the progress section with two check boxes bound to the gen_showProgress and
 * gen_closeEmptyProgress keys; the second also passes its state straight to ProgressWindoid on
 * each click.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.progress.ProgressWindoid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Progress window section of the "Misc." tab.
 */
public class ProgressPreferencesPanel extends AbstractPreferencesPanel {

    public ProgressPreferencesPanel() {
        super(null, "Progress");
        addRow(null, makeCheckBox("Show progress windows", "gen_showProgress"));
        final JCheckBox close = makeCheckBox("Close progress windows when all tasks end", "gen_closeEmptyProgress");
        // Progress windows read this once, so a change is passed on at once too.
        close.addActionListener(new ActionListener() {
            // The box's state is read inside the listener, after the click, so the new setting is
            // the one passed on.
            public void actionPerformed(ActionEvent e) { ProgressWindoid.setCloseOnCompletion(close.isSelected()); }
        });
        addRow(null, close);
    }
}
