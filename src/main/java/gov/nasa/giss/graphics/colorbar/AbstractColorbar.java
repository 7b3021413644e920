package gov.nasa.giss.graphics.colorbar;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * AbstractColorbar contains some of the basic, shared methods of colorbars,
 * and supports Colorbars with or without <code>Color</code> instantiated
 * objects.  In general <code>Color</code> objects are only useful when
 * drawing in a <code>Component</code>'s video graphics buffer before
 * rendering.
 * 
 */
public abstract class AbstractColorbar {
    /**  for creating a name out of the file path */ 
    protected static final String PATH_SEP =
            System.getProperty("file.separator");
    
    /**  The url that holds the colorbar */
    protected URL url;

    /** The full name of the Colorbar */
    protected String identifier;
    
    /** The name of the Colorbar */
    protected String name;
    
    /** The array of <code>Color</code> objects */
    protected Color[] colors;
    
    /** The array of <code>int</code>s representing the red, green, and
     * blue values that correspond to each color. */
    protected int[] rgbValues;
    
    /** The number of colors, not counting min/max outliers if set */
    protected int colorCount;
    
    /** The index of the first color in the colorbar, often 0 */
    protected int minBin;
    
    /** The index of the last color in the colorbar, often 0 plus one less
     * than the number of colors in the colorbar, not counting the min/max
     * outlier colors if set. */
    protected int maxBin;
    
    /** The index of the color used below the lowest value in the data. */  
    protected int minOutlierBin;
    
    /** The index of the color used above the highest value in the data. */
    protected int maxOutlierBin;
    
    
    /**
     * Instantiates a blank Colorbar.  Normally to be called only by
     * subclasses, when <code>File</code>s or <code>URL</code>s may not be used.  
     * 
     * 
     * @throw    IOException
     * 
     */
    protected AbstractColorbar() throws IOException {
    }
     
    
    /**
     * Instantiates a Colorbar for the <code>File</code>, storing its URL
     * and deriving the identifier and name from it.
     * 
     * @param f  the file that holds the colorbar
     * 
     * @throw    IOException
     * @throw    FileNotFoundException
     * 
     */
    protected AbstractColorbar(File f) throws IOException, FileNotFoundException {
        // A null file and a missing file both raise FileNotFoundException, so callers need only
        // one catch for an unusable source.
        if (f == null) throw new FileNotFoundException("Cannot open null" +
                    "file");
        if (!f.exists()) throw new FileNotFoundException("File does not exist.");
        url = f.toURL();
        // The identifier is the full URL text, e.g. "file:/data/tables/rainbow.act", and makeName
        // cuts the name from it, here "rainbow".
        identifier = url.toString();
        makeName(identifier);
    }
    
    /**
     * Instantiates a Colorbar for the <code>URL</code>, storing it
     * and deriving the identifier and name from it.
     * 
     * @param url  the url holding the colorbar
     * 
     * @throw    IOException
     * @throw    FileNotFoundException
     * 
     */
    protected AbstractColorbar(URL url) throws IOException, FileNotFoundException {
        if (url == null) throw new FileNotFoundException("Cannot open null" +
                        "file");
        // Nothing checks that the URL exists; an unreachable URL fails only when it is read.
        this.url = url;
        identifier = url.toString();
        makeName(identifier);
    }
    
    /**
     * Instantiates a Colorbar for an array of bytes.  Does nothing here;
     * available for use by subclasses.
     * 
     * @param b  the array of bytes
     * @param identifier  the identifier of the colorbar
     * 
     * @throw    IOException
     * @throw    FileNotFoundException
     * 
     */
    public AbstractColorbar(byte[] b, String identifier) throws IOException, FileNotFoundException {
    }
    
    
    /**
     * Reads bytes from a <code>File</code> and returns a byte array
     * 
     * @param f  the file to read
     * @param min the minimum number of bytes to read
     * @param max the maximum number of bytes to read
     * 
     * @throw    IOException
     * @throw    FileNotFoundException
     * 
     */
    protected byte[] readBytes(File f, int min, int max) 
        throws IOException, FileNotFoundException {
        return readBytes(new FileInputStream(f),min,max);        
    }
    
