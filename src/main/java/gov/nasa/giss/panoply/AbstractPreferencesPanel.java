/*
 * Base of the preference panels. The constructor stacks rows vertically; addRow lays a label and
 * widgets out left-aligned at their preferred sizes. Spinners and menus start from a
 * PlotDescription of the given type, check boxes from the preferences themselves, and every widget
 * writes its key straight into the shared preferences.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of the preference panels: a column of rows whose widgets write one preference each as soon
 * as the user changes them (the preferences window has no OK or Cancel). Widgets start from the
 * value a new plot would take, read from a PlotDescription seeded by the preferences.
 */
abstract class AbstractPreferencesPanel extends JPanel {

    protected static PanPreferences prefs;

    protected PlotDescription current;

    /** type may be null for panels of no plot setting; with a title the panel draws its own border. */
    protected AbstractPreferencesPanel(PlotType type, String title) {
        // One preferences object is shared by all panels.
        if (prefs == null) prefs = PanPreferences.getPrefs();
        // Without a type, current stays null, so makeSpinner and makeMenu must not be used on such
        // a panel.
        if (type != null) current = new PlotDescription(type);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(title == null ? PanGlobals.QUIET_DRAG_BORDER : PanGlobals.createPaddedTitleBorder(title));
    }

    /** Adds a left-aligned row of the label (if any) and the widgets, kept at their preferred sizes. */
    protected void addRow(String label, JComponent c) { addRow(label, new JComponent[] {c}); }

    protected void addRow(String label, JComponent[] comps) {
        // One slot for the trailing glue and one for the label: a label with two widgets needs 4.
        Component[] all = new Component[comps.length + (label == null ? 1 : 2)];
        int n = 0;
        if (label != null) all[n++] = new JLabel(label);
        for (int i = 0; i < comps.length; i++) {
            comps[i].setMaximumSize(comps[i].getPreferredSize());
            all[n++] = comps[i];
        }
        all[n] = Box.createHorizontalGlue();
        QuickBox row = QuickBox.createHorizontalBox(2, all);
        row.setAlignmentX(LEFT_ALIGNMENT);
        // The height is fixed at the preferred height and the width is unbounded, so the vertical
        // box layout never stretches a row in height.
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        add(row);
    }

    protected JCheckBox makeCheckBox(String text, final String key) {
        final JCheckBox cb = new JCheckBox(text, prefs.getBoolean(key));
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { prefs.setBoolean(key, cb.isSelected()); }
        });
        return cb;
    }

    /** An integer spinner over [min, max], starting from a new plot's value. */
    protected JSpinner makeSpinner(final String key, int min, int max) {
        // Clamped because SpinnerNumberModel rejects a start value outside the range: 15 with the
        // range 1..10 starts at 10, and nothing is written until the user changes it.
        int v = Math.max(min, Math.min(max, current.getInt(key)));
        final JSpinner s = new JSpinner(new SpinnerNumberModel(v, min, max, 1));
        s.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) { prefs.setInt(key, ((Number) s.getValue()).intValue()); }
        });
        return s;
    }

    /**
     * A menu for key. With byIndex the key holds the item index; otherwise a String item is stored
     * as a string and any other item as the object. The item matching a new plot's value is
     * selected first.
     */
    protected JComboBox makeMenu(final JComboBox m, final String key, final boolean byIndex) {
        if (byIndex) m.setSelectedIndex(current.getInt(key));
        else {
            String now = String.valueOf(current.get(key));
            // The last item whose text matches wins; with no match, the menu keeps its existing
            // selection.
            for (int i = 0; i < m.getItemCount(); i++)
                if (m.getItemAt(i).toString().equals(now)) m.setSelectedIndex(i);
        }
        // The listener is added after the first selection, so setting up the menu writes no
        // preference.
        m.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                Object item = m.getSelectedItem();
                if (byIndex) prefs.setInt(key, m.getSelectedIndex());
                else if (item instanceof String) prefs.setString(key, (String) item);
                else prefs.set(key, item);
            }
        });
        return m;
    }
}
