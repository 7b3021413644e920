/*
 * Draws a collapsible section header from static images: a center strip stretched to the full
 * width, a right cap at the right edge, and a left image showing open or closed. The title is
 * drawn just after the left image. The first instance loads the images and their sizes, and the
 * expanded flag only decides which left image is painted.
 */
package gov.nasa.giss.gui.windoid;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class WindoidSectionHeader extends JComponent {

	private static ImageIcon leftOpenIcon;
	private static ImageIcon leftClosedIcon;
	private static ImageIcon centerIcon;
	private static ImageIcon rightIcon;
	private static Image leftOpenImage;
	private static Image leftClosedImage;
	private static Image centerImage;
	private static Image rightImage;

	private static int hedHeight, hedWidthLeft, hedWidthRight;

	private String title;

	private int titleWidth, lineHeight, lineAscent;
	private boolean measured = false;

	private boolean expanded = true;

	public WindoidSectionHeader(String title) {
		this(title, true);
	}

	public WindoidSectionHeader(String title, boolean expanded) {
		this.title = title;
		// leftOpenImage is reset to null on failure, so a later instance tries the load again.
		if (leftOpenImage == null) {
			// Initialize static stuff.
			try {
				leftOpenIcon = new ImageIcon(this.getClass().getResource(
						"sec_leftopen.png"));
				leftClosedIcon = new ImageIcon(this.getClass().getResource(
						"sec_leftclosed.png"));
				centerIcon = new ImageIcon(this.getClass().getResource(
						"sec_center.png"));
				rightIcon = new ImageIcon(this.getClass().getResource(
						"sec_right.png"));

				hedHeight = leftOpenIcon.getIconHeight();
				hedWidthLeft = leftOpenIcon.getIconWidth();
				hedWidthRight = rightIcon.getIconWidth();

				leftOpenImage = leftOpenIcon.getImage();
				leftClosedImage = leftClosedIcon.getImage();
				centerImage = centerIcon.getImage();
				rightImage = rightIcon.getImage();
			} catch (Exception exc) {
				// With the images null, paintComponent skips the strip and draws only the title.
				leftOpenImage = null;
				leftClosedImage = null;
				centerImage = null;
				rightImage = null;
				setMinimumSize(new Dimension(12, 1));
				setPreferredSize(new Dimension(200, 1));
				setMaximumSize(new Dimension(4000, 1));
			}
		}

		// Starting font is title font
		UIDefaults uid = UIManager.getDefaults();
		Font f = uid.getFont("Label.font");
		if (f != null) {
			// Title font is two thirds of the header image height; for example, a 15 px image
			// gives 10 points.
			f = f.deriveFont((float) ((hedHeight * 2.0) / 3.0));
			setFont(f);
		}

		setOpaque(false);
		// The field starts true, so passing true returns early without a repaint, while passing
		// false flips the flag and repaints.
		setExpanded(expanded);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		if (expanded == this.expanded)
			return;
		this.expanded = expanded;
		repaint();
	}

	public Dimension getPreferredSize() {
		if (!measured)
			measure();
		// The left image width plus a 2 px gap is reserved on both sides around the larger of
		// title and right cap. For example, left 12, right 10 and title 60 give 2*14+60 = 88 wide,
		// and the height is hedHeight + 2.
		int lwidth = Math.max(titleWidth, hedWidthRight);
		int hwidth = 2 * (hedWidthLeft + 2) + lwidth;
		return new Dimension(hwidth, hedHeight + 2);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		Dimension d = new Dimension(getPreferredSize());
		d.width = 4000;
		return d;
	}

	public void paintComponent(Graphics g) {
		// Measures here as well, so the title is drawn even if no layout has asked for a size yet.
		if (!measured)
			measure();
		super.paintComponent(g);

		if (leftOpenImage != null) {
			int w = this.getWidth();
			// The center strip is drawn first so that the right cap and the left image paint over
			// its ends.
			g.drawImage(centerImage, 0, 0, w, hedHeight, this);
			g.drawImage(rightImage, w - hedWidthRight, 0, hedWidthRight,
					hedHeight, this);
			if (expanded)
				g.drawImage(leftOpenImage, 0, 0, this);
			else
				g.drawImage(leftClosedImage, 0, 0, this);
		}

		if (titleWidth > 0) {
			// The title starts 2 px after the left image, with the baseline placed to center the
			// line within the image height.
			int x = hedWidthLeft + 2;
			int y = (hedHeight - lineHeight) / 2 + lineAscent;
			g.drawString(title, x, y);
		}
	}

	/**
	 * Initialize size constants.
	 */
	private void measure() {
		if (title == null || title.length() == 0)
			titleWidth = 0;
		else {
			FontMetrics fm = getFontMetrics(getFont());
			lineHeight = fm.getHeight();
			lineAscent = fm.getAscent();
			titleWidth = fm.stringWidth(title);
		}

		measured = true;
	}
}
