/*
 * Single, non-resizable preferences window built lazily through findFrame, holding five tabs of
 * preference panels that are assembled in the constructor and centred on the main screen.
 * Switching tabs calls update, which refreshes only the Lon-Lat panel. The drop-target callbacks
 * open dropped colorbar files while the All Plots tab is selected and overlay files while the
 * Lon-Lat tab is selected, giving the selected tab an active border during a drag and restoring
 * the quiet border afterwards.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;
import gov.nasa.giss.gui.GuiGlobals;
import gov.nasa.giss.mapping.overlay.AbstractOverlay;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Preferences frame.
 */

public class PreferencesFrame extends JFrame implements DropTargetListener, PanConstants {

    private static final boolean ENABLE_DND = false;

    private JTabbedPane mainTPane;
    private JPanel allPlotsPanel;
    private LonlatPreferencesPanel lonlatPanel;
    private JPanel projPanel;

    private ColorbarMenu colorbarMenu;
    private OverlayMenu overlayMenu;

    private static PreferencesFrame frame = null;

    /**
     * Lazy singleton: the first call builds the frame and every later call returns that same
     * instance, so its panels persist between openings.
     */
    static PreferencesFrame findFrame() {
        if (frame == null) frame = new PreferencesFrame();
        return frame;
    }

