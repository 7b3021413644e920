/*
 * Keeps one colorbar list for the whole program, built at first use from the packaged colorbar
 * files and then from the "colorbars" folder. Add puts each colorbar in name order, and listeners
 * such as ColorbarMenu hear of each new one through fireItemAdded.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;
import gov.nasa.giss.graphics.colorbar.ActColorbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Single shared list of colorbars, kept sorted by name with no two entries sharing a name: the
 * built-in ones, then the user's from the "colorbars" folder.
 */
public class ColorbarList
    extends AbstractSupportList
{
    /** Files in resources/colorbars. */
    private static final String[] BUILT_IN = {"rainbow.act"};

    /**
     * The one instance, created by getList at its first call.
     */
    private static AbstractSupportList colorbarList;

    /**
     * Synchronized, so two threads calling at once cannot build two lists.
     */
    static synchronized AbstractSupportList getList () {
        if (colorbarList == null) colorbarList = new ColorbarList();
        return colorbarList;
    }

    /** A built-in colorbar that fails to load is printed and skipped. */
    private ColorbarList () {
        for (int i = 0; i < BUILT_IN.length; i++) {
            try {
                // Class.getResource resolves the path relative to this class's package.
                add(new ActColorbar(getClass().getResource("resources/colorbars/" + BUILT_IN[i])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the built-ins are added, so the user's colorbars are read into a list that
        // already holds them.
        readFavorites("colorbars");
    }

    /** A file with no colorbar extension returns null without adding anything. */
    public Object add (File file)
            throws InterruptedException, IOException, FileNotFoundException
    {
        // Only files that pass the colorbar-name check are read as ACT colorbars.
        if (!PanGlobals.isColorbarName(file)) return null;
        return add(new ActColorbar(file));
    }

    /**
     * Inserts in name order like OverlayList.add; an existing name returns the existing colorbar
     * and no event fires.
     */
    public Object add (Object colorbar) {
        if (colorbar == null) return null;
        if (!(colorbar instanceof AbstractColorbar)) throw new IllegalArgumentException("New object must be a colorbar.");
        String name = ((AbstractColorbar)colorbar).getName();
        int i, max = fileList.size();
        // Scans to the first name that sorts after the new one, so i ends as the insert position:
        // adding "b" to ["a", "c"] stops at "c" with i = 1. Names are compared with
        // String.compareTo, so case matters.
        for (i = 0; i < max; i++) {
            int comp = ((AbstractColorbar)fileList.get(i)).getName().compareTo(name);
            if (comp == 0) return fileList.get(i);
            if (comp > 0) break;
        }
        // No equal name was found, so inserting here keeps the list sorted with unique names.
        fileList.add(i, colorbar);
        fireItemAdded(new SupportEvent(this, 0, colorbar));
        return colorbar;
    }
}
