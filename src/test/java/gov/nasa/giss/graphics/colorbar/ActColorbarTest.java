/*
 * Writes colour tables into a fresh temporary directory and reads them through ActColorbar's File
 * and URL constructors. It covers name, colour count, reversed lookup and outlier colours, a
 * bundled resource, errors for short and missing files, and a URL stream that hands out at most
 * 100 bytes per read. The table bytes come from simple formulas, so the expected colours can be
 * worked out by hand.
 */
package gov.nasa.giss.graphics.colorbar;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;

public class ActColorbarTest {

    /**
     * The stream is closed before returning, so the colourbar reads the finished file.
     */
    static File write(File dir, String name, byte[] b) throws IOException {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(b);
        out.close();
        return f;
    }

    @Test
    public void readsActTables() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "acttest" + System.nanoTime());
        dir.mkdirs();
        // 772 bytes hold 256 RGB triples plus four trailing bytes; the first table uses only the
        // first 768.
        byte[] b = new byte[772];
        for (int i = 0; i < 256; i++) {
            // Colour i is (i, 255 - i, i / 2): i 10 gives 0x0AF505, checked below with full alpha.
            b[3*i] = (byte) i;
            b[3*i + 1] = (byte) (255 - i);
            b[3*i + 2] = (byte) (i / 2);
        }
        ActColorbar full = new ActColorbar(write(dir, "ramp.act", java.util.Arrays.copyOf(b, 768)));
        // The name is the file name without ".act".
        assertEquals("ramp", full.getName());
        assertEquals(256, full.getColorCount());
        assertEquals(0xFF00FF00, full.getRGBAt(0, false));
        assertEquals(0xFF0AF505, full.getRGBAt(10, false));
        // The true flag reverses the order: index 0 reads colour 255 (255, 0, 127), and index 10
        // reads colour 245 (245, 10, 122).
        assertEquals(0xFFFF007F, full.getRGBAt(0, true));
        assertEquals(0xFFF50A7A, full.getRGBAt(10, true));
        // The outliers are the end colours, first for min and last for max; reversing swaps them.
        assertEquals(0xFF00FF00, full.getMinOutlierRGB(false));
        assertEquals(0xFFFF007F, full.getMaxOutlierRGB(false));
        assertEquals(0xFFFF007F, full.getMinOutlierRGB(true));
        // A 772-byte table with a count of 10 uses its first 10 colours.
        b[769] = 10;
        ActColorbar ten = new ActColorbar(write(dir, "ten.act", b).toURI().toURL());
        assertEquals(10, ten.getColorCount());
        // With 10 colours, reversed index 0 and the unreversed max outlier are both colour 9, (9,
        // 246, 4).
        assertEquals(0xFF09F604, ten.getRGBAt(0, true));
        assertEquals(0xFF09F604, ten.getMaxOutlierRGB(false));
        // The built-in table.
        ActColorbar rainbow = new ActColorbar(getClass().getResource("/gov/nasa/giss/panoply/resources/colorbars/rainbow.act"));
        assertEquals("rainbow", rainbow.toString());
        assertEquals(256, rainbow.getColorCount());

        try {
            new ActColorbar(write(dir, "short.act", new byte[100]));
            fail("short table");
        } catch (IOException expected) {
            // A short file must fail as bad content, not as an absent file.
            assertFalse(expected instanceof FileNotFoundException);
        }
        try {
            new ActColorbar(new File(dir, "missing.act"));
            fail("missing file");
        } catch (FileNotFoundException expected) {
        }
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    /** A table from the network arriving 100 bytes per read is read whole. */
    @Test
    public void readsTableArrivingInChunks() throws Exception {
        final byte[] b = new byte[768];
        // Bytes wrap at 256, so the last triple is 253, 254, 255, the 0xFDFEFF checked below.
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        // The custom handler serves the "net" URL from memory instead of a real connection.
        URL url = new URL(null, "net:/tables/ramp.act", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() {
                    }
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(b) {
                            public synchronized int read(byte[] dst, int off, int len) {
                                // Each read returns at most 100 bytes and available reports 0, so
                                // the reader must keep reading until all 768 bytes arrive.
                                return super.read(dst, off, Math.min(len, 100));
                            }
                            public synchronized int available() {
                                return 0;
                            }
                        };
                    }
                };
            }
        });
        ActColorbar act = new ActColorbar(url);
        assertEquals(256, act.getColorCount());
        assertEquals(0xFFFDFEFF, act.getRGBAt(255, false));
    }
}
