/*
 * Shows a single placeholder label in a section titled Launch, with no plot type passed to the
 * base panel.
 */
package gov.nasa.giss.panoply;

import javax.swing.JLabel;

/**
 * Start-up section of the "Misc." tab. No start-up behaviour is configurable yet.
 */
public class LaunchPreferencesPanel extends AbstractPreferencesPanel {

    public LaunchPreferencesPanel() {
        super(null, "Launch");
        addRow(null, new JLabel("No start-up settings."));
    }
}
