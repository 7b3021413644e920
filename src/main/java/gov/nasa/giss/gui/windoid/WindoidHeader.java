/*
 * Draws a window title bar from images: a background stretched to the full width, close and hide
 * buttons, a resize button on Macintosh, and a centered title. The first instance loads the icons
 * into static fields, and later instances take their sizes from them. paintComponent computes the
 * button x positions that inCloseButton and inResizeButton test against. Before the first paint
 * those positions sit at -1000, so the hit tests fail for points inside the component. Mouse
 * handling comes from a WindoidHeaderMouseAdapter attached by addStandardMouseAdapter or
 * addMouseAdapter.
 */
package gov.nasa.giss.gui.windoid;

import gov.nasa.giss.gui.GuiGlobals;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class WindoidHeader extends JComponent {

	private static ImageIcon backgroundIcon;
	private static ImageIcon inactiveIcon;
	private static ImageIcon semiactiveIcon;
	private static ImageIcon closeIcon;
	private static ImageIcon resizeIcon;

	private static Image backgroundImage = null;
	private static Image inactiveImage = null;
	private static Image semiactiveImage = null;
	private static Image closeImage = null;
	private static Image resizeImage = null;

	private String title;

	private int titleWidth, lineHeight, lineAscent;
	private boolean measured = false;

	private int whHeight = 0;
	private int btnWidth = 0;
	private int btnsWidth = 0;
	/**
	 * The -1000 placeholders keep the button positions far off-component until paintComponent sets
	 * real ones.
	 */
	private int closeLeft = -1000;
	private int hideLeft = -1000;
	private int resizeLeft = -1000;

	private boolean resizeVisible;

	private boolean closeable = false;
	private boolean resizeable = false;

	private boolean closeHighlighted = false;
	private boolean resizeHighlighted = false;

	public WindoidHeader(String title, boolean closeable) {
		this.title = title;
		setCloseable(closeable);

		try {
			// Initialize static stuff.
			if (backgroundImage == null) {
				backgroundIcon = new ImageIcon(this.getClass().getResource(
						"hed_background.png"));

				if (GuiGlobals.isMacintosh()) {
					// Use macintosh-style icons
					inactiveIcon = new ImageIcon(this.getClass().getResource(
							"hed_inactive.png"));
					semiactiveIcon = new ImageIcon(this.getClass().getResource(
							"hed_semiactive.png"));
					closeIcon = new ImageIcon(this.getClass().getResource(
							"hed_close.png"));
					resizeIcon = new ImageIcon(this.getClass().getResource(
							"hed_resize.png"));
					// This flag is set only on the first-load path; the line after the block
					// recomputes it from resizeIcon for every instance.
					resizeVisible = true;
				} else {
					// Use windows-style icons
					inactiveIcon = new ImageIcon(this.getClass().getResource(
							"hed_inactive_win.png"));
					semiactiveIcon = new ImageIcon(this.getClass().getResource(
							"hed_semiactive_win.png"));
					closeIcon = new ImageIcon(this.getClass().getResource(
							"hed_close_win.png"));
					resizeIcon = null;
					resizeVisible = false;
				}

				backgroundImage = backgroundIcon.getImage();
				inactiveImage = inactiveIcon.getImage();
				semiactiveImage = semiactiveIcon.getImage();
				closeImage = closeIcon.getImage();
				if (resizeVisible)
					resizeImage = resizeIcon.getImage();

			}
			// Later instances skip the static setup but need the same flag.
			resizeVisible = resizeIcon != null;

			whHeight = backgroundIcon.getIconHeight();
			btnWidth = semiactiveIcon.getIconWidth();
			// Width of the button strip with 3 px gaps. For example, with 14 px buttons Macintosh
			// gives 3*14+3+3 = 48 and other systems give 2*14+3 = 31.
			if (resizeVisible)
				btnsWidth = 3 * btnWidth + 3 + 3;
			else
				btnsWidth = 2 * btnWidth + 3;
		} catch (Exception exc) {
			System.out
					.println("Windoid header load error: ignoring all icons");
			exc.printStackTrace();
			btnsWidth = 0;
		}

		setBorder(null);
		setLayout(null);

		// Starting font is title font
		UIDefaults uid = UIManager.getDefaults();
		Font f = uid.getFont("Label.font");
		if (f != null) {

			// The title font is three quarters of the header image height; for example, a 16 px
			// header gives a 12-point font.
			f = f.deriveFont((float) ((whHeight * 3.0) / 4.0));
			setFont(f);
		}

	}

	public Dimension getPreferredSize() {
		if (!measured)
			measure();

		// The title adds at most 50 px. The strip width is counted on both sides so the title has
		// room in the middle: strip 31 and title 80 give 4+31+50+31+4 = 120.
		int tw = Math.min(50, titleWidth);

		return new Dimension(4 + btnsWidth + tw + btnsWidth + 4, whHeight);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		Dimension d = new Dimension(getPreferredSize());
		// A very wide maximum lets box layouts stretch the header across the window.
		d.width = 4000;
		return d;
	}

	public void addStandardMouseAdapter() {
		WindoidHeaderMouseAdapter whma = new WindoidHeaderMouseAdapter(this);
		addMouseAdapter(whma);
	}

	public void addMouseAdapter(WindoidHeaderMouseAdapter whma) {
		addMouseListener(whma);
		addMouseMotionListener(whma);
	}

	public boolean isCloseable() {
		return closeable;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public void setCloseHighlighted(boolean highlighted) {
		this.closeHighlighted = highlighted;
	}

	public boolean isResizeable() {
		return resizeable;
	}

	public void setResizeable(boolean resizeable) {
		this.resizeable = resizeable;
	}

	public void setResizeHighlighted(boolean highlighted) {
		this.resizeHighlighted = highlighted;
	}

	public void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		if (backgroundImage != null)
			g.drawImage(backgroundImage, 0, 0, w, h, this);

		if (closeImage != null) {

			// On Macintosh the buttons run from 4 px at the left with 3 px gaps. Elsewhere the
			// close button sits 4 px from the right edge, hide sits to its left, and resize is
			// parked off-screen.
			if (GuiGlobals.isMacintosh()) {
				closeLeft = 4;
				hideLeft = closeLeft + btnWidth + 3;
				resizeLeft = hideLeft + btnWidth + 3;
			} else {
				closeLeft = w - 4 - btnWidth;
				hideLeft = closeLeft - 3 - btnWidth;
				resizeLeft = -1000;
			}

			// Close button
			if (closeHighlighted)
				g.drawImage(closeImage, closeLeft, 0, this);
			else if (closeable)
				g.drawImage(semiactiveImage, closeLeft, 0, this);
			else
				g.drawImage(inactiveImage, closeLeft, 0, this);

			// Hide button
			g.drawImage(inactiveImage, hideLeft, 0, this);

			// Resize button
			if (resizeVisible) {
				if (resizeHighlighted)
					g.drawImage(resizeImage, resizeLeft, 0, this);
				else if (resizeable)
					g.drawImage(semiactiveImage, resizeLeft, 0, this);
				else
					g.drawImage(inactiveImage, resizeLeft, 0, this);
			}
		}

		if (titleWidth > 0) {
			// Centers the title horizontally, clamped at 0 when it is wider than the bar, and
			// places the baseline so the line height is centered vertically. titleWidth is nonzero
			// only after measure() has run.
			int x = Math.max(0, (getSize().width - titleWidth) / 2);
			int y = (getSize().height - lineHeight) / 2 + lineAscent;
			g.drawString(title, x, y);
		}
	}

	/**
	 * Initialize size constants.
	 */
	private void measure() {
		// Runs once per instance, and only from getPreferredSize. A font change afterwards is not
		// re-measured.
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

	/**
	 * Tests only x, so any y within the bar counts.
	 */
	public boolean inCloseButton(Point p) {
		if (!closeable)
			return false;
		return p.x >= closeLeft && p.x < closeLeft + btnWidth;
	}

	public boolean inResizeButton(Point p) {
		if (!resizeVisible || !resizeable)
			return false;
		return p.x >= resizeLeft && p.x < resizeLeft + btnWidth;
	}

}
