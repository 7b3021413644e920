/*
 * Reads landmark records from a line-oriented, tag-marked text resource at a URL, builds Landmark
 * objects from them and keeps them in a Vector sorted by Landmark.compareTo. Either constructor
 * loads immediately through loadData, which parses, appends and then quicksorts the whole list;
 * the index-based accessors then read entries in sorted order. Loading errors are printed to
 * standard output instead of thrown, so the list keeps whatever records were read before the
 * failure.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 *  The LandmarkList object manages a list of landmarks;
 *  this class manages reading them from data files, sorting them,
 *  and providing an interface by which other classes can access
 *  landmark information.
 */

public class LandmarkList {

    /**
     * Raw Vector holding only Landmark objects; it is re-sorted after each loadData call, so
     * indexes always refer to sorted order.
     */
    private Vector data;

    public LandmarkList(URL dataURL) {
        data = new Vector(0,10);
        try {
            loadData(dataURL);
        } 
        catch(Exception e) {
            System.out.println("LandmarkList init, bad URL -- " + e.toString());
        }
    }

    /**
     * The file name is resolved against the base URL, so a relative name is taken from the base's
     * directory; a malformed result or a load failure is reported and leaves the list empty.
     */
    public LandmarkList(URL dataURLBase, String dataFilename) {
        data = new Vector(0,10);
        try {
            URL dataURL = new URL(dataURLBase, dataFilename);
            loadData(dataURL);
        } 
        catch(Exception e) {
            System.out.println("LandmarkList init, bad URL -- " + e.toString());
        }
    }

    public int count() {
        return data.size();
    }

    /**
     * The index must be in 0..count()-1, otherwise Vector throws ArrayIndexOutOfBoundsException.
     */
    public Landmark getElement(int element) {
        return (Landmark) data.elementAt(element);
    }

    public int getElementType(int element) {
        return ( (Landmark) data.elementAt(element) ).getType();
    }

    public String getElementName(int element) {
        return ( (Landmark) data.elementAt(element) ).getName();
    }

    public double getElementLongitude(int element) {
        return ( (Landmark) data.elementAt(element) ).getLongitude();
    }

    public double getElementLatitude(int element) {
        return ( (Landmark) data.elementAt(element) ).getLatitude();
    }

