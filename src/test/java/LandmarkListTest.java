import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class LandmarkListTest {

    @Test
    public void loadsSitesLandersFirst() {
        LandmarkList list = new LandmarkList(getClass().getResource("/mars/landmarks.txt"));
        assertEquals(8, list.count());
        assertEquals(Landmark.LANDER, list.getElementType(0));
        assertEquals(Landmark.FEATURE, list.getElementType(7));
        for (int i = 0; i < list.count(); i++) {
            if (list.getElementName(i).equals("Curiosity")) {
                assertEquals(222.56, list.getElementLongitude(i), 1e-9);
                assertEquals(-4.59, list.getElementLatitude(i), 1e-9);
                assertTrue(list.getElement(i).isDefaultSite());
                assertEquals("MSL", list.getElement(i).getAbbrev());
            }
        }
    }

    /** A bad value stops the load; the records read before it stay. */
    @Test
    public void badLineStopsLoading() throws Exception {
        File f = File.createTempFile("landmarks", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), String.join("\n",
            "<landmark>", "<type>crash site</type>", "<name>A</name>", "<longitude>10</longitude>",
            "</landmark>",
            "<landmark>", "<type>lander site</type>", "<name>B</name>", "<latitude>x5</latitude>",
            "</landmark>",
            "<landmark>", "<name>C</name>", "</landmark>").getBytes("UTF-8"));
        LandmarkList list = new LandmarkList(f.toURI().toURL());
        assertEquals(1, list.count());
        assertEquals("A", list.getElementName(0));
        assertEquals(Landmark.CRASHSITE, list.getElementType(0));
        assertEquals(10.0, list.getElementLongitude(0), 0.0);
    }
}
