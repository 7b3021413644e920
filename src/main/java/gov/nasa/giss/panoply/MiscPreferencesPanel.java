/*
 * Offers one option, labelling the toolbar icons. The option takes effect at once: the choice is
 * stored and the navigator frame's toolbar is asked to refresh.
 */
package gov.nasa.giss.panoply;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Other settings of the "Misc." tab.
 */
public class MiscPreferencesPanel extends AbstractPreferencesPanel {

    JCheckBox labelBox;

    public MiscPreferencesPanel() {
        super(null, "Miscellaneous");
        labelBox = makeCheckBox("Label toolbar icons", "gen_labelToolbarIcons");
        // Listeners run last-added first, so the preference is set here before the toolbar reads it.
        labelBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                prefs.setBoolean("gen_labelToolbarIcons", labelBox.isSelected());
                // The toolbar refreshes from the stored preference, so this call must come after
                // the set above.
                DnvFrame.findFrame().toolbar.update();
            }
        });
        addRow(null, labelBox);
    }
}
