/*
 * Checks two cases for the centre-longitude fields of the map projection controls. Text that
 * parses to an infinite value makes the field and the plot's centre fall back to 0. In a locale
 * with a decimal comma, the fields' formatter must still produce text that Double.parseDouble
 * reads.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import java.awt.Container;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MapProjectionControlsTest {

   /** An infinite center longitude, typed in the Map tab or the palette, is bad text: the center becomes 0. */
   @Test(timeout = 20000)
   public void infiniteLongitudeResetsTheCenter() throws Exception {
      // A one-element array, so the lambda can hand out the frame it builds.
      PlotFrame[] f = new PlotFrame[1];
      SwingUtilities.invokeAndWait(() -> {
         try { f[0] = new PlotFrame(PlotType.LON_LAT_TYPE, ModelFixture.var("a", 2, 1)); } catch (Exception e) { throw new RuntimeException(e); }
         f[0].setVisible(true);
      });
      try {
         PlotDescription d = f[0].getPlot().getDescription();
         // The Map tab's controls and the palette copy, each with its longitude as the first text
         // field.
         Container[] c = {(Container) f[0].findComponent("lonlat-projection-controls"), PlotFrameTest.inPalette(f[0], MapProjectionControls2.class)};
         // Double.parseDouble turns "1e400" into positive infinity, so both entries are infinite
         // values.
         String[] typed = {"1e400", "-Infinity"};
         for (int i = 0; i < 2; i++) {
            JTextField lon = PlotFrameTest.all(c[i], JTextField.class, new ArrayList<JTextField>()).get(0);
            String t = typed[i];
            SwingUtilities.invokeAndWait(() -> {
               // Entering 30 first makes the centre non-zero, so a later 0 shows the reset.
               lon.setText("30");
               lon.postActionEvent();
               lon.setText(t);
               lon.postActionEvent();
            });
            assertEquals(t, "0", lon.getText());
            // Checks the plot description, not just the field text.
            assertEquals(0, d.getPoint2D("llMapCenter").x, 0);
         }
      } finally {
         SwingUtilities.invokeAndWait(() -> f[0].close());
      }
   }

   /** In a locale with a decimal comma, the fields get text that Double.parseDouble reads back. */
   @Test
   public void fieldTextReadsBackInACommaLocale() throws Exception {
      Locale before = Locale.getDefault();
      // The default locale is changed before the classes load, and restored in the finally block.
      Locale.setDefault(Locale.GERMANY);
      // a loader of its own sets up the classes' formats anew, in this locale
      try (URLClassLoader l = new URLClassLoader(new URL[] {MapProjectionControls.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
         for (String name : new String[] {"MapProjectionControls", "MapProjectionControls2"}) {
            Field nf = Class.forName("gov.nasa.giss.panoply." + name, true, l).getDeclaredField("NFORMAT2");
            nf.setAccessible(true);
            // A German format would give "12,5", which Double.parseDouble rejects. The field's
            // format must give text it reads back as 12.5.
            assertEquals(name, 12.5, Double.parseDouble(((NumberFormat) nf.get(null)).format(12.5)), 0);
         }
      } finally {
         Locale.setDefault(before);
      }
   }
}
