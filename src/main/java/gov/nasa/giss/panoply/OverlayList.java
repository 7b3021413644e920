/*
 * Keeps one shared list of map overlays sorted by name. The private constructor adds two built-in
 * Earth overlays from class resources, an outline and a mask, and then the user's saved files
 * through readFavorites. add(File) picks the overlay type from the file extension, and add(Object)
 * inserts in name order, returns an existing entry instead of adding a second one with the same
 * name, and fires an item-added event only when something is inserted.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.overlay.AbstractOverlay;
import gov.nasa.giss.mapping.overlay.MaskOverlay;
import gov.nasa.giss.mapping.overlay.OutlineOverlay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public class OverlayList
    extends AbstractSupportList
{
    private static AbstractSupportList overlayList;

    /**
     * Created on first use; synchronized so that two first calls cannot build two lists.
     */
    static synchronized AbstractSupportList getList () {
        if (overlayList == null) overlayList = new OverlayList();
        return overlayList;
    }

    private OverlayList () {
        // Get factory defaults:
        try {
            // The path is resolved next to this class's package; if a built-in overlay fails to
            // load, its stack trace is printed and the list starts without it.
            URL url  = getClass().getResource("resources/overlays/Earth.cno");
            add(new OutlineOverlay(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            URL url = getClass().getResource("resources/overlays/Earth.png");
            add(new MaskOverlay(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get user files:
        readFavorites("overlays");
    }

    /**
     * The extension check ignores case: ".cno" gives an outline overlay, ".gif" or ".png" a mask
     * overlay, and anything else returns null without adding.
     */
    public Object add (File file)
            throws InterruptedException, IOException, FileNotFoundException
    {
        if (file.getName().toLowerCase().endsWith(".cno"))
            return add(new OutlineOverlay(file));
        if (!file.getName().toLowerCase().endsWith(".gif") && !file.getName().toLowerCase().endsWith(".png"))
            return null;
        return add(new MaskOverlay(file));
    }

    public Object add (Object overlay) {
        if (overlay == null) return null;
        if (!(overlay instanceof AbstractOverlay)) throw new IllegalArgumentException("New object must be an overlay.");
        String overlayStr = ((AbstractOverlay)overlay).getName();
        // A linear scan keeps the order: with "A" and "C" present, "B" goes in at index 1, "C"
        // returns the existing entry, and "D" is appended at the end.
        int i, max = fileList.size();
        for (i = 0; i < max; i++) {
            int comp = ((AbstractOverlay)fileList.get(i)).getName().compareTo(overlayStr);
            if (comp == 0) return fileList.get(i);
            if (comp > 0) {
                fileList.add(i, overlay);
                fireItemAdded(new SupportEvent(this, 0, overlay));
                return overlay;
            }
        }
        fileList.add(overlay);
        fireItemAdded(new SupportEvent(this, 0, overlay));
        return overlay;
    }
}