    /**
     * Appends to any data already held, so a second call adds another set of records before
     * everything is re-sorted.
     */
    public void loadData(URL dataURL) {
        String aLine = "";
        BufferedReader inputStream = null;

        try {
        
            inputStream = new BufferedReader(
                                            new InputStreamReader(
                                            dataURL.openStream() ) );
            // Each pass of this outer loop reads one line and discards it; the inner loop then
            // reads the record field by field until a </landmark> line or end of input.
            while ( (aLine = inputStream.readLine() ) != null) {
                int beginsAt = 0;
                int endsAt = 0;
                int lType = Landmark.UNKNOWN;
                double lLong = 0.0;
                double lLat = 0.0;
                String lName = "";
                String lCode = "";
                Double dummy;
                boolean lDefault = false;
                Color lColor = Color.green;
                // A record is kept only if a <name> line was seen; type, code and coordinates
                // otherwise fall back to UNKNOWN, an empty string and 0.0.
                boolean enough = false;

                // scan through lines for this landmark until
                // we hit end of record or end of input
                while ( (aLine = inputStream.readLine()) != null) {
                    beginsAt = 0;
                    endsAt = 0;
                    // Type lines are matched by substring and the first phrase found sets type and
                    // colour; an unrecognised phrase leaves UNKNOWN in green.
                    if ( aLine.indexOf("<type>") > -1) {
                        if ( aLine.indexOf("crash site") > 0) {
                            lType = Landmark.CRASHSITE;
                            lDefault = false;
                            lColor = Color.red;
                            continue;
                        }
                        if ( aLine.indexOf("planned lander") > 0) {
                            lType = Landmark.PLANNED;
                            lDefault = false;
                            lColor = Color.gray;
                            continue;
                        }
                        // Lander sites are the only type marked as default sites.
                        if ( aLine.indexOf("lander site") > 0) {
                            lType = Landmark.LANDER;
                            lDefault = true;
                            lColor = Color.green;
                            continue;
                        }
                        if ( aLine.indexOf("surface feature") > 0) {
                            lType = Landmark.FEATURE;
                            lDefault = false;
                            lColor = Color.blue;
                            continue;
                        }
                        continue;
                    }
                    if ( aLine.indexOf("<code>") > -1) {
                        // Takes the text between the tags on one line; 6 is the length of <code>,
                        // so for <code>AB</code> the substring is AB. Both tags must be on the
                        // same line, or substring throws and loading stops.
                        beginsAt = 6 + aLine.indexOf("<code>");
                        endsAt = aLine.indexOf("</code>");
                        lCode = aLine.substring(beginsAt, endsAt);
                        continue;
                    }
                    if ( aLine.indexOf("<name>") > -1) {
                        beginsAt = 6 + aLine.indexOf("<name>");
                        endsAt = aLine.indexOf("</name>");
                        lName = aLine.substring(beginsAt, endsAt);
                        enough = true;
                        continue;
                    }
                    if ( aLine.indexOf("<longitude>") > -1) {
                        // 11 and 10 are the lengths of <longitude> and <latitude>; the text
                        // between the tags must parse as a double, or the NumberFormatException
                        // ends loading.
                        beginsAt = 11 + aLine.indexOf("<longitude>");
                        endsAt = aLine.indexOf("</longitude>");
                        dummy = Double.valueOf(
                                    aLine.substring(beginsAt, endsAt)
                                );
                        lLong = dummy.doubleValue();
                        continue;
                    }
                    if ( aLine.indexOf("<latitude>") > -1) {
                        beginsAt = 10 + aLine.indexOf("<latitude>");
                        endsAt = aLine.indexOf("</latitude>");
                        dummy = Double.valueOf(
                                    aLine.substring(beginsAt, endsAt)
                                );
                        lLat = dummy.doubleValue();
                        continue;
                    }
                    if ( aLine.indexOf("</landmark>") > -1) {
                        // done ...
                        break;
                    }
                }

                // we're done collecting data -- do we have enough?
                if (enough) {
                    // add the current data to our list
                    data.addElement(new Landmark(lType, lLong, lLat,
                            lDefault, lCode, lName, lColor));
                }
            }
        } 
        catch(Exception e) {
            // on any error report it and stop reading
            System.out.println(e.toString() + "\n\n");
        }
        finally {
            // Closing in finally releases the stream whether parsing finished or failed; errors
            // from close itself are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch(Exception e) {
                }
            }
        }

        // Done populating data; sort it.
        sort();
    }

    /**
     * Lists of zero or one element are already sorted, and the guard keeps sort from being called
     * as sort(0,-1).
     */
    public void sort() {
        if (count() < 2) return;
        sort(0, count()-1);
    }

    /**
     * In-place quicksort of the inclusive range from..to, with the middle element as pivot: i
     * advances past entries below the pivot, j retreats past entries above it, and out-of-order
     * pairs are swapped. Once the indexes cross, each side is sorted recursively. The bounds
     * checks keep both scans inside the range. The sort is not stable, so equal landmarks may
     * change relative order.
     */
    public void sort(int from, int to) {

        if (from == to) return;

        Landmark tmp, center;
        center = (Landmark) data.elementAt((from+to)/2);

        int i = from;
        int j = to;

        while(true) {
            while(i < to && center.compareTo((Landmark) data.elementAt(i)) > 0) {
                i++;
            }
            while(j > from && center.compareTo((Landmark) data.elementAt(j)) < 0) {
                j--;
            }
            if(i < j) {
                tmp = (Landmark) data.elementAt(i);
                data.setElementAt(data.elementAt(j), i);
                data.setElementAt(tmp, j);
            }
            if(i <= j) {
                i++; j--;
            }
            if(i > j) break;
        }

        if(from < j) sort(from, j);
        if(i < to) sort(i, to);

    }

}
