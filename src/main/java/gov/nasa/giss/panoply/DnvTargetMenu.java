/*
 * A combo box lists plot frame titles after a fixed first entry taken from a resource bundle. A
 * custom renderer draws each entry with a target icon, and in the popup it adds a check mark
 * beside the selected entry. update() brings the list in line with PlotFrame.getList(). The first
 * call appends every title; later calls insert new titles at sorted positions, remove titles whose
 * frames are gone and try to keep the current selection. After any change the maximum size is
 * reset to the preferred size.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class DnvTargetMenu extends JComboBox {
	
	/**
	 * Shared by all instances and loaded by the first renderer that is constructed.
	 */
	private static ImageIcon targetIcon;
	private static Icon checkIcon;
	private static XmlPropertiesBundle dnvProperties = XmlPropertiesBundle.getBundle("gov.nasa.giss.panoply.resources.DnvFrame");

	/**
	 * Lets a nested call on the same thread, which the reentrant lock does not block, return false
	 * instead of updating the list again.
	 */
	private boolean updateInProgress = false;
	
	DnvTargetMenu() {	
		this.setRenderer(new TargetListCellRenderer());
		this.addItem(dnvProperties.getString("target-new-plot"));
	}
	
	/**
	 * Returns false without doing anything if an update is already running, and true otherwise.
	 */
	public synchronized boolean update() {
	
		if(updateInProgress) return false;
		updateInProgress = true;
		
		PlotFrame[] frames = PlotFrame.getList();
		int nc = this.getItemCount();
		
		// If only the fixed entry is present, this is the first fill, and titles are appended in
		// list order without sorting.
		if(nc == 1) { // first update, just add everything
 			if(frames.length > 0) {
				for(int i = 0; i < frames.length; i++) this.addItem(frames[i].getTitle());
			}
		}
		else {  // try to merge in new items
			// The current selection is remembered before items are inserted or removed, so it can
			// be restored afterwards.
			String item = (String) this.getSelectedItem();
			for(int i = 0; i < frames.length; i++) {
				String title = frames[i].getTitle();
	
				boolean exists = false;			
				// The scan starts at 1 to skip the fixed first item. A new title goes before the
				// first existing title that sorts after it, and equal titles are not added twice.
				// The count is read anew, since earlier insertions move titles further down.
				for(int j = 1; j < this.getItemCount(); j++) {			
					String jtitle = (String) this.getItemAt(j);
					if(title.compareTo(jtitle) == 0) { exists = true; break; }							
					else if(title.compareTo(jtitle) < 0) { 
						this.insertItemAt(title, j);
						exists = true;
						break;
					}
				}
				// A title that sorts after every entry present is appended. For example, [fixed,
				// A, C] plus B scans A, stops at C and becomes [fixed, A, B, C].
				if(!exists) this.addItem(title);
				
			}
			// Runs backwards so a removal doesn't shift entries not yet checked, and stops above
			// index 0 so the fixed entry is never removed.
			for(int j = this.getItemCount()-1; j > 0; j--) {
			
				boolean exists = false;
				String jtitle = (String) this.getItemAt(j);
				for(int i = 0; i < frames.length; i++) {
					if(frames[i].getTitle().compareTo(jtitle) == 0) { exists = true; break; }			
				}
				if(!exists) this.removeItemAt(j);
			}
			// If the old selection is gone or cannot be restored, fall back to the first item.
			try { this.setSelectedItem(item); if(!item.equals(this.getSelectedItem())) this.setSelectedIndex(0); } catch(Exception e) { this.setSelectedIndex(0); }
		}
		
		// Capping the maximum at the preferred size keeps layouts from stretching the box; addItem
		// does the same after each addition.
		this.setMaximumSize(this.getPreferredSize());

		updateInProgress = false;
		return true;
	}
	
	public synchronized void addItem(Object o) {
		super.addItem(o);
		this.setMaximumSize(this.getPreferredSize());
	}

	/**
	 * One component is reused for every row. getListCellRendererComponent sets its state, each
	 * setter clears measured, and measure() recomputes the size on the next size query or paint.
	 */
	class TargetListCellRenderer extends JComponent implements ListCellRenderer {
	
		private String text;
		private boolean isChecked, isSelected, isOffset, hasFocus;
			
		private int prefWidth, prefHeight, lineHeight, lineAscent;
		private boolean measured = false, paintIconError = false;
		
		public TargetListCellRenderer() {
			if(targetIcon == null) {
				targetIcon = new ImageIcon(getClass().getResource("resources/gfx/dnvtoolbar/target.png"));
				// The check icon comes from the current look and feel and may be null, so every
				// use of it is guarded.
				checkIcon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
			}
			
			setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		}
		
		public void setText(String text) {
			this.text = text;
			measured = false;
			repaint();
		}
		
		public void setChecked(boolean b) {
			this.isChecked = b;
			measured = false;
			repaint();
		}
		
		public void setSelected(boolean b) {
			this.isSelected = b;
			measured = false;
			repaint();
		}
		
		public void setFocused(boolean b) {
			this.hasFocus = b;
			measured = false;
			repaint();
		}
		
		public void setOffset(boolean b) {
			this.isOffset = b;
			measured = false;
			repaint();
		}
	
		public void setFont(Font f) {
			super.setFont(f);
			measured = false;
			repaint();
		}
		
	
		public Dimension getPreferredSize() {
			if(!measured) measure();
			Insets ins = getInsets();
			return new Dimension(prefWidth + ins.left + ins.right, prefHeight + ins.top + ins.bottom);
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if(!measured) measure();
			Dimension ps = getSize();
	
			if(isSelected) {
				g.setColor(getBackground());
				g.fillRect(0, 0, ps.width, ps.height);
			}
			
			int x = getInsets().left;
			if(isChecked && checkIcon != null) {
				if(!paintIconError) {
					Graphics2D g2 = (Graphics2D) g;
					Composite comp = g2.getComposite();
				
					// A selected row draws the icon with SRC_OUT compositing; the previous
					// composite is restored afterwards.
					if(isSelected) g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OUT));
					try {
						checkIcon.paintIcon(this, g, x, (ps.height-checkIcon.getIconHeight())/2);
					} catch(Exception e) { paintIconError = true; }
					g2.setComposite(comp);
				}
				// Once painting the icon has thrown, the flag stays set and every later paint
				// draws a check mark of seven short strokes, placed by the icon's height.
				if(paintIconError) {
					// draw a simple check mark by hand
					g.setColor(getForeground());
					int xx = x;
					int yy = (ps.height-checkIcon.getIconHeight())/2;
					g.drawLine(xx+7, yy+1,   xx+7, yy+3);
					g.drawLine(xx+6, yy+2,   xx+6, yy+4);
					g.drawLine(xx+5, yy+3,   xx+5, yy+5);
					g.drawLine(xx+4, yy+4,   xx+4, yy+6);
					g.drawLine(xx+3, yy+5,   xx+3, yy+7);
					g.drawLine(xx+2, yy+4,   xx+2, yy+6);
					g.drawLine(xx+1, yy+3,   xx+1, yy+5);
				}  
			}
			// Popup rows (index > -1) reserve the check mark's width, when there is a check icon,
			// whether or not they are checked, so all titles line up.
			if(isOffset && checkIcon != null) x += checkIcon.getIconWidth() + 2;
			
			if(targetIcon != null) {
				g.drawImage(targetIcon.getImage(), x, (ps.height-targetIcon.getIconHeight())/2, this);
			}
			
			x += targetIcon.getIconWidth() + 2;
			
			g.setColor(getForeground());
			// Centres the text vertically by placing the line box at (height - lineHeight) / 2
			// plus the ascent. For example, height 20, line height 16 and ascent 12 give a
			// baseline at 14.
			g.drawString(text, x, (ps.height-lineHeight)/2 + lineAscent);
		}
	
		
		private synchronized void measure() {
			FontMetrics fm = getFontMetrics(getFont());
			lineHeight = fm.getHeight();
			lineAscent = fm.getAscent();
	
			prefWidth = 0;
			// The width adds the text, the check space (only for offset rows) and the target icon,
			// each icon with a 2-pixel gap.
			prefWidth += fm.stringWidth(text);
			if(isOffset && checkIcon != null) prefWidth += checkIcon.getIconWidth()+2;
			if(targetIcon != null) prefWidth += targetIcon.getIconWidth()+2;
			
			prefHeight = lineHeight;
			// The check icon's height counts even for rows without the offset, so the closed box
			// and the popup rows share one height.
			if(checkIcon != null) prefHeight = Math.max(prefHeight, checkIcon.getIconHeight());
			if(targetIcon != null) prefHeight = Math.max(prefHeight, targetIcon.getIconHeight());
			
			measured = true;
		}
		
	
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	
			setSelected(isSelected);
			setFocused(cellHasFocus);
	
			// Swing passes index -1 when drawing the closed combo box, so only popup rows get the
			// offset and can show the check.
			setOffset(index > -1);
			setChecked(index == DnvTargetMenu.this.getSelectedIndex() && index > -1);
	
			if(isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// A null value keeps the previous text and font.
			if(value != null) {
				setText(value.toString());
				setFont(list.getFont());
			}
	
			return this;
		}
	}
}