    /**
     * Reads bytes from a <code>URL</code> and returns a byte array
     * 
     * @param url  the url to read
     * @param min the minimum number of bytes to read
     * @param max the maximum number of bytes to read
     * 
     * @throw    IOException
     * @throw    FileNotFoundException
     * 
     */
    protected byte[] readBytes(URL url, int min, int max) 
        throws IOException, FileNotFoundException {
        return readBytes(new DataInputStream (new BufferedInputStream(url.openStream())),min,max);
    }
    
    /**
     * The returned array is always exactly max bytes long; positions past the bytes actually read
     * stay zero, so the array length does not give the data length.
     */
    private byte[] readBytes(InputStream is, int min, int max) throws IOException {
        byte[] b = new byte[max];

        // Reads repeat until max bytes or the end of the stream, since a network stream may deliver
        // the data in several chunks. The stream is closed even when a read fails, and before the
        // length check, so a short read has already released it when the exception is thrown.
        int bytesRead = 0;
        try {
            int n;
            while (bytesRead < max && (n = is.read(b, bytesRead, max - bytesRead)) > 0) {
                bytesRead += n;
            }
        } finally {
            is.close();
        }

        // Reads below min are rejected, including an empty stream.
        if (bytesRead < min) {
            throw new IOException("Invalid color table.  Could not read " +
                            "at least " + min + " bytes.");
        }
        return b;
    }


        /**
     * Removes the file extension and any filepath, storing the result for 
     * <code>getName()</code> to return.
     * 
     * @param src  the file path
     * 
     */
    protected void makeName(String src) {
        StringBuffer dst = new StringBuffer("");
	int begin = -1, end = -1;
	
	// Both the platform separator and "/" are checked because the identifier is URL text, which
	// uses "/", while PATH_SEP may be "\".
	begin = src.lastIndexOf(PATH_SEP);
	int slash = src.lastIndexOf("/");
	if (slash > begin) begin = slash;
	end = src.lastIndexOf(".");    
	// A dot before the last separator belongs to a directory, so nothing is stripped, e.g.
	// "tables.v2/rainbow" gives "rainbow".
	if (end < begin) end = -1;
	// With no separator, begin stays -1 and the name starts at index 0; a source ending in a
	// separator gives an empty name.
	if (end > -1)
	    dst.append(src.substring(begin+1, end));
	else
	    dst.append(src.substring(begin+1));
        name = dst.toString();
    }
    
    

    public String getName() {
        return name;
    }
    
    public String getIdentifier() {
        return identifier;
    }

    public String toString() {
        return getName();
    }
    

    /**
     * Returns the number of colors in the array, 
     * not counting the high end and low end outlier colors.
     * 
     * @return  int  the number of <code>Color</code>s
     * 
     */
    public int getColorCount() {
        return colorCount;
    }
    
    /**
     * Returns the <code>Color<code> at the position
     * specified, not counting the high end and low end outlier colors.
     * 
     * @param int  the position of the color
     * 
     * @return  Color  the <code>Color</code>
     * 
     */
    public Color getColorAt(int bin) {
        // Out-of-range bins give black instead of throwing. Bin 0 maps to colors[minBin], which
        // skips any outlier entry stored before it.
        if (bin < 0 || bin >= colorCount) return Color.black;
        return colors[minBin + bin];
    }
    
    
    /**
     * Returns the <code>Color<code> at the position
     * specified with the option to flip the colors
     * 
     * @param bin  the position of the color
     * @param flipped whether or not the colorbar is flipped
     * 
     * @return  Color  the <code>Color</code>
     * 
     */
    public Color getColorAt(int bin, boolean flipped) {
        if (bin < 0 || bin >= colorCount) return Color.black;
        // Flipped lookups count down from maxBin. With minBin 1 and maxBin 10, bin 0 reads index
        // 10 and bin 9 reads index 1. This mirrors the range only while maxBin equals minBin +
        // colorCount - 1.
        if (flipped) return colors[maxBin - bin];
        else return colors[minBin + bin];
    }
    
