/*
 * A list cell renderer that copies a table header's colours, font and cell border, so a JList
 * beside the table looks like a column of header cells.
 */
package gov.nasa.giss.gui.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Draws the cells of a row-header list like the column header cells of the table.
 */
public class RowHeaderRenderer extends JLabel implements ListCellRenderer {

    public RowHeaderRenderer(JTable table) {
        JTableHeader th = table.getTableHeader();
        // JLabel is transparent by default; without this the header background would not be
        // painted.
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(SwingConstants.CENTER);
        // The header's colours and font are read only once, here, so later changes to the header
        // are not followed.
        setForeground(th.getForeground());
        setBackground(th.getBackground());
        setFont(th.getFont());
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The one label is reused for every row. Selection and focus are ignored, and a null value
        // shows as "null".
        setText(String.valueOf(value));
        return this;
    }
}
