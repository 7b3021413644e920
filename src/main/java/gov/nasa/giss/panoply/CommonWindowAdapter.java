package gov.nasa.giss.panoply;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/* Common behavior for JFrames with coordinated progress windoids: 
 * 		code that needs to run only when frame is active/visible
 * 
 */

/**
 * Keeps one progress window per frame and shows it only while that frame is active.
 */
public class CommonWindowAdapter extends WindowAdapter {

	protected JFrame parent;
	protected PanProgressWindoid progressWindoid;

	CommonWindowAdapter(JFrame parent) {
		this.parent = parent;
	} // ctor

	public PanProgressWindoid getProgressWindoid() {
		// The window is created lazily. The hide handlers test the field rather than call this
		// getter, so no window is created just to be hidden.
		if (progressWindoid == null)
			progressWindoid = new PanProgressWindoid(parent);
		return progressWindoid;
	} // getProgressWindoid
	public void setProgressWindoid(PanProgressWindoid wndd) {
		progressWindoid = wndd;
	} // setProgressWindoid

	// begin WindowListener implementation

	public void windowActivated(WindowEvent e) {
		// Any menu bar on the frame must be a PanMenuBar.
		if (parent.getJMenuBar() != null)
			((PanMenuBar) parent.getJMenuBar()).update();
		// The window is shown on activation only when the shared flag allows all progress windows
		// to be visible.
		if (PanProgressWindoid.isAllVisible())
			getProgressWindoid().setVisible(true); // show this frame's progress window

	} // windowActivated

	public void windowClosing(WindowEvent ev) {
		if (progressWindoid != null)
			progressWindoid.setVisible(false);
	} // windowClosing

	public void windowDeactivated(WindowEvent ev) {
		if (progressWindoid != null)
			progressWindoid.setVisible(false);
	} // windowDeactivated

	public void windowIconified(WindowEvent ev) {
		if (progressWindoid != null)
			progressWindoid.setVisible(false);
	} // windowIconified

} // class CommonWindowAdapter
