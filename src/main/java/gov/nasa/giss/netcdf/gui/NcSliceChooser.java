package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDimension;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import ucar.nc2.Dimension;

/**
A panel with label, spinner and JComboBox showing NetCDF dimension value(s) as selectable slice.
Fires an ActionEvent whenever the spinner value changes.
*/
public class NcSliceChooser extends JPanel
{
  private EventListenerList   listenerList = new EventListenerList();
  private NcDimension ncdim;
  private JComboBox menu;   // only when dim has more than one value: shows slice value
  private JSpinner spinner;
  private SpinnerNumberModel smodel;

  /**
  Constructor: creates slice chooser
  @param ds       Dataset this chooser looks at
  @param dim      Dimension controlled by this chooser
  @param addAvg   True: add ZonAvg label to dim's slicing values
  */
  public NcSliceChooser(NcDataset ds, Dimension dim, boolean addAvg)
  {
    this(ds.getNcDimension(dim), addAvg);
  }
  
  /**
  Constructor: creates slice chooser
  @param dim      Dimension controlled by this chooser
  @param addAvg   True: add ZonAvg label to dim's slicing values
  */
  public NcSliceChooser(NcDimension dim, boolean addAvg)
  {
    ncdim = dim;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    
    // create components:
    String lname = getLongName();
    // Keep only the text before " (", so "Latitude (north)" becomes "Latitude"; a name without "
    // (" is kept whole.
    if (lname.indexOf(" (") > -1)       // strip parenthesized suffix
      lname = lname.substring(0,lname.indexOf(" ("));
    int isize = ncdim.getLength();
    // A one-value dimension gets only a label, with no spinner or menu. menu stays null, and the
    // accessors below check for that.
    if (isize == 1)
    {
      JLabel slabel = new JLabel(lname + ": 1 of 1 = " +
        (ncdim.hasBounds() ? ncdim.getBounds2()[0]:ncdim.getValues2() != null ? ncdim.getValues2()[0]:ncdim.getValues()[0]));
      slabel.setAlignmentY(.5f);
      add(slabel);
      add(Box.createHorizontalGlue());
      return;
    }
    // The extra spinner position maps to the "ZonAvg" menu entry appended below. Example: 46
    // values give a range of 1..47.
    if (addAvg) isize++;            // allow one more (-> ZonAvg)
    JLabel slabel = new JLabel(lname+": ");
    // The spinner is 1-based and the menu is 0-based, so spinner value = menu index + 1
    // throughout.
    smodel = new SpinnerNumberModel(1,1,isize,1);
    spinner = new JSpinner(smodel);
    menu = new JComboBox(ncdim.hasBounds() ? ncdim.getBounds2():ncdim.getValues2() != null ? ncdim.getValues2():ncdim.getValues());
    if (addAvg)
    {
	  menu.addItem("ZonAvg");
      // Start on the appended "ZonAvg" entry, the last index, isize-1.
      menu.setSelectedIndex(isize-1);
      spinner.setValue(new Integer(isize));
    }

    // The count shown includes the "ZonAvg" position when addAvg is true.
    JLabel clabel = new JLabel(" of "+isize+" = ");
    JLabel ulabel = new JLabel();
    if (getUnits()!=null) ulabel.setText(" "+getUnits());

    slabel.setAlignmentY(.5f);
    spinner.setAlignmentY(.5f);
    clabel.setAlignmentY(.5f);
    menu.setAlignmentY(.5f);
    ulabel.setAlignmentY(.5f);

    add(slabel);
    add(spinner);
    add(clabel);
    add(menu);
    add(ulabel);
    add(Box.createHorizontalGlue());

    spinner.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e)
      {
        // The spinner and the menu update each other. This does not loop because the spinner model
        // and the combo box only notify when the value actually changes. One ActionEvent results
        // per change from either control.
        int i = ((SpinnerNumberModel)spinner.getModel()).getNumber().intValue();
        menu.setSelectedIndex(i-1);
        fireAction();
        spinner.repaint();
      }
    });

    menu.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e)
      {
        // Each combo change fires DESELECTED for the old item and SELECTED for the new one. Only
        // the latter is handled.
        if (e.getStateChange() != ItemEvent.SELECTED)
          return;
        spinner.setValue(new Integer(menu.getSelectedIndex()+1));
      }
    });
  }
  
  public String getLongName()
  {
    return ncdim.getLongName();
  }
  
  public String getUnits()
  {
    return ncdim.getUnits();
  }
  
  public int getItemCount()
  {
    // This is the dimension length, so it excludes any "ZonAvg" entry.
    return ncdim.getLength();
  }
  
  public int getSelectedIndex()
  {
    if (menu != null) return menu.getSelectedIndex();
    return 0;
  }
  
  /**
   * The index is 0-based. The call is ignored for a one-value dimension. A real change reaches
   * listeners through the spinner's ChangeListener.
   */
  public void setSelectedIndex(int index)
  {
    if (menu != null)
    {
      menu.setSelectedIndex(index);
      spinner.setValue(new Integer(index+1));
    }
  }
  
  public Object getSelectedItem()
  {
    if (menu != null)
      return menu.getSelectedItem();
    return ncdim.getValues()[0];
  }
  
  // ---- send ActionEvents on user interaction:
  public synchronized void addActionListener(ActionListener l) {
    listenerList.add(ActionListener.class, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }
  
  public void fireAction() {
    ActionEvent e = new ActionEvent(this, 0, null);
    // getListeners returns an array, so listeners added or removed during dispatch do not affect
    // this loop.
    EventListener[] listeners = listenerList.getListeners(ActionListener.class);
    for (int i=0; i<listeners.length; i++)
      ((ActionListener) listeners[i]).actionPerformed(e);
  }
}
