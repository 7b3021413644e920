/*
 * Checks that PanPreferences saved to a file are read back by a new instance using that file, that
 * only strings, numbers and booleans survive the round trip, and that a file which cannot be
 * parsed leaves every default in place. Each instance is bound to its own file, so the test never
 * touches the user's own preferences.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanPreferencesTest {
   @Rule public TemporaryFolder tmp = new TemporaryFolder();

   @Test
   public void savedValuesAreReadInTheNextRun() throws Exception {
      File f = new File(tmp.getRoot(), "prefs.xml");
      PanPreferences p = new PanPreferences(f);
      // A fresh file gives the default, which lies below -1000.
      assertTrue(p.getInt("progressWindoid_left") < -1000);
      p.setInt("progressWindoid_left", 120);
      p.setBoolean("DW_showCDL", false);
      p.setString("scaleFormat", "%.2f");
      p.set("llRegional_width", Double.valueOf(60));
      p.set("colorbar", new Object());
      p.save();

      PanPreferences q = new PanPreferences(f);
      assertEquals(120, q.getInt("progressWindoid_left"));
      assertFalse(q.getBoolean("DW_showCDL"));
      assertEquals("%.2f", q.getString("scaleFormat"));
      // The Double is stored and read back as a value whose text is "60.0".
      assertEquals("60.0", q.get("llRegional_width").toString());
      assertNull("only strings, numbers and booleans are saved", q.get("colorbar"));
      // A key that was never set keeps its default, true.
      assertTrue(q.getBoolean("gen_showProgress"));

      // An unreadable file keeps the defaults.
      File bad = tmp.newFile("bad.xml");
      try (FileWriter w = new FileWriter(bad)) { w.write("not xml"); }
      PanPreferences r = new PanPreferences(bad);
      assertTrue(r.getBoolean("DW_showCDL"));
      assertEquals("%.3G", r.getString("scaleFormat"));
   }
}
