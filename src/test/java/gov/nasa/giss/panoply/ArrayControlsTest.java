/*
 * Builds a lon-lat PlotFrame of ModelFixture's a on the Swing thread before each test and closes
 * it after. The tests check the ArrayControls combination menu: with only a second array, the one
 * choice offered is ARRAY_2_ONLY and the plot shows that array; with one array, one entry.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The array controls of a lon-lat plot window of ModelFixture's a (time, lat, lon). */
public class ArrayControlsTest {

   /**
    * Created and closed on the event thread by the methods below.
    */
   PlotFrame f;

   @Before
   public void makePlot() throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         try { f = new PlotFrame(PlotType.LON_LAT_TYPE, ModelFixture.var("a", 2, 1)); } catch (Exception e) { throw new RuntimeException(e); }
      });
   }

   @After
   public void closePlot() throws Exception {
      SwingUtilities.invokeAndWait(() -> f.close());
   }

   /** The combination menu: the second combo box after the plot type menu. */
   static JComboBox combinations(ArrayControls ac) {
      // Index 1 skips the plot type menu, the first combo box that PlotFrameTest.all finds.
      return PlotFrameTest.all(ac, JComboBox.class, new ArrayList<JComboBox>()).get(1);
   }

   @Test
   public void onlyTheSecondArrayIsOfferedAndShown() throws Exception {
      LonlatData data = new LonlatData(ModelFixture.var("a", 2, 1), 90, 45);
      // Moves the variable into slot 1 and empties slot 0, leaving only a second array.
      data.setVariable(1, data.getVariable(0));
      data.setVariable(0, null);
      ArrayControls[] ac = new ArrayControls[1];
      // The controls are built on the event thread, and the array holder lets the lambda hand them
      // back.
      SwingUtilities.invokeAndWait(() -> ac[0] = new ArrayControls(f, f.getPlot(), data, (PanMenuBar) f.getJMenuBar()));
      JComboBox m = combinations(ac[0]);
      assertEquals(1, m.getItemCount());
      assertSame(CombinationType.ARRAY_2_ONLY, m.getItemAt(0));
      // the plot shows array 2: a at the first time is 10 lat + lon index, at most 37
      PlotFrameTest.waitFor(() -> data.getMaximum() == 37);
   }

   @Test
   public void oneArrayKeepsTheOneCombination() throws Exception {
      ArrayControls ac = (ArrayControls) f.findComponent("array-controls");
      // Rebuilding the slice panel for array 0 must not add combinations.
      SwingUtilities.invokeAndWait(() -> ac.updateSlicePanel(0));
      assertEquals(1, combinations(ac).getItemCount());
   }
}
