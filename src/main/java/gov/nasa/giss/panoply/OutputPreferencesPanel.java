/*
 * One checkbox under the Output title, bound to gen_printOpacityAsWeight, which PanPreferences
 * sets to false by default.
 */
package gov.nasa.giss.panoply;

/**
 * Printing section of the "Misc." tab.
 */
public class OutputPreferencesPanel extends AbstractPreferencesPanel {

    public OutputPreferencesPanel() {
        super(null, "Output");
        addRow(null, makeCheckBox("Print line opacity as line weight", "gen_printOpacityAsWeight"));
    }
}
