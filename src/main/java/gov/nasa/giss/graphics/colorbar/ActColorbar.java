/*
 * Loads a binary colour table from a file or a URL. Its RGB triples fill the inherited colour,
 * packed-RGB and bin fields, and the two bytes after the table give the colour count.
 */
package gov.nasa.giss.graphics.colorbar;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Colorbar read from a .act colour table: 256 RGB byte triples (768 bytes), optionally followed
 * by a 2-byte big-endian colour count and a 2-byte transparent index (772 bytes). A count of 0 or
 * over 256 means all 256. The end colours serve as the outlier colours.
 */
public class ActColorbar extends AbstractColorbar {

    public ActColorbar(File f) throws IOException, FileNotFoundException {
        super(f);
        setColors(readBytes(f, 768, 772));
    }

    public ActColorbar(URL url) throws IOException, FileNotFoundException {
        super(url);
        setColors(readBytes(url, 768, 772));
    }

    private void setColors(byte[] b) {
        // The & 0xFF turns Java's signed bytes into 0 to 255. Example: bytes 0x00, 0x10 give 16
        // colours and 0x01, 0x00 give 256; 0x01, 0x01 give 257, which the next line cuts back to
        // 256.
        int n = ((b[768] & 0xFF) << 8) | (b[769] & 0xFF);
        if (n == 0 || n > 256) n = 256;
        colors = new Color[n];
        rgbValues = new int[n];
        for (int i = 0; i < n; i++) {
            // Entry i sits at bytes 3i, 3i+1 and 3i+2, as red, green and blue.
            colors[i] = new Color(b[3*i] & 0xFF, b[3*i + 1] & 0xFF, b[3*i + 2] & 0xFF);
            rgbValues[i] = colors[i].getRGB();
        }
        colorCount = n;
        minBin = minOutlierBin = 0;
        maxBin = maxOutlierBin = n - 1;
    }
}