    /**
     * Returns the <code>int<code> value at the position
     * specified, not counting the high end and low end outlier colors.
     * 
     * @param bin  the position of the color
     * 
     * @return  int  the rgb <code>int</code>
     * 
     */
    public int getRGBAt(int bin) {
        // Out-of-range bins give 0 here rather than an RGB value.
        if (bin < 0 || bin >= colorCount) return 0;
        return rgbValues[minBin + bin];
    }
    
    
    /**
     * Returns the <code>int<code> at the position
     * specified with the option to flip the colors.
     * 
     * @param bin  the position of the color
     * @param flipped whether or not the colorbar is flipped
     * 
     * @return  int  the rgb <code>int</code>
     * 
     */
    public int getRGBAt(int bin, boolean flipped) {
        if (bin < 0 || bin >= colorCount) return 0;
        if (flipped) return rgbValues[maxBin - bin];
        else return rgbValues[minBin + bin];
    }
    
    /**
     * Returns the <code>Color</code> used for 
     * values below the the lowest of the range in the data.
     * 
     * 
     * @return  Color  the <code>Color</code> for low end outliers
     */
    public Color getMinOutlierColor() {
        // There is no bounds or null check here. colors must be filled and minOutlierBin must be a
        // valid index, or this throws.
        return colors[minOutlierBin];
    }
    
    /**
     * Returns the <code>Color</code> used for 
     * values below the the lowest of the range in the data.
     * 
     * 
     * @param flipped whether the colorbar is flipped
     * 
     * @return Color  the <code>Color</code> for low end outliers
     */
    public Color getMinOutlierColor(boolean flipped) {
        // Flipping swaps the ends, so the low-end outlier becomes the color stored at
        // maxOutlierBin.
        if (flipped) return colors[maxOutlierBin];
        else return colors[minOutlierBin];
    }
    
    /**
     * Returns the rgb <code>int</code> for the color 
     * used for values below the the lowest of the range 
     * in the data.
     * 
     * 
     * @return  int  the rgb <code>int</code> for 
     * low end outliers
     */
    public int getMinOutlierRGB() {
        return rgbValues[minOutlierBin];
    }
    
    
    /**
     * Returns the rgb <code>int</code> for the color 
     * used for values below the the lowest of the range in the data, 
     * with an option to flip the colors.
     * 
     * @param flipped whether the colorbar is flipped
     * 
     * 
     * @return  int  the rgb <code>int</code> for low end outliers
     */
    public int getMinOutlierRGB(boolean flipped) {
        if (flipped) return rgbValues[maxOutlierBin];
        else return rgbValues[minOutlierBin];
    }
    
    
    /**
     * Returns the <code>Color</code> used for 
     * values above the the highest of the range in the data.
     * 
     * 
     * @return  Color  the <code>Color</code> for high end outliers
     */
    public Color getMaxOutlierColor() {
        return colors[maxOutlierBin];
    }
    
    /**
     * Returns the <code>Color</code> used for 
     * values above the the highest of the range in the data,
     * with an option for whether the colorbar is flipped.
     * 
     * @param flipped whether the colorbar is flipped
     * 
     * @return  Color  the <code>Color</code> for high end outliers
     */
    public Color getMaxOutlierColor(boolean flipped) {
        // This mirrors getMinOutlierColor(boolean): when flipped, the high-end outlier is the
        // color stored at minOutlierBin.
        if (flipped) return colors[minOutlierBin];
        else return colors[maxOutlierBin];
    }
    
    /**
     * Returns the rgb <code>int</code> for the color used for 
     * values above the the highest of the range in the data.
     * 
     * 
     * @return  int  the rgb <code>int</code> for high end outliers
     */
    public int getMaxOutlierRGB() {
        return rgbValues[maxOutlierBin];
    }
    
    
    /**
     * Returns the rgb <code>int</code> for the color used for 
     * values above the the highest of the range in the data,
     * with an option to flip the colors.
     * 
     * @param flipped whether the colorbar is flipped
     * 
     * @return  int  the rgb <code>int</code> for high end outliers
     */
    public int getMaxOutlierRGB(boolean flipped) {
        if (flipped) return rgbValues[minOutlierBin];
        else return rgbValues[maxOutlierBin];
    }
    
}
