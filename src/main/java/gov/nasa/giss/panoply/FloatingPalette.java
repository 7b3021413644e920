package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.windoid.WindoidHeader;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;

/** A floating palette window with a windoid header above its content.
*/
public class FloatingPalette
   extends JWindow
{
   /**
    * Shared by all palettes and loaded only by the first constructor call.
    */
   protected static PanPreferences prefs;
   
   protected WindoidHeader header;
   protected JComponent content;

   FloatingPalette(String title, JFrame jevisFrame_, PanMenuBar jevisMenuBar_) {
      super(jevisFrame_);
      if(prefs==null) prefs= PanPreferences.getPrefs();
      header= new WindoidHeader(title, false);
      header.addStandardMouseAdapter();
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      getContentPane().add(header);
      // This 2-pixel strut is why getPreferredSize adds 2 to the height.
      getContentPane().add(Box.createVerticalStrut(2));
      setFocusableWindowState(true);
   }

   /** Sets the size of the window to match its preferred size, then validates
   *   contents of the window and repaints it.
   */
   public void invalidate() {
      // Any invalidation resizes the window to fit header plus content, so the palette grows or
      // shrinks with its content.
      setSize(getPreferredSize());
      super.invalidate();
      validate();
      repaint();
   }

   /* validates contents of the window and repaints it. */
   public void validate() { super.validate(); repaint(); }

   /** Returns the preferred size of the window, computed from the header size
   *  plus the content size (header size only if there is no content).
   */
   public Dimension getPreferredSize() {
      if(content==null) return header.getPreferredSize();
      Dimension hd= header.getPreferredSize();
      Dimension cd= content.getPreferredSize();
      // Width is the wider of the two parts; heights add up. For example, a 120x16 header with
      // 100x50 content gives 120x68.
      return new Dimension(Math.max(hd.width, cd.width), 2 + hd.height + cd.height);
   }
}
