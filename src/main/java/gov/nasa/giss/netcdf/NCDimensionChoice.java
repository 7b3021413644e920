/*
 * Shows one netCDF dimension as a compact horizontal row for picking one of its values, and
 * notifies registered ActionListeners when the pick changes. A dimension of length one gets only a
 * read-only label, with no menu or index field, so the selection getters fall back to index 0 and
 * the first value. Otherwise a 1-based index field and a combo box of the values, optionally
 * followed by an "Average" entry, are kept in step. Pressing Enter in the field or leaving it
 * selects the matching entry, and choosing in the menu rewrites the field; both paths call
 * fireAction.
 */
package gov.nasa.giss.netcdf;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import ucar.nc2.Dimension;

/**
* This ties together an NCDimension object with some other stuff
* that lets you choose from all possible values for the
* dimension.
*
* This widget is actually a panel, and will work in any
* component
*
*/
public class NCDimensionChoice extends JPanel implements SwingConstants,
        ActionListener, FocusListener, ItemListener {
    /**
     * Listeners added through addActionListener are kept here and notified by fireAction.
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * The wrapped dimension supplies the name, units, length and values shown here.
     */
    private NcDimension ncdim;

    /**
     * Both stay null when the dimension has length one, which is why getSelectedIndex,
     * setSelectedIndex and getSelectedItem check menu for null.
     */
    private JComboBox menu;
    private JTextField indexTF;

    private int hAlignment = LEFT;
    private int vAlignment = TOP;

    public NCDimensionChoice(NcDataset dataset, String dimName) {
        this(dataset, dimName, false);
    }

    public NCDimensionChoice(NcDataset dataset, String dimName, boolean appendAvg) {
        // The dimension is looked up by name in the dataset.
        this(dataset, dataset.findDimension(dimName), appendAvg);
    }

    public NCDimensionChoice(NcDataset dataset, Dimension dimension) {
        this(dataset, dimension, false);
    }

    public NCDimensionChoice(NcDataset dataset, Dimension dimension,
            boolean appendAvg) {

        ncdim = new NcDimension(dataset, dimension);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));


        // The long name is cut at its first " (", so "Temperature (K)" shows as "Temperature".
        String lname = getLongName();
        if(lname.indexOf(" (") > -1) {
            lname = lname.substring(0, lname.indexOf(" ("));
        }

        // A single value needs no choice, so it is shown as a fixed "name: 1 of 1 = value" label.
        if(ncdim.getLength() == 1) {
            JLabel slabel = new JLabel(lname + ": 1 of 1 = " + ncdim.getValues()[0]);

            // All labels, the field and the menu use a font two points smaller than their default.
            Font labelFont = slabel.getFont().deriveFont((float)(slabel.getFont().getSize()-2));
            slabel.setFont(labelFont);

            slabel.setAlignmentY(CENTER_ALIGNMENT);

            add(slabel);
            add(Box.createHorizontalGlue());

        } else {
            JLabel slabel = new JLabel(lname + ": ");

            // The field width grows with the largest index: 50 entries give 3 columns, 250 give 4
            // and 1500 give 5.
            int cols = 3;
            if(ncdim.getLength() > 999) {
                cols = 5;
            } else if(ncdim.getLength() > 99) {
                cols = 4;
            }
            // determins number of cols for index
            indexTF = new JTextField("1", cols);

            menu = new JComboBox<>(ncdim.getValues());
            // "Average" goes last, so its index equals the dimension length; it is counted in the
            // " of N" label, but getItemCount excludes it.
            if(appendAvg) {
                menu.addItem("Average");
            }

            JLabel clabel = new JLabel(" of " + menu.getItemCount() + " = ");

            Font labelFont = slabel.getFont().deriveFont((float)(slabel.getFont().getSize()-2));
            Font fieldFont = indexTF.getFont().deriveFont((float)(indexTF.getFont().getSize()-2));
            Font comboFont = menu.getFont().deriveFont((float)(menu.getFont().getSize()-2));
            slabel.setFont(labelFont);
            menu.setFont(comboFont);
            indexTF.setFont(fieldFont);
            clabel.setFont(labelFont);

            // The field and menu sizes are pinned to their preferred size so BoxLayout does not
            // stretch them; the trailing glue keeps the row packed to the left.
            indexTF.setMinimumSize(indexTF.getPreferredSize());
            indexTF.setMaximumSize(indexTF.getPreferredSize());
            menu.setMaximumSize(menu.getPreferredSize());

            menu.addItemListener(this);
            indexTF.addActionListener(this);
            indexTF.addFocusListener(this);

            slabel.setAlignmentY(CENTER_ALIGNMENT);
            menu.setAlignmentY(CENTER_ALIGNMENT);
            indexTF.setAlignmentY(CENTER_ALIGNMENT);
            clabel.setAlignmentY(CENTER_ALIGNMENT);

            add(slabel);
            add(indexTF);
            add(clabel);
            add(menu);
            add(Box.createHorizontalGlue());
        }
    }

    public String getLongName() {
        return ncdim.getLongName();
    }

    public String getUnits() {
        return ncdim.getUnits();
    }

    /**
     * Counts only the dimension values, never an appended "Average" entry.
     */
    public int getItemCount() {
        return ncdim.getLength();
    }

    /**
     * With no menu, 0 stands for the single value.
     */
    public int getSelectedIndex() {
        if(menu != null) {
            return menu.getSelectedIndex();
        } else {
            return 0;
        }
    }

    /**
     * JComboBox notifies item listeners when the selection changes, so this call also runs
     * itemStateChanged and fires an action; with no menu it does nothing.
     */
    public void setSelectedIndex(int index) {
        if(menu != null) {
            menu.setSelectedIndex(index);
            // the text field shows a 1-based index
            indexTF.setText((index + 1) + "");
        }
    }

    /**
     * With no menu, the only value of the dimension is returned.
     */
    public Object getSelectedItem() {
        if(menu != null) {
            return menu.getSelectedItem();
        } else {
            return ncdim.getValues()[0];
        }
    }

    /**
    * Adds an <code>ActionListener</code> to this component.
    */
    public synchronized void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /**
    * Removes an <code>ActionListener</code> from this component.
    */
    public synchronized void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
    * Notifies all registered <code>ActionListener</code>s
    * with an action event from this component.
    */
    public void fireAction() {
        // The event carries this panel as source, id 0 and no command string, so listeners must
        // query the panel for the current choice.
        ActionEvent e = new ActionEvent(this, 0, null);

        // Guaranteed to return a non-null array
        EventListener[] listeners = listenerList.getListeners(
            ActionListener.class);
        int i = 0;

        // Process the listeners first to last
        for(i = 0; i < listeners.length; i++) {
            ((ActionListener)listeners[i]).actionPerformed(e);
        }
    }

    /**
     * Runs on Enter in the index field. The typed 1-based index is clamped to 1 through the menu's
     * item count, so "0" picks the first entry and "99" in a 12-entry menu picks the last. Text
     * that fails to parse throws, which skips both the selection and fireAction; the field is then
     * rewritten from the current selection, which also turns "007" into "7".
     */
    public void actionPerformed(ActionEvent e) {
        try {
            int intval = Integer.parseInt(indexTF.getText());
            if(intval < 1) {
                intval = 1;
            }
            if(intval > menu.getItemCount()) {
                intval = menu.getItemCount();
            }
            if(menu != null) {
                menu.setSelectedIndex(intval-1);
            }
            fireAction();
        } catch(Exception exc) {}
        indexTF.setText((menu.getSelectedIndex() + 1) + "");
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Applies the same parsing and clamping as actionPerformed, so leaving the field commits a
     * typed index just as Enter does.
     */
    public void focusLost(FocusEvent e) {
        try {
            int intval = Integer.parseInt(indexTF.getText());
            if(intval < 1) {
                intval = 1;
            }
            if(intval > menu.getItemCount()) {
                intval = menu.getItemCount();
            }
            if(menu != null) {
                menu.setSelectedIndex(intval-1);
            }
            fireAction();
        } catch(Exception exc) {}
        indexTF.setText((menu.getSelectedIndex() + 1) + "");
    }

    public void itemStateChanged(ItemEvent e) {
        // The text is the selected index plus one, keeping the field 1-based.
        indexTF.setText((menu.getSelectedIndex() + 1) + "");
        fireAction();
    }
}