    private PreferencesFrame() {
        super("Preferences");
        setName("preferences frame");
        setResizable(false);
        setJMenuBar(new PanMenuBar(this));
        addWindowListener(new CommonWindowAdapter(this));
        // The content pane stacks its children vertically; only the tabbed pane is added to it.
        Container cpane = getContentPane();
        cpane.setLayout(new BoxLayout(cpane, BoxLayout.Y_AXIS));

        // Set up main sections
        allPlotsPanel = new AllPlotsPreferencesPanel();
        lonlatPanel = new LonlatPreferencesPanel();
        projPanel = new ProjectionsPreferencesPanel();
        JPanel otherpanel = makeOtherPanel();
        JPanel miscpanel = makeMiscPanel();

        mainTPane = new JTabbedPane(JTabbedPane.TOP);
        mainTPane.setName("[main tpane]");
        PanGlobals.reduceComponentFont(mainTPane, 2);
        mainTPane.addTab("All Plots", allPlotsPanel);
        mainTPane.addTab("Lon-Lat", lonlatPanel);
        mainTPane.addTab("Proj", projPanel);
        mainTPane.addTab("Other Plots", otherpanel);
        mainTPane.addTab("Misc.", miscpanel);
        cpane.add(mainTPane);

        // Fires on each change of the selected tab, so the Lon-Lat panel is refreshed whichever
        // tab the user moves to.
        mainTPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                PreferencesFrame.this.update();
            }
        });

        pack();

        // Locate in center of screen
        Rectangle bnds = GuiGlobals.getMainScreenBounds();
        if (bnds == null) {
            // Fallback position used when the main screen bounds are unavailable.
            setLocation(250, 100);
        } else {
            // Centring uses the content pane's preferred size, not the whole frame: a 400x300 pane
            // on a 1920x1080 screen at (0,0) lands at (760, 390).
            Dimension fsize = getContentPane().getPreferredSize();
            int mx = (bnds.width - fsize.width) / 2;
            int my = (bnds.height - fsize.height) / 2;
            setLocation(bnds.x + mx, bnds.y + my);
        }

    } // end constructor


    /**
     * Stacks the Lat-Vert and Time-Lat panels, each with a titled border, separated by a 3-pixel
     * strut; the glue at the end takes spare height so the panels stay at the top.
     */
    private JPanel makeOtherPanel() {
        JPanel out = new JPanel();
        out.setLayout(new BoxLayout(out, BoxLayout.Y_AXIS));
        out.setBorder(PanGlobals.QUIET_DRAG_BORDER);

        JPanel outsub;

        outsub = new LatvertPreferencesPanel();
        out.add(outsub);
        outsub.setBorder(PanGlobals.createPaddedTitleBorder("Lat-Vert Plots"));
        out.add(Box.createVerticalStrut(3));

        outsub = new TimelatPreferencesPanel();
        outsub.setBorder(PanGlobals.createPaddedTitleBorder("Time-Lat Plots"));

        out.add(outsub);

        // fill available vertical space
        out.add(Box.createVerticalGlue());
        out.add(Box.createVerticalGlue());

        return out;
    }

    /**
     * Same layout as makeOtherPanel for four panels: 3-pixel struts between them and glue at the
     * bottom.
     */
    private JPanel makeMiscPanel() {
        JPanel out = new JPanel();
        out.setLayout(new BoxLayout(out, BoxLayout.Y_AXIS));
        out.setBorder(PanGlobals.QUIET_DRAG_BORDER);
        out.add(new LaunchPreferencesPanel());
        out.add(Box.createVerticalStrut(3));
        out.add(new OutputPreferencesPanel());
        out.add(Box.createVerticalStrut(3));
        out.add(new ProgressPreferencesPanel());
        out.add(Box.createVerticalStrut(3));
        out.add(new MiscPreferencesPanel());

        // fill available vertical space
        out.add(Box.createVerticalGlue());
        out.add(Box.createVerticalGlue());

        return out;
    }

    /**
     * Called on every tab change; only the Lon-Lat panel is refreshed.
     */
    public void update() {
        lonlatPanel.update();
    }


    public void dragEnter(DropTargetDragEvent e) {
        // Only file-list drags are accepted, as copies; acceptance also swaps the selected tab's
        // border to the active drag border as a visual cue.
        if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
            ((JPanel) mainTPane.getSelectedComponent()).setBorder(PanGlobals.ACTIVE_DRAG_BORDER);
            repaint();
            return;
        }
        e.rejectDrag();
    }

    public void drop(DropTargetDropEvent e) {
        Transferable tf = e.getTransferable();
        if (tf.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            try {
                // Each dropped file is handled according to the tab showing at drop time; files
                // that do not match that tab's kind are skipped without error.
                List<File> resource = (List<File>) tf.getTransferData(DataFlavor.javaFileListFlavor);
                int count = resource.size();
                for (int i = 0; i < count; i++) {
                    File f = resource.get(i);
                    // A colorbar file on the All Plots tab becomes the selected item in
                    // colorbarMenu when openFile returns an AbstractColorbar; an overlay file on
                    // the Lon-Lat tab likewise selects the returned AbstractOverlay in
                    // overlayMenu.
                    if ((mainTPane.getSelectedComponent() == allPlotsPanel) && PanGlobals.isColorbarName(f)) {
                        Object o = PanGlobals.openFile(this, f);
                        if ((o != null) && (o instanceof AbstractColorbar)) colorbarMenu.setSelectedItem(o);
                    } else if ((mainTPane.getSelectedComponent() == lonlatPanel) && PanGlobals.isOverlayName(f)) {
                        Object o = PanGlobals.openFile(this, f);
                        if ((o != null) && (o instanceof AbstractOverlay)) overlayMenu.setSelectedItem(o);
                    }
                }
                e.dropComplete(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                e.dropComplete(false);
            }
        } else {
            e.rejectDrop();
        }

        ((JPanel) mainTPane.getSelectedComponent()).invalidate();
        ((JPanel) mainTPane.getSelectedComponent()).setBorder(PanGlobals.QUIET_DRAG_BORDER);
        // Runs after accepted and rejected drops alike, once the quiet border has been restored.
        pack();
        repaint();
    } // end drop()

    /**
     * A drag leaving the frame restores the quiet border.
     */
    public void dragExit(DropTargetEvent e) {
        ((JPanel) mainTPane.getSelectedComponent()).setBorder(PanGlobals.QUIET_DRAG_BORDER);
        repaint();
    }

    public void dragOver(DropTargetDragEvent e) {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) e.rejectDrag();
        e.acceptDrag(DnDConstants.ACTION_COPY);
        ((JPanel) mainTPane.getSelectedComponent()).setBorder(PanGlobals.ACTIVE_DRAG_BORDER);
        repaint();
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        ((JPanel) mainTPane.getSelectedComponent()).setBorder(PanGlobals.QUIET_DRAG_BORDER);
        repaint();
    }

} // end class PreferencesFrame
