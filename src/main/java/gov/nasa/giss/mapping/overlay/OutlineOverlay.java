/*
 * Parses the text outline, from a URL or a file, into one array of lon/lat points, with null
 * separating the polylines; getPoints hands that array out as is.
 */
package gov.nasa.giss.mapping.overlay;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Outline overlay read from a .cno file. The format is plain text, one point per line:
 * <pre>
 * # comment
 * lon lat
 * lon lat
 *
 * lon lat
 * </pre>
 * Longitude (degrees east) and latitude (degrees north) are separated by blanks or a comma. A
 * blank line ends a polyline; lines starting with # are ignored.
 */
public class OutlineOverlay extends AbstractOverlay
{

  private Point2D.Double[] points;

  public OutlineOverlay(URL url) throws IOException
  {
    makeName(url.toString());
    read(url.openStream());
  }

  public OutlineOverlay(File file) throws IOException
  {
    makeName(file.getPath());
    read(new FileInputStream(file));
  }

  private void read(InputStream is) throws IOException
  {
    ArrayList list = new ArrayList();
    // The finally block closes this reader, which also closes the stream passed in.
    BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    try
    {
      int lineNo = 0;
      for (String line; (line = in.readLine()) != null; )
      {
        // Counted before any line is skipped, so error messages give the line number in the file,
        // counting comment and blank lines.
        lineNo++;
        line = line.trim();
        // Tested after trimming, so indented comments are skipped too. Comment lines do not end a
        // polyline.
        if (line.startsWith("#"))
          continue;
        if (line.length() == 0)
        {
          // A separator follows only a point, so leading or repeated blank lines make no empty
          // polylines.
          if (!list.isEmpty() && list.get(list.size()-1) != null)
            list.add(null);
          continue;
        }
        // Example: "10, -20" and "10 -20" both give the tokens 10 and -20. Any tokens after the
        // second are ignored.
        String[] t = line.split("[\\s,]+");
        try
        {
          list.add(new Point2D.Double(Double.parseDouble(t[0]), Double.parseDouble(t[1])));
        }
        catch (RuntimeException e)
        {
          // A line with one token fails with ArrayIndexOutOfBoundsException and a bad number with
          // NumberFormatException; both are RuntimeExceptions and become this IOException.
          throw new IOException("Bad outline point at line " + lineNo + ": " + line);
        }
      }
    }
    finally
    {
      in.close();
    }
    // Ends the last polyline too, so every polyline is followed by null. Example: lines "0 0", "1
    // 1", "", "2 2" give [p, p, null, p, null].
    if (!list.isEmpty() && list.get(list.size()-1) != null)
      list.add(null);
    // The list is empty only when the file had no points, since nulls are added only after points.
    if (list.isEmpty())
      throw new IOException("No outline points in " + identifier);
    points = (Point2D.Double[]) list.toArray(new Point2D.Double[list.size()]);
  }

  /**
   * @return the points (x = lon, y = lat), null after each polyline
   */
  public Point2D.Double[] getPoints()
  {
    // Returns the field itself, not a copy.
    return points;
  }

  public String toString()
  {
    return getName();
  }

}
