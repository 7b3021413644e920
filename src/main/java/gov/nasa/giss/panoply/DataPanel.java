/*
 * Builds a Swing panel that shows one plottable variable's values as a read-only table of strings.
 * Above the table sits a box of dataset, variable, axis and slice details, and below it a format
 * chooser. The constructor takes the variable from the data object and picks its x axis, plus the
 * y axis for 2D variables. Two inner table models read values from the variable whenever a cell is
 * drawn and format them with the shared pfFormatter. For 2D lon-lat plots, a one-column zonal
 * average table sits to the right and shares the main table's vertical scrollbar. The panel
 * registers as a data listener, so each change event refreshes the slice labels and repaints both
 * tables.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.table.JTableKeystrokeAdapter;
import gov.nasa.giss.gui.table.RowHeaderRenderer;
import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable1D;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
* Panel containing tables displaying the data values of a plottable variable.
* 
* <P>Instances display data in tables that can be scrolled horizontally and
* vertically. For lon-lat plots, column headers with longitude values are shifted
* to range between -180 and +180 degrees, and a zonal average table is shown. 
**/

public class DataPanel extends JPanel
implements PanConstants, DataListener {

	// the variable whose data is shown 
	//
	private NcVariablePlottable variable;
	/**
	 * Only LON_LAT_TYPE changes behaviour here: it wraps the column headers, and for 2D variables
	 * it also adds the zonal average table.
	 */
	private PlotType plotType;

	// columns
	//
	private NcPlotAxis xAxis;

	// rows
	//
	private NcPlotAxis yAxis;

	// for GUI
	//
	private JTable mTable, xTable;
    /**
     * Holds one slot per slicer of the variable; a slot stays null while its slicer is null, and
     * null slots are skipped when labels go into the info box.
     */
    private JLabel[] sliceLabels;
    /**
     * Formats every cell value; the format menu swaps in a new instance and repaints, so both
     * models pick up the new format without being rebuilt.
     */
    private PrintfFormat pfFormatter;
    
	/**
	 * Formats axis values for column and row headers with exactly two decimals in the default
	 * locale, e.g. 12.5 shows as 12.50.
	 */
	private static NumberFormat nFormat = NumberFormat.getNumberInstance();

    static {
		nFormat.setMinimumFractionDigits(2);
		nFormat.setMaximumFractionDigits(2);
    }


	//-----------------------------------------------------------------------------------
	// CONSTRUCTOR
	//-----------------------------------------------------------------------------------

	DataPanel(PlotType plotType, AbstractData data, int variableIndex) {
	
		this.plotType = plotType;
		this.variable = data.getVariable(variableIndex);

		// Fails at once, since every later step reads the variable.
		if(this.variable == null) throw new IllegalArgumentException("Variable " + variableIndex + " is null");
		this.setName(variable.getName());
		
		// Only the 1D and 2D kinds are accepted. yAxis stays null for 1D, and later code tests the
		// variable's type rather than yAxis before using it.
		if(variable instanceof NcVariablePlottable1D) {
			xAxis = variable.getXAxis();
		}
		else if(variable instanceof NcVariablePlottable2D) {
			xAxis = variable.getXAxis();
			yAxis = ((NcVariablePlottable2D) variable).getYAxis();
		}
		else {
			throw new IllegalArgumentException("Not a recognized NcVariablePlottable");
		}
		
		// Basic panel layout
		
		this.setLayout(new BorderLayout());
		this.setBorder(PanGlobals.STANDARD_BORDER);
		
		// The stored preference sets both the first cell format and the format menu's initial
		// selection at the end of the constructor.
		String scaleFormat = PanPreferences.getPrefs().getString("scaleFormat");
		pfFormatter = new PrintfFormat(scaleFormat);

		// Info box
		
		Box infoBox = Box.createVerticalBox();
		
		infoBox.add(new JLabel("Dataset: " + variable.getDataset().getName()));
		infoBox.add(Box.createVerticalStrut(2));
		
		StringBuffer nameBuf = new StringBuffer("Variable: " + variable.getName());
		if(variable.getLongName() != null) nameBuf.append(", " + variable.getLongName());
		infoBox.add(new JLabel(nameBuf.toString()));
		infoBox.add(Box.createVerticalStrut(2));
			
		if(variable.getUnits() != null) {
			infoBox.add(new JLabel("Units: " + variable.getUnits()));
			infoBox.add(Box.createVerticalStrut(2));
		}

		infoBox.add(new JLabel("X-Axis: " + xAxis.getLongName() + " (" + xAxis.getUnits() + ")"));
		infoBox.add(Box.createVerticalStrut(2));

		if(variable instanceof NcVariablePlottable2D) {
			infoBox.add(new JLabel("Y-Axis: " + yAxis.getLongName() + " (" + yAxis.getUnits() + ")"));
			infoBox.add(Box.createVerticalStrut(2));
		}

		infoBox.add(Box.createVerticalStrut(2));

		// Make labels for slicing info
		
		int slicers = variable.getSlicers().length;
		// The array must exist before updateSlices runs, because that method fills it in place.
		sliceLabels = new JLabel[slicers];
		updateSlices();
		
		for(int i = 0; i < slicers; i++) {
			if(sliceLabels[i] == null) continue;
			infoBox.add(sliceLabels[i]);
		}
		
		infoBox.add(Box.createVerticalStrut(3));

		add(infoBox, BorderLayout.NORTH);

		// Table Models

		DataTableModel tm = new DataTableModel();
		ZonalAverageTableModel zatm = null;
		
		// The zonal average is offered only when both conditions hold: a 2D variable on a lon-lat
		// plot.
		if(variable instanceof NcVariablePlottable2D && this.plotType == PlotType.LON_LAT_TYPE) {
			zatm = new ZonalAverageTableModel();
		}

		// Tables 
		
		DefaultTableCellRenderer contentRenderer = new DefaultTableCellRenderer();
	    contentRenderer.setHorizontalAlignment(JLabel.RIGHT);

		mTable = new JTable(tm);	// Main table
		// Cells use 80% of the default font size, e.g. 12 pt becomes 9.6 pt; the zonal table
		// copies this font.
		mTable.setFont(mTable.getFont().deriveFont(0.8f*mTable.getFont().getSize()));
		mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		mTable.setCellSelectionEnabled(true);
		mTable.setShowGrid(true);
		mTable.setGridColor(new Color(0xeeeeee));
		mTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		mTable.getTableHeader().setReorderingAllowed(false);
		mTable.setDefaultRenderer(String.class, contentRenderer);	
	
	    if(zatm != null) {
			xTable = new JTable(zatm);	// Zonal average table
			xTable.setFont(mTable.getFont());
			xTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			xTable.setCellSelectionEnabled(true);
			xTable.setShowGrid(true);
			xTable.setGridColor(new Color(0xeeeeee));
			xTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			xTable.getTableHeader().setReorderingAllowed(false);
	    	xTable.setDefaultRenderer(String.class, contentRenderer);	
	    }
	    
	    new JTableKeystrokeAdapter(mTable);
	    if(zatm != null) new JTableKeystrokeAdapter(xTable);
	    
	    // Row Headers
	    
	    JList rowHeader = null;
	    
	    if(variable instanceof NcVariablePlottable2D) {
	    
			// Builds one row header label per y value, and sets the fixed cell height to the main
			// table's row height so each label lines up with its data row.
			String[] items = new String[yAxis.getSize()];
			for(int i = 0; i < yAxis.getSize(); i++) items[i] = nFormat.format(yAxis.valueAt(i));
			rowHeader = new JList(items);
			rowHeader.setFixedCellHeight(mTable.getRowHeight());
			rowHeader.setCellRenderer(new RowHeaderRenderer(mTable));
			
	    }

		// Scrollpane for main table
		
		JScrollPane pane = new JScrollPane(mTable);
		// Only 2D variables have more than one row, so only they get a row header and a vertical
		// scrollbar; a 1D variable shows a single row.
		if(rowHeader != null) {
			pane.setRowHeaderView(rowHeader);
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		else {
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		// Scrollpane for zonal avg table

		JScrollPane pane2 = null;

		if(zatm != null) {

			pane2 = new JScrollPane(xTable);

			pane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			pane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			// share the main table's vertical scrollbar so both tables scroll together
			JScrollBar sb = pane.getVerticalScrollBar();	
			pane2.setVerticalScrollBar(sb);
			pane2.updateUI();
			pane.updateUI();

			// Sizes the pane to fit its single column plus the shared scrollbar and the insets,
			// e.g. insets 1 + 1, column 75 and bar 15 give 92. Preferred, maximum and minimum
			// widths all get this value, so the horizontal box never stretches or squeezes the
			// average table.
			int w = pane2.getInsets().left + xTable.getPreferredSize().width +
					sb.getPreferredSize().width + pane2.getInsets().right;

			pane2.setPreferredSize(new Dimension(w, pane2.getPreferredSize().height));
			pane2.setMaximumSize(new Dimension(w, pane2.getMaximumSize().height));
			pane2.setMinimumSize(new Dimension(w, pane2.getMinimumSize().height));
		}
		
		Box tableBox = Box.createHorizontalBox();
		tableBox.add(pane);
		tableBox.add(Box.createHorizontalStrut(3));
		if(zatm != null) tableBox.add(pane2);

		add(tableBox, BorderLayout.CENTER);
	
		// Only SELECTED events act, because changing the item also fires a DESELECTED event for
		// the old one.
		JComboBox formatMenu = new JComboBox(SCALE_FORMATS);
		formatMenu.setSelectedItem(scaleFormat);
		formatMenu.setMaximumSize(formatMenu.getPreferredSize());
		formatMenu.addItemListener(new ItemListener()  {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() != ItemEvent.SELECTED) return; //nothing to do
				pfFormatter = new PrintfFormat(formatMenu.getSelectedItem().toString());
				mTable.repaint();
				if(xTable != null) xTable.repaint();
			}
		});
		
	    add(QuickBox.createHorizontalBox(0, new Component[] { new JLabel("Format: "), formatMenu }), BorderLayout.SOUTH);


		// Registered after the tables are built; dataChanged also checks them for null.
		data.addDataListener(this);

	}
	

	//-----------------------------------------------------------------------------------
	// UPDATE
	//-----------------------------------------------------------------------------------
	
	public void setSelectedCellNear(double x, double y) {
	
		// x and y are axis values, not indices. Each is mapped to the nearest axis index, and a
		// negative result leaves the selection unchanged. A 1D variable always selects row 0.
		if(variable instanceof NcVariablePlottable1D) {
		
			int i = variable.getXAxis().findNearestIndex(x);
			if(i > -1) setSelectedCell(new Point(i, 0));
		}
		else if(variable instanceof NcVariablePlottable2D) {
		
			NcVariablePlottable2D v2 = (NcVariablePlottable2D) this.variable;
			int i = v2.getXAxis().findNearestIndex(x);
			int j = v2.getYAxis().findNearestIndex(y);
			if (i > -1 && j > -1) setSelectedCell(new Point(i, j));
		}
		
	}


	public void setSelectedCell(Point p) {
		// The point holds the column in x and the row in y, so they are swapped into
		// changeSelection's (row, column) order. With toggle and extend both false, the cell
		// replaces any earlier selection.
		mTable.changeSelection(p.y, p.x, false, false);
	}
	
	/**
	 * Keeps sliceLabels in step with the variable's slicers, reusing existing labels so the ones
	 * already shown update in place. For example, selected index 2 of 12 items reads "Slice: <long
	 * name> [3 of 12] = <item> <units>".
	 */
	public void updateSlices() {

		NcSliceChooser[] slicers = variable.getSlicers();
		for(int i = 0; i < slicers.length; i++) {
			if(slicers[i] == null) sliceLabels[i] = null;
			else {
            	if(sliceLabels[i] == null) sliceLabels[i] = new JLabel();

				NcSliceChooser slicer = slicers[i];
                // A selected index equal to the item count (the appended "ZonAvg" entry) is read as
                // the zonal average choice rather than a slice.
                if(slicer.getSelectedIndex() >= slicer.getItemCount()) {
                    sliceLabels[i].setText("Zonal Average");
                }
                else {
                    StringBuffer txt = new StringBuffer("Slice: ");
                    txt.append(slicer.getLongName() + " [");
                    txt.append((slicer.getSelectedIndex() + 1) + " of " + slicer.getItemCount() + "]");
                    txt.append(" = " + slicer.getSelectedItem() + " " + slicer.getUnits());

                    sliceLabels[i].setText(txt.toString());
                }
    
				sliceLabels[i].repaint();
			}
		}
	}

	public void dataChanged(DataEvent e) {
		// A null event is ignored.
		if(e == null) return;
		updateSlices();
		if(mTable != null) mTable.repaint();
		if(xTable != null) xTable.repaint();
	}

	//*******************************************************************************
	// DATA TABLE MODEL
	//*******************************************************************************

	class DataTableModel extends DefaultTableModel {

		/**
		 * The column count is the x-axis length; any failure while reading it yields an empty
		 * table instead of an exception during painting.
		 */
		public int getColumnCount() { try { return xAxis.getSize(); } catch(Exception e) { return 0; } }

		public int getRowCount() { 
			try { 
		
				// A 1D variable fills a single row; a 2D variable gets one row per y value.
				if(!(variable instanceof NcVariablePlottable2D)) return 1;
				return yAxis.getSize(); 
			} catch(Exception e) { return 0; } 
		}
	
		/**
		 * Every column reports String, so the right-aligned renderer registered for String.class
		 * draws each cell.
		 */
		public Class getColumnClass(int col) {
			return String.class;
		}

		public String getColumnName(int col) {
		
			// Wraps longitudes into [-180, 180] by whole turns, e.g. 270 becomes -90 and -190
			// becomes 170; a value of exactly 180 or -180 is kept as is.
			if(plotType == PlotType.LON_LAT_TYPE) {
				// shift longitude range to be between -180 and +180
				double v = xAxis.valueAt(col);
				
				while(v < -180.) v += 360.;
				while(v > 180.) v -= 360.;

				return nFormat.format(v);
				} 
			else return nFormat.format(xAxis.valueAt(col));
		}

		public Object getValueAt(int row, int col) { 
		
			try {
		
				if(variable instanceof NcVariablePlottable2D) {
					// The 2D value is read as (column, row), x index first, which is the reverse
					// of the table's (row, col) order.
					return pfFormatter.sprintf(((NcVariablePlottable2D) variable).valueAt(col, row));
				}
				if(variable instanceof NcVariablePlottable1D) {
					return pfFormatter.sprintf(((NcVariablePlottable1D) variable).valueAt(col));
				}
	
				// Any other variable kind, or any failure while reading or formatting, shows ERR
				// in the cell.
				return "ERR";
				
			} catch(Exception e) { return "ERR";  }
		}

		public boolean isCellEditable(int row, int col) { return false; }
		public void setValueAt(int row, int col) {}

	}

	//*******************************************************************************
	// ZONAL AVERAGE TABLE MODEL
	//*******************************************************************************

	class ZonalAverageTableModel extends DefaultTableModel {

		/**
		 * One column, with one row per y value, so it lines up with the main table's rows.
		 */
		public int getColumnCount() { return 1; }
		public int getRowCount() { try { return yAxis.getSize(); } catch(Exception e) { return 0; } }
	
		public Class getColumnClass(int col) {
			return String.class;
		}

		public String getColumnName(int col) {
			return "Avg.";
		}

		public Object getValueAt(int row, int col) { 
		
			try {
		
				if(variable instanceof NcVariablePlottable2D) {
					// Each row shows the variable's rowAverageOf for that y index, formatted like
					// the main cells.
					return pfFormatter.sprintf(((NcVariablePlottable2D) variable).rowAverageOf(row));
				}
			} catch(Exception e) {}
				
			return "ERR";
		}

		public boolean isCellEditable(int row, int col) { return false; }
		public void setValueAt(int row, int col) {}
	}

}
