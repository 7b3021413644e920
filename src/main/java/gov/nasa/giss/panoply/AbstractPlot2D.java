/*
 * Renders 2D data into the inherited ARGB image by mapping each value onto a colorbar index, and
 * caches contour colors and strokes from the plot description. Data events and parameter changes
 * mostly just set the needsReplot and needsRecontour flags; drawDataImage does the per-pixel
 * mapping and clears needsReplot. parameterChanged handles the invalids, colorbar, flip and
 * contour keys, then passes the same key to the superclass for background, scale and title. flush
 * releases the image, the scale's data listener and the contours before the superclass clears the
 * remaining references.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colorbar.AbstractColorbar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.SwingUtilities;

public abstract class AbstractPlot2D extends AbstractPlot {

	/**
	 * When true, image column c takes data column cols-c-1, mirroring the plot left to right.
	 */
	protected boolean                         flipImageLR= false;
    /**
     * Packed RGB of the "invalids" color, written for every NaN value.
     */
    protected int                             invalidsRGB;
    
    protected AbstractColorbar                colorbar;
    /**
     * Passed to every colorbar lookup, including both outlier colors.
     */
    protected boolean                         colorbarFlipped;

                                                                 // gridlines
    protected int                             gridOpacity;
    protected Color                           gridColor;
    protected Color                           gridColorAlpha;
    protected BasicStroke                     gridStroke,
                                              gridStrokePrint;

	protected boolean                         needsRecontour = true;
    protected Contours2D                      contours;
                                                
    /**
     * Clamped to 0..100, and forced to 0 when contour_style is "none".
     */
    protected int                             contourOpacity;
    protected Color                           contourColorAlpha;
    protected Color                           contourColorPrint;
    protected BasicStroke                     contourStrokeSolid,
                                              contourStrokeSolidPrint,
                                              contourStrokeDotted,
                                              contourStrokeDottedPrint;

    protected AbstractPlot2D() { }
    
    protected AbstractPlot2D(AbstractData ds, PlotDescription desc)
	{
		super(ds, desc);
		// The cast fails with a ClassCastException unless the dataset is an AbstractData2D.
		contours = new Contours2D((AbstractData2D)ds);  // data is assumed to be 2D
	}

	protected void drawDataImage() {
		Graphics2D g2 = dataImage.createGraphics();
		int rows = data.getHeight();
		int cols = data.getWidth();

		g2.setColor(getBackground());
		PanUtilities.fillRect(g2, 0f, 0f, cols, rows);

		double smin, smax, plotmin = 0, plotmax = 0, prescale = 1.0;		

		// With autoFitScale the color range is the data's own extremes; otherwise it is the x
		// (min) and y (max) of scale_extrema.
		if (description.getBoolean("autoFitScale")) {
			 smin = data.getMinimum();
			 smax = data.getMaximum();
		}
		else {
			smin = description.getPoint2D("scale_extrema").x;
			smax = description.getPoint2D("scale_extrema").y;
		}
	
		int colorCount = colorbar.getColorCount();
		// Colors per data unit. Example: smin 0, smax 10 and 20 colors give prescale 2, so the
		// value 3.7 maps to index 7.
		prescale = 1.0/((smax-smin)/colorCount);
		double rawval;
		
		AbstractData2D a2d = (AbstractData2D)data;

		// map each data value to a colorbar color (or invalid/outlier color)
		for (int r=0; r<rows; r++) {
			for (int c=0; c<cols; c++) {
				if (flipImageLR) rawval = a2d.valueAt(cols-c-1,r);
				else rawval = a2d.valueAt(c,r);
				 
				// NaN must be tested first: every comparison with NaN is false, so it would
				// otherwise reach the else branch and get color index 0.
				if (Double.isNaN(rawval))
					dataImage.setRGB(c, r, invalidsRGB);
				else if (rawval < smin)
					dataImage.setRGB(c, r, colorbar.getMinOutlierRGB(colorbarFlipped));
				else if (rawval > smax)
					dataImage.setRGB(c, r, colorbar.getMaxOutlierRGB(colorbarFlipped));
				else {
					// The clamp keeps rawval == smax in range: in the example above, 10 gives
					// index 20, which is clamped to 19.
					int colorIndex = Math.max(Math.min((int)((rawval-smin)*prescale),
						colorCount-1),0);
					dataImage.setRGB(c, r, colorbar.getRGBAt(colorIndex, colorbarFlipped));
				}
			}
		}
		g2.dispose();
		needsReplot = false;
	}
	
	public void flush() {
		if (dataImage != null) {
			dataImage.flush();
			dataImage = null;
		}

		// The scale must stop listening while data is still set, because super.flush nulls data.
		if (data != null) data.removeDataListener(scale);
		scale = null;
        contours = null;
		super.flush();
	}

    // -------- DataListener methods --------
    public void dataChanged(DataEvent e) {
		if (e == null) return;
		needsReplot = true;
        needsRecontour = true;
		// The redraw, which also clears needsReplot, and the repaint are queued on the event
		// dispatch thread, so this method may be called from any thread. After flush, dataImage is
		// null and only the repaint happens.
		SwingUtilities.invokeLater (new Runnable() {
            public void run() {
                if (dataImage != null)
                    drawDataImage();
                repaint();
            }
        });
	}

	protected void parameterChanged(String requestedParm) {
        
		if (requestedParm == null) requestedParm = "all";

        if (requestedParm.equals("invalids") || requestedParm.equals("all")) {
            invalidsRGB = description.getColor("invalids").getRGB();
			needsReplot = true;
        }

        // ---- colorbar
        if (requestedParm.equals("colorbar") || requestedParm.equals("all")) {
            // The colorbar is replaced only by an AbstractColorbar; anything else leaves the
            // previous one, but a replot is still flagged.
            Object obj = description.get("colorbar");
            if (obj != null) {
                if (obj instanceof AbstractColorbar)
                    colorbar = (AbstractColorbar) obj;
            }
			needsReplot = true;
        }
        if (requestedParm.equals("colorbarFlip") || requestedParm.equals("all")) {
            colorbarFlipped = description.getBoolean("colorbarFlip");
			needsReplot = true;
        }

        if (requestedParm.startsWith("contour") || requestedParm.equals("all"))
        { String contourStyle = description.getString("contour_style");
        	// The previous opacity is kept so that a switch from 0 to visible can trigger
        	// recontouring.
        	int oldContourOpacity = contourOpacity;
	
			if (contourStyle.toLowerCase().equals ("none")) {
				contourOpacity=0; }
			else {
			contourOpacity = description.getInt("contour_opacity");
			contourOpacity = Math.min(contourOpacity, 100);
			contourOpacity = Math.max(contourOpacity, 0);
			}
	
			contourColorPrint = description.getColor("contour_color");
			// Opacity 0..100 becomes alpha 0..255; 50 gives 127 through integer division.
			contourColorAlpha = new Color(contourColorPrint.getRed(),
								   contourColorPrint.getGreen(),
								   contourColorPrint.getBlue(),
								   contourOpacity*255/100);
			// set up for screen & printer:
     	    // (use contourColorAlpha for screen, contourColor for printer)
			contourStrokeSolid       = ROUND_STROKE;  
			// Print strokes are opacity/100 wide, so an opacity of 50 draws 0.5-unit lines.
			contourStrokeSolidPrint  = new BasicStroke(0.01f*contourOpacity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
			contourStrokeDotted      = new BasicStroke( 1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, DOTTED, 0);
			contourStrokeDottedPrint = new BasicStroke(0.01f*contourOpacity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, DOTTED, 0);
		
				if ((oldContourOpacity == 0) && (contourOpacity > 0))   // contours newly enabled
					needsRecontour = true; 	
        }

        if (requestedParm.equals("scaleDivisions") || requestedParm.equals("all"))
			needsRecontour = true;

		// Called last, so the superclass's repaint sees every field updated above.
		super.parameterChanged(requestedParm);
   }
}
