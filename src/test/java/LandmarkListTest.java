/*
 * Writes three landmark records to a temporary file and loads them through LandmarkList from a
 * file URL. Record B has latitude "x5", which is not a number, so loading stops there. Only A is
 * counted, and C, after B, is never read.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class LandmarkListTest {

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
        // The type text "crash site" must map to Landmark.CRASHSITE; the longitude is compared
        // with zero tolerance.
        assertEquals(Landmark.CRASHSITE, list.getElementType(0));
        assertEquals(10.0, list.getElementLongitude(0), 0.0);
    }
}
