package gov.nasa.giss.gui;

import javax.swing.tree.TreeModel;

/**
 * <p>
 * Models a tree table, including tree columns and normal columns like a table.
 * </p>
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Returns the number of columns in the model.
     * @return the number of columns in the model.
     */
    public int getColumnCount();

    /**
     * Returns the name for a specific column.
     * @param column the column index (0-based).
     * @return the name for a specific column.
     */
    public String getColumnName(int column);

    /**
     * Return the Class object for a specific column of object types.
     * @param column the column index (0-based).
     * @return the Class object for a specific column of object types.
     */
    public Class getColumnClass(int column);

    /**
     * Return the alignment of a specific column using one of the standard
     * {@link javax.swing.SwingConstants SwingConstants} values as defined in
     * {@link javax.swing.SwingConstants#LEFT SwingConstants.LEFT},
     * {@link javax.swing.SwingConstants#CENTER SwingConstants.CENTER}, and
     * {@link javax.swing.SwingConstants#RIGHT SwingConstants.RIGHT}.
     * @param column the column index (0-based).
     * @return the alignment of a specific column.
     */
    public int getColumnAlignment(int column);

    /**
     * Returns the value to be displayed for the given node at the given column.
     * @param node the node.
     * @param column the column index (0-based).
     * @return the value to be displayed for the given node at the given column.
     */
    public Object getValueAt(Object node, int column);

    /**
     * Indicates whether or not the given node at the given column is editable.
     * @param node the node.
     * @param column the column index (0-based).
     * @return <code>true</code> if the given node at the given column is
     * editable. Otherwise, returns <code>false</code>.
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for the given node at the given column.
     * @param value the new value.
     * @param node the node.
     * @param column the column index (0-based).
     */
    public void setValueAt(Object value, Object node, int column);

}
