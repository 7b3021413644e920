/*
 * Draws a fixed-size preview of a map overlay through a map projection. A mask overlay is painted
 * black, inverted if asked, into a white source image; an outline overlay is passed to the
 * projection as path points, and the projection then draws the whole map onto the panel. The
 * starting overlay, projection and inversion come from the preferences, and each setter repaints.
 * The source image is static, so all panels share it and each new panel replaces it.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.overlay.AbstractOverlay;
import gov.nasa.giss.mapping.overlay.MaskOverlay;
import gov.nasa.giss.mapping.overlay.OutlineOverlay;
import gov.nasa.giss.mapping.proj.AbstractProjection;
import gov.nasa.giss.mapping.proj.ProjectionDescription;
import gov.nasa.giss.mapping.proj.ProjectionFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class OverlayPanel
        extends JPanel
{
    /**
     * The panel's inner area and the source image both have this size; mask images are scaled to
     * fit it.
     */
    private static final int MAP_WIDTH  = 720;
    private static final int MAP_HEIGHT = 360;
    private static BufferedImage mapImage;

    private AbstractOverlay oLayer;
    private boolean oInverted = false;

    private AbstractProjection projection;

    public OverlayPanel (AbstractOverlay oLayer) {
        this();
        setOverlay(oLayer);
    }

    public OverlayPanel () {
        PanPreferences prefs = PanPreferences.getPrefs();
        mapImage = new BufferedImage(MAP_WIDTH, MAP_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        setOpaque(false);
        setBorder(PanGlobals.SIMPLE_OUTLINE_BORDER);
        // Border insets are added so the inner area is exactly the map size; equal minimum,
        // preferred and maximum sizes keep layouts from resizing it.
        Insets ins = getInsets();
        Dimension size = new Dimension(ins.left + MAP_WIDTH + ins.right, ins.top + MAP_HEIGHT + ins.bottom);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        setOverlay((AbstractOverlay)prefs.get("llMapOverlay"));
        // Must follow setSize, since the projection is created from the panel size and inset
        // offsets.
        setProjection(prefs.getString("llMapProjection"));
        setOverlayInverted(prefs.getBoolean("llMapOverlayInvert"));
    }

    public void setOverlay (AbstractOverlay oLayer) {
        this.oLayer = oLayer;
        repaint();
    }

    public void setOverlayInverted(boolean invert) {
        this.oInverted = invert;
        repaint();
    }

    public void setProjection (String projName) {
        setProjection(ProjectionFactory.getID(projName));
    }

    /**
     * A null ID leaves the current projection in place.
     */
    public void setProjection (ProjectionFactory.ProjectionID projID) {
        if (projID == null) return;
        if (projection == null) {
            projection = ProjectionFactory.create(projID, getSize().width, getSize().height, getInsets().left, getInsets().top);
        } else {
            // The old projection's description is moved to the new one so its settings carry over
            // when only the projection type changes.
            ProjectionDescription descrip = projection.getDescription();
            projection = ProjectionFactory.create(projID, getSize().width, getSize().height, getInsets().left, getInsets().top);
            projection.setDescription(descrip);
        }
        repaint();
    }

    /**
     * Left empty so the border is not drawn when the panel is printed.
     */
    public void printBorder (Graphics g) {
    }

    public void paintComponent (Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        Insets ins = getInsets();
        g2.setColor(Color.LIGHT_GRAY);
        PanUtilities.fillRect(g2, ins.left, ins.top, MAP_WIDTH, MAP_HEIGHT);

        Graphics2D g3 = mapImage.createGraphics();
        GfxGlobals.antialias(g2);
        g3.setColor(Color.WHITE);
        // Clearing to white removes the previous mask before the new one is drawn.
        PanUtilities.fillRect(g3, 0f, 0f, MAP_WIDTH, MAP_HEIGHT);
        projection.setSourceMap(mapImage);
        projection.setBackground(Color.LIGHT_GRAY);
        projection.setForeground(Color.BLACK);
        projection.setPathColor(Color.BLACK);

        if (oLayer instanceof MaskOverlay) {
            Image mask = ((MaskOverlay)oLayer).getMask(Color.BLACK, oInverted);
            g3.drawImage(mask, 0,0,MAP_WIDTH,MAP_HEIGHT, 0,0,mask.getWidth(this),mask.getHeight(this), this);
            // Clearing the path keeps an earlier outline from being drawn over the mask.
            projection.setPathPoints(null);
        } else if (oLayer instanceof OutlineOverlay) {
            OutlineOverlay outline = (OutlineOverlay)oLayer;
            projection.setPathPoints(outline.getPoints());
        }

        // The projection reads the source image and path and draws onto the panel's graphics, not
        // onto the source image.
        projection.drawCompleteMap(g2);
        g3.dispose();
    }

    /**
     * Renders into a new image the size of the panel; only the component and its children are
     * painted, so the border is left out.
     */
    public BufferedImage getImage () {
        BufferedImage image = new BufferedImage(this.getSize().width, getSize().height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.createGraphics();
        this.paintComponent(g);
        this.paintChildren(g);
        g.dispose();
        return image;
    }
}
