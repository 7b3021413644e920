/*
 * Shows a borderless, non-modal window with a "Progress" header and a vertical stack of progress
 * elements below it. addProgress puts an element into the inner container, fixes the container's
 * size to its contents, packs the window and shows it. The container lays out headers first and
 * then elements, each at full width. Removing a component from it repacks the window and hides it
 * once no ProgressElement is left. The setVisible override keeps the window hidden while it is
 * empty, so it appears only while a task is listed.
 */
package gov.nasa.giss.gui.progress;

import gov.nasa.giss.gui.GuiGlobals;
import gov.nasa.giss.gui.border.GLineBorder;
import gov.nasa.giss.gui.windoid.WindoidHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class ProgressDialog extends JDialog {

	private static final Border ELEMENT_BORDER = new CompoundBorder(new GLineBorder(
			Color.GRAY, 0, 0, 0, 1), BorderFactory.createEmptyBorder(4, 4, 4, 4));

	private ElementContainer ebox;

	public ProgressDialog(Frame owner) {
		// Non-modal, so the owner frame keeps taking input while progress is shown.
		super(owner, false);

		setUndecorated(true);

		ebox = new ElementContainer();

		WindoidHeader header = new WindoidHeader("Progress", false);
		ebox.add(header);

		getContentPane().add(ebox);

		// Centers a nominal 300x200 window on the main screen; for example, a 1920x1080 screen
		// puts the corner at (810, 440). Without screen bounds it falls back to (200, 200).
		Rectangle rr = GuiGlobals.getMainScreenBounds();
		if (rr != null)
			setLocation((rr.width - 300) / 2, (rr.height - 200) / 2);
		else
			setLocation(200, 200);
	}

	public void setVisible(boolean visible) {
		if (ebox.hasElements())
			super.setVisible(visible);
		else
			// Always hide, if we have nothing to show.
			super.setVisible(false);
	}

	/**
	 * The one-argument ProgressElement constructor places the note below the bar. The gray
	 * right-edge line plus 4 px padding separates stacked elements, and X alignment 0 keeps them
	 * flush left.
	 */
	public ProgressElement addProgress(String note) {
		ProgressElement pe = new ProgressElement(note);
		pe.setBorder(ELEMENT_BORDER);
		pe.setAlignmentX(0.0f);
		addProgress(pe);
		return pe;
	}

	public ProgressElement addProgress(ProgressElement pe) {
		ebox.add(pe);

		// Minimum and maximum are pinned to the summed preferred size so that pack() sizes the
		// window to exactly the header plus the current elements.
		ebox.validate();
		ebox.invalidate();
		ebox.setMaximumSize(ebox.getPreferredSize());
		ebox.setMinimumSize(ebox.getPreferredSize());
		pack();
		setVisible(true);
		return pe;
	}

	class ElementContainer extends JPanel {

		ElementContainer() {
			setBorder(null);
			setLayout(null);
		}

		/**
		 * Headers are always placed above elements, whatever order they were added in. Each child
		 * spans the inner width at its own preferred height, and children of any other type get no
		 * bounds.
		 */
		public void doLayout() {
			super.doLayout();
			Insets ins = getInsets();
			int isize = getComponents().length;
			int w = getWidth();
			int useW = w - ins.left - ins.right;
			int cTop = ins.top;

			// Layout header(s) first
			for (int i = 0; i < isize; i++) {
				Component c = getComponent(i);
				if (c == null)
					continue;
				if (!(c instanceof WindoidHeader))
					continue;
				int h = c.getPreferredSize().height;
				c.setBounds(ins.left, cTop, useW, h);
				cTop += h;
			}

			for (int i = 0; i < isize; i++) {
				Component c = getComponent(i);
				if (c == null)
					continue;
				if (!(c instanceof ProgressElement))
					continue;
				int h = c.getPreferredSize().height;
				c.setBounds(ins.left, cTop, useW, h);
				cTop += h;
			}
		}

		/**
		 * Width is the widest child, and never less than the insets. Height is the sum of the
		 * child heights plus the insets. Because setPreferredSize is ignored, this value always
		 * follows the contents.
		 */
		public Dimension getPreferredSize() {
			Insets ins = getInsets();
			Dimension d = new Dimension(ins.left + ins.right, ins.top
					+ ins.bottom);

			int isize = getComponents().length;
			for (int i = 0; i < isize; i++) {
				Component c = getComponent(i);
				if (c == null)
					continue;
				d.width = Math.max(d.width, c.getPreferredSize().width);
				d.height += c.getPreferredSize().height;
			}
			return d;
		}

		public void setPreferredSize(Dimension d) {
			// Ignore; compute from actual contents
		}

		boolean hasElements() {
			int isize = getComponents().length;
			for (int i = 0; i < isize; i++) {
				Component c = getComponent(i);
				if (c == null)
					continue;
				if (!(c instanceof ProgressElement))
					continue;
				else
					return true;
			}
			return false;
		}

		/**
		 * ProgressElement.taskFinished reaches this through getParent(). When the last element
		 * leaves, the outer window is hidden before it is repacked.
		 */
		public void remove(Component c) {
			super.remove(c);
			if (!hasElements())
				ProgressDialog.this.setVisible(false);
			validate();
			invalidate();
			ProgressDialog.this.pack();
		}

	}

}
