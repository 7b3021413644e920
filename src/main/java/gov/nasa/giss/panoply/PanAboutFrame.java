package gov.nasa.giss.panoply;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/** A small window naming the program. */
public class PanAboutFrame extends JFrame {

   /**
    * The only instance, which stays null until the first reveal.
    */
   private static PanAboutFrame frame;

   private PanAboutFrame() {
      super("About");
      JLabel label = new JLabel("<html><b>GISS geodata viewer</b><br>Views netCDF data as maps and plots.</html>");
      label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      getContentPane().add(label);
      pack();
      // A null argument centres the window on the screen.
      setLocationRelativeTo(null);
   }

   /** Shows the window, creating it on first use. */
   public static void reveal() {
      if (frame == null) frame = new PanAboutFrame();
      frame.setVisible(true);
      // A window that is already open but behind others is raised as well.
      frame.toFront();
   }
}
