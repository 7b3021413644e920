/*
 * Builds a Swing panel that sets how a longitude/latitude map is projected: a projection menu, the
 * map's center longitude and latitude, and for the regional equirectangular projection a window
 * width and height in degrees, or else a row for one extra projection parameter when the plot's
 * projection has any. Each edit in a text field goes through handleLonlat, which wraps or clamps
 * the values, writes them back rounded, and stores them in the shared description; in regional
 * mode it also sets the data's regional edges. update must run after every projection change,
 * because it sets isRegional and rebuilds grid row 2, which the regional size row and the
 * parameter row share. zoom, canZoomIn and canZoomOut act only in regional mode and read the
 * current size back from the text fields.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.border.GLineBorder;
import gov.nasa.giss.mapping.proj.ProjectionBooleanParameter;
import gov.nasa.giss.mapping.proj.ProjectionDoubleParameter;
import gov.nasa.giss.mapping.proj.ProjectionExtraParameter;
import gov.nasa.giss.mapping.proj.ProjectionFactory;
import gov.nasa.giss.text.DoubleDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import com.zalrera.gui.FGConstraint;
import com.zalrera.gui.FlexingGridLayout;

public class MapProjectionControls2
        extends AbstractControlsPanel
        implements PanConstants
{
    /**
     * Values shown in the text fields are rounded for display. For example, NFORMAT2 turns 12.3456
     * into "12.35" and 5.0 into "5"; NFORMAT3 keeps up to three decimals. Both write the decimal
     * point that Double.parseDouble reads in any locale.
     */
    private static NumberFormat NFORMAT2 = NumberFormat.getNumberInstance(Locale.US);
    private static NumberFormat NFORMAT3 = NumberFormat.getNumberInstance(Locale.US);
    static {
        NFORMAT2.setMinimumFractionDigits(0);
        NFORMAT2.setMaximumFractionDigits(2);
        NFORMAT3.setMinimumFractionDigits(0);
        NFORMAT3.setMaximumFractionDigits(3);
    }
    private static final Border LINE = new GLineBorder(Color.GRAY, 0, 1, 0, 0);
    /**
     * Smallest regional window in degrees: validateRegional raises smaller sizes to these, and
     * canZoomIn stops offering zoom once both are reached.
     */
    private static final double MIN_HEIGHT = 5;
    private static final double MIN_WIDTH = 10;

    private ProjectionMenu   projectionMenu;
    private JTextField       copLonTF;
    private JTextField       copLatTF;

    /**
     * Width and height are kept only as field text; handleLonlat parses them again each time it
     * runs.
     */
    private JTextField       regWidthTF;
    private JTextField       regHeightTF;
    /**
     * Added to grid row 2 only while the regional projection is chosen.
     */
    private QuickBox         regSizeBox;

    /**
     * Also placed in row 2; update removes it before adding regSizeBox, so the two rows never show
     * together.
     */
    private QuickBox         paramBox;

    /**
     * Set only by update; zoom, handleLonlat, canZoomIn and canZoomOut branch on it, and it is
     * false until the first update.
     */
    private boolean          isRegional = false;

    public MapProjectionControls2 (AbstractPlot plot, AbstractData data) {
        super(plot, data);
        setName("lonlat-projection-controls");
        TitledBorder titBord = new TitledBorder(LINE, "Projection");
        PanGlobals.reduceTitledBorderFont(titBord, 2);
        setBorder(titBord);

        projectionMenu  = new ProjectionMenu(true, true);
        projectionMenu.setSelectionByName(description
                        .getString("llMapProjection"));

        Point2D.Double pp = description.getPoint2D("llMapCenter");
        // These start as raw text such as "-90.0"; validateCOP reformats them with NFORMAT2 on the
        // first commit made while the panel is in a visible window.
        copLonTF = new JTextField(pp.x+"", 5);
        copLatTF = new JTextField(pp.y+"", 5);
        QuickBox copBox = QuickBox.createHorizontalBox(2, new Component[]{copLonTF,
                            new JLabel("\u00B0E, "), copLatTF, new JLabel("\u00B0N")});

        // The starting size comes from prefs, not from the description; the follow call below
        // keeps the fields in step with "llRegional_size" after that.
        regWidthTF = new JTextField(new DoubleDocument(),
                        prefs.get("llRegional_width").toString(), 6);
        regHeightTF = new JTextField(new DoubleDocument(),
                        prefs.get("llRegional_height").toString(), 6);
        regSizeBox = QuickBox.createHorizontalBox(2,
                        new Component[]{new JLabel("Width: "), regWidthTF, new JLabel("\u00B0, Height: "),
                        regHeightTF, new JLabel("\u00B0")});

        // Only columns 0 and 1 hold controls, so the large weight goes to the empty column 2.
        FlexingGridLayout grid = new FlexingGridLayout(new Dimension(3, 3), 0, 2);
        grid.setColumnWeight(2, 9999f);
        setLayout(grid);
        // Row 0 holds the projection menu and row 1 the center; row 2 is left for the size or
        // parameter row added by update.
        add(new JLabel("Projection: "), new FGConstraint(new Rectangle(0, 0, 1, 1), 0.0, 0.5));
        add(projectionMenu, new FGConstraint(new Rectangle(1, 0, 1, 1), 0.0, 0.5));
        add(new JLabel("Center on: "), new FGConstraint(new Rectangle(0, 1, 1, 1), 0.0, 0.5));
        add(copBox, new FGConstraint(new Rectangle(1, 1, 1, 1), 0.0, 0.5));

        projectionMenu.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Events that arrive while the panel is not in a visible window, such as during
                // construction, are dropped.
                if (!parentIsVisibleWindow()) return;
                // The DESELECTED event for the old item is skipped, so each change is stored once.
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                // A selection that follows the description (below) is not written back.
                if (e.getItem().toString().equals(description.getString("llMapProjection"))) return;
                // The new name is stored before update runs, so the rebuilt rows match the stored
                // projection.
                description.setString("llMapProjection",
                        ((JComboBox)e.getSource()).getSelectedItem().toString());
                update();
            }
        });

        // Losing focus and pressing Enter both commit; all four fields share one handler because
        // handleLonlat reads and checks every field together.
        FocusListener FL = new FocusListener() {
            public void focusLost (FocusEvent e) {
                handleLonlat();
            }
            public void focusGained(FocusEvent e) {}
        };
        ActionListener AL = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleLonlat();
            }
        };
        copLonTF.addFocusListener(FL);
        copLatTF.addFocusListener(FL);
        copLonTF.addActionListener(AL);
        copLatTF.addActionListener(AL);
        regWidthTF.addFocusListener(FL);
        regHeightTF.addFocusListener(FL);
        regWidthTF.addActionListener(AL);
        regHeightTF.addActionListener(AL);

        // The menu, the center and the size follow the description, as set here or in the tab.
        followProjection(projectionMenu, new Runnable() { public void run() { update(); } });
        follow("llMapCenter", copLonTF, copLatTF, NFORMAT2);
        follow("llRegional_size", regWidthTF, regHeightTF, NFORMAT2);

        PanGlobals.reduceContainerFonts(this, 3);
        // regSizeBox is not yet inside this panel (update adds it later), so the call on the line
        // above cannot reach it.
        PanGlobals.reduceContainerFonts(regSizeBox, 3);
        // Builds row 2 and sets the latitude field's state for the starting projection.
        update();
    }

    public void update () {
        // Dropping the old parameter row first lets a new projection's parameter replace it.
        removeParamBox();
        String projName = projectionMenu.getSelectedItem().toString();

        isRegional = projName.equals(REGIONAL_MAP);
        if (isRegional) {
            // The isAncestorOf check keeps repeated updates from adding the row twice.
            if (!isAncestorOf(regSizeBox))
                add(regSizeBox, new FGConstraint(new Rectangle(0, 2, 2, 1), 0.0, 0.5));
            copLatTF.setEnabled(true);
        } else {
            remove(regSizeBox);
            // Outside regional mode, center latitude is editable only for azimuthal projections;
            // the field keeps its text while disabled.
            copLatTF.setEnabled(ProjectionFactory.isAzimuthal(projName));
            // Check for projection parameters
            if (((LonlatPlot)plot).getProjection().getParameterCount() > 0)
                addParamBox();
        }

        invalidate();
        // Commits the center (and size) once more so the stored values follow the new mode.
        handleLonlat();
        // The window is revalidated so added or removed rows are laid out; before the panel has a
        // window this is skipped.
        if (getTopLevelAncestor() != null) {
            invalidate();
            getTopLevelAncestor().validate();
        }
    }

    /**
     * Values are rounded to two decimals and then wrapped or clamped by handleLonlat;
     * setCenter(190.123, 95) ends as "-169.88" and "90".
     */
    public void setCenter (double lon, double lat) {
        copLonTF.setText(NFORMAT2.format(lon));
        copLatTF.setText(NFORMAT2.format(lat));
        handleLonlat();
    }

    /**
     * Recenters on (x, y) and scales the window by factor, capped at 360 by 180; lower limits come
     * later from validateRegional. With factor 0.5, a 15 by 8 window becomes 7.5 by 4 and is then
     * raised to 10 by 5. If the size text will not parse, the size is left as is and the new
     * center is still committed.
     */
    public void zoom (double factor, double x, double y) {
        if (!isRegional) return;

        copLonTF.setText(NFORMAT2.format(x));
        copLatTF.setText(NFORMAT2.format(y));
        try {
            double w0 = Double.parseDouble(regWidthTF.getText());
            double h0 = Double.parseDouble(regHeightTF.getText());
            double w1 = Math.min(factor*w0, 360.0);
            double h1 = Math.min(factor*h0, 180.0);
            regWidthTF.setText(NFORMAT2.format(w1));
            regHeightTF.setText(NFORMAT2.format(h1));
        } catch (Exception e) {}
        handleLonlat();
    }

    /**
     * On a parse failure or a value the parameter rejects, a warning is printed and the field is
     * reset to the parameter's current value with up to three decimals.
     */
    private void handleDoubleParam (JTextField text, ProjectionDoubleParameter param) {
        try {
            double val    = Double.parseDouble(text.getText());
            param.setValue(val);
            ((LonlatPlot)plot).forceRepaint();
        } catch (Exception e) {
            System.out.println("WARNING: handleDoubleParam : "+e.toString());
            text.setText(NFORMAT3.format(param.getValue()));
        }
    }

    /**
     * The check box's current state is copied in, so selecting and deselecting events both give
     * the right value.
     */
    private void handleBooleanParam (JCheckBox check, ProjectionBooleanParameter param) {
        try {
            param.setSelected(check.isSelected());
            ((LonlatPlot)plot).forceRepaint();
        } catch (Exception e) {
            System.out.println("WARNING: handleBooleanParam : "+e.toString());
        }
    }

    /**
     * Only the parameter at index 1 is fetched; if that call fails or gives null, no row is added
     * and paramBox keeps its old value.
     */
    private void addParamBox () {
        ProjectionExtraParameter param = null;
        try {
            param = ((LonlatPlot)plot).getProjection().getParameter(1);
        } catch (Exception e) {
            System.out.println("ERROR: addParamBox : "+e.toString());
            return;
        }       
        if (param == null) return;

        if (param instanceof ProjectionDoubleParameter) {
            final ProjectionDoubleParameter dparam = (ProjectionDoubleParameter)param;
            final JTextField param1TF = new JTextField(new DoubleDocument(),
                            NFORMAT3.format(dparam.getValue()), 6);
            // Capping the size at the preferred size keeps the field from stretching across the
            // row.
            param1TF.setMaximumSize(param1TF.getPreferredSize());
            JButton reset = new JButton("Reset");

            FocusListener FL = new FocusListener() {
                public void focusLost (FocusEvent e) {
                    handleDoubleParam(param1TF, dparam);
                }
                public void focusGained(FocusEvent e) {}
            };
            ActionListener AL = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleDoubleParam(param1TF, dparam);
                }
            };
            // Reset puts the parameter's default in the field and then commits it through the same
            // path as a typed value.
            ActionListener RE = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    param1TF.setText(NFORMAT3.format(dparam.getDefault()));
                    handleDoubleParam(param1TF, dparam);
                }
            };
            param1TF.addFocusListener(FL);
            param1TF.addFocusListener(FL);
            param1TF.addActionListener(AL);
            param1TF.addActionListener(AL);
            reset.addActionListener(RE);

            // With no units, a blank label keeps the Reset button spaced from the field.
            if (param.getUnits() == null)
                paramBox = QuickBox.createHorizontalBox(2, new Component[]{
                        new JLabel(param.getName()+": "), param1TF, new JLabel("  "), reset});
            else
                paramBox = QuickBox.createHorizontalBox(2, new Component[]{
                        new JLabel(param.getName()+": "), param1TF, 
                        new JLabel(param.getUnits()+"  "), reset});
        // The numeric row spans columns 0 and 1 of row 2.
        add(paramBox, new FGConstraint(new Rectangle(0, 2, 2, 1), 0.0, 0.5));
        PanGlobals.reduceContainerFonts(paramBox, 3);
        } else if (param instanceof ProjectionBooleanParameter) {
            final ProjectionBooleanParameter bparam = (ProjectionBooleanParameter)param;
            final JCheckBox param1CB = new JCheckBox(param.getName(), bparam.isSelected());
            param1CB.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    handleBooleanParam(param1CB, bparam);
                }
            });
            paramBox = QuickBox.createHorizontalBox(2, new Component[]{param1CB});
        // The check box goes in column 1 only, under the menu and center fields.
        add(paramBox, new FGConstraint(new Rectangle(1, 2, 1, 1), 0.0, 0.5));
        PanGlobals.reduceContainerFonts(paramBox, 3);
        }
    }

    private void removeParamBox () {
        // paramBox is cleared only when it is currently in the panel.
        if (paramBox != null && isAncestorOf(paramBox)) {
            remove(paramBox);
            paramBox = null;
        }
    }

    /**
     * Regional mode checks the size before the center and then sets the data edges as west, north,
     * east, south. Center 10E 20N with a 40 by 30 window gives -10, 35, 30, 5. Edges are not
     * wrapped: center 170 with width 40 gives an east edge of 190.
     */
    private void handleLonlat () {
        if (!parentIsVisibleWindow()) return;

        if (isRegional) {
            validateRegional();
            validateCOP();
            try {
                double cLon = Double.parseDouble(copLonTF.getText());
                double cLat = Double.parseDouble(copLatTF.getText());
                double wWidth = Double.parseDouble(regWidthTF.getText());
                double wHeight = Double.parseDouble(regHeightTF.getText());
                ((LonlatData)data).setRegionalEdges(cLon - 0.5*wWidth,  cLat + 0.5*wHeight,
                                cLon + 0.5*wWidth,  cLat - 0.5*wHeight);
                description.setPoint2D("llRegional_size", wWidth, wHeight);
                description.setPoint2D("llMapCenter", cLon, cLat);
            } catch (Exception e) {
                System.err.println("ERROR: Bad lon, lat, width or height value");
            }
        } else {
            // Outside regional mode only the center is stored; the size fields are ignored.
            validateCOP();
            try {
                double lon = Double.parseDouble(copLonTF.getText());
                double lat = Double.parseDouble(copLatTF.getText());
                description.setPoint2D("llMapCenter", lon, lat);
            } catch (Exception e) {
                System.err.println("ERROR: Bad lon or lat value");
            }
        }
    }

    /**
     * Longitude is wrapped into [-180, 180], so 190 becomes -170 while 180 and -180 stay as they
     * are. Latitude is clamped to [-90, 90]. Unparseable text, or an infinite or NaN longitude,
     * becomes 0.
     */
    private void validateCOP () {
        try {
            // The remainder is exact (adding 0 turns -0 into 0); that of an infinite value is NaN.
            double lon = Double.parseDouble(copLonTF.getText()) % 360 + 0.0;
            // Throwing here sends a NaN longitude to the catch, which sets 0.
            if (Double.isNaN(lon)) throw new NumberFormatException(copLonTF.getText());
            while (lon > 180) lon -= 360;
            while (lon < -180) lon += 360;
            copLonTF.setText(NFORMAT2.format(lon));
        } catch (Exception e) {
            copLonTF.setText(NFORMAT2.format(0.0));
        }
        try {
            double lat = Double.parseDouble(copLatTF.getText());
            // Out-of-range latitude is clamped, so 95 becomes 90 and -100 becomes -90.
            lat = Math.max(Math.min(lat, 90.0), -90.0);
            copLatTF.setText(NFORMAT2.format(lat));
        } catch (Exception e) {
            copLatTF.setText(NFORMAT2.format(0.0));
        }
    }

    /**
     * Keeps width in [10, 360] and height in [5, 180]; "400" becomes "360", a height of "3"
     * becomes "5", and text that will not parse becomes 180 or 90.
     */
    private void validateRegional () {
        try {
            double wWidth = Double.parseDouble(regWidthTF.getText());
            wWidth = Math.max(wWidth, MIN_WIDTH);
            wWidth = Math.min(wWidth, 360);
            regWidthTF.setText(NFORMAT2.format(wWidth));
        } catch (Exception e) {
            regWidthTF.setText(NFORMAT2.format(180.0));
        }
        try {
            double wHeight = Double.parseDouble(regHeightTF.getText());
            wHeight = Math.max(wHeight, MIN_HEIGHT);
            wHeight = Math.min(wHeight, 180);
            regHeightTF.setText(NFORMAT2.format(wHeight));
        } catch (Exception e) {
            regHeightTF.setText(NFORMAT2.format(90.0));
        }
    }

    /**
     * Zoom-in stays possible while either side is above its minimum; 10 by 8 still allows it
     * because 8 is above 5.
     */
    public boolean canZoomIn () {
        if (!isRegional) return false;
        try {
            double w = Double.parseDouble(regWidthTF.getText());
            double h = Double.parseDouble(regHeightTF.getText());
            return (w > MIN_WIDTH || h > MIN_HEIGHT);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Zoom-out stays possible until the window covers the whole 360 by 180 globe.
     */
    public boolean canZoomOut () {
        if (!isRegional) return false;
        try {
            double w = Double.parseDouble(regWidthTF.getText());
            double h = Double.parseDouble(regHeightTF.getText());
            return (w < 360 || h < 180);
        } catch (Exception e) {
        }
        return false;
    }
}
