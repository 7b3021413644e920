package gov.nasa.giss.panoply;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class ScratchShotTest {
   @Test
   public void shot() throws Exception {
      PlotFrameTest.writeAndOpen();
      PlotFrame f = PlotFrameTest.create("t", PlotType.LON_LAT_TYPE);
      Thread.sleep(1500);
      shoot(f, "/tmp/plots/shot1.png");
      PlotFrame g = PlotFrameTest.create("u", null);
      Thread.sleep(1500);
      shoot(g, "/tmp/plots/shot2.png");
      PlotFrame h = PlotFrameTest.create("z", null);
      Thread.sleep(1500);
      shoot(h, "/tmp/plots/shot3.png");
   }
   static void shoot(PlotFrame f, String path) throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         try {
            BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
            f.getRootPane().paint(img.getGraphics());
            ImageIO.write(img, "png", new File(path));
         } catch (Exception e) { throw new RuntimeException(e); }
      });
   }
}
