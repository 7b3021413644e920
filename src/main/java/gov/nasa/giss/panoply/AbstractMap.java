package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.overlay.AbstractOverlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
Adds functionality common to all types of maps.

{@link PlotDescription} help:

   llMapGridSpacing = <n>    <int>
   llMapGridColor = <color>  <color>
   llMapGridOpacity = <n>    <int> [0..100]

   llMapOverlay = <overlay>  <AbstractOverlay>
   llMapOverlayColor = <color> <color>
   llMapOverlayOpacity = <n> <int> [0..100]
   llMapOverlayInvert              <boolean>
*/
public abstract class AbstractMap extends JComponent implements PanConstants, DataListener, PlotListener {

	/**
	 * This is shared by all maps and created lazily by the first constructor, with exactly one
	 * fraction digit.
	 */
	protected static  NumberFormat      degFormat;      // "xx.x"
	  
    protected BufferedImage source;
	protected PlotDescription description;
    
    protected Point2D.Double          cop = new Point2D.Double(0.0, 0.0);

    // parameters that are bound to a particular map instance:

    protected Color                   gridColor,
                                      gridColorAlpha;
    protected BasicStroke             gridStroke,
                                      gridStrokePrint;
    protected int                     gridOpacity,
                                      gridSpacing;

    protected AbstractOverlay         overlay;
    protected int                     overlayOpacity;
    protected Color                   overlayColorAlpha,
                                      overlayColorPrint;  
    protected boolean                 omaskInverted;
    protected BasicStroke             overlayStroke,
                                      overlayStrokePrint;

    protected int                     contourOpacity;
    protected ContourLevels           contourLevels;
    protected Color                   contourColorAlpha,
                                      contourColorPrint;  
    protected BasicStroke 		      contourStrokeSolid,   
                                      contourStrokeSolidPrint,   
                                      contourStrokeDotted,
                                      contourStrokeDottedPrint;   

	protected AbstractMap(PlotDescription desc) {
        description = desc;
        setOpaque(true);
        // The format is locale-dependent, so the decimal separator follows the default locale.
        if (degFormat == null) {
            degFormat = NumberFormat.getNumberInstance();
            degFormat.setMinimumFractionDigits(1);
            degFormat.setMaximumFractionDigits(1);
        }
        desc.addPlotListener(this);
        // This runs before any subclass field initializers. A subclass override of
        // parameterChanged must not rely on its own fields yet, and explicit initializers will
        // later overwrite what it sets.
        parameterChanged("all");
	}
	public void paintComponent(Graphics g) {
		paintComponent(g, false);
	}
    public void printComponent(Graphics g) {
		paintComponent(g, true);
    }
    public abstract void paintComponent(Graphics g, boolean printing);
    
    abstract String getMapDescription();
        
    // source image for the map
    public void setSource(BufferedImage img) {
        source = img;
    }
    public void setContours(ContourLevels cl) {
        contourLevels = cl;
        repaint();
    }
    /** convert point x/y to lon/lat
    @param p x/y, as integer
    @return corresponding lon/lat
    */
    public Point2D.Double transformXY2LL(Point p) {
        return transformXY2LL(p.getX(), p.getY());
    }
    /** convert point x/y to lon/lat
    @param x x in map coordinates
    @param y y in map coordinates
    @return corresponding lon/lat
    */
    public Point2D.Double transformXY2LL(int x, int y) {
        return transformXY2LL((double) x, (double) y);
    }
    /** convert point x/y to lon/lat
    @param x x in map coordinates
    @param y y in map coordinates
    @return corresponding lon/lat
    */
    public abstract Point2D.Double transformXY2LL(double x, double y);
    
    public abstract void flush();
    
    public void dataChanged(DataEvent e) {
		if (e == null) return;
		repaint();
	}

	public void plotChanged(PlotEvent e) {
		if (e==null) return;
       	if (e.getID() == PlotEvent.PARAMETER_CHANGED)
			parameterChanged(e.getMessage());
		repaint();
	}
    
  	/** PlotDescription has changed. update cached stuff */
	protected void parameterChanged(String requestedParm) {
        
		if (requestedParm == null) requestedParm = "all";

        // llMapGridSpacing = <n>    <int>
		// llMapGridOpacity = <n>    <int> [0..100]
        // llMapGridColor = <color>  <color>
        if (requestedParm.startsWith("llMapGrid") || requestedParm.equals("all")) {
    		gridSpacing = description.getInt("llMapGridSpacing");
    		gridOpacity = description.getInt("llMapGridOpacity");
    		// Clamp to 0..100 by taking min first and then max. For example, 150 becomes 100 and
    		// -5 becomes 0.
    		gridOpacity = Math.min(gridOpacity, 100);
    		gridOpacity = Math.max(gridOpacity, 0);
   		
    		gridColor = description.getColor("llMapGridColor");
    		gridColorAlpha = new Color(gridColor.getRed(),
    								   gridColor.getGreen(),
    								   gridColor.getBlue(),
    								   gridOpacity*255/100);
    		// set up for screen & printer:
            // (use gridColorAlpha for screen, gridColor for printer)
    		gridStroke       = SQUARE_STROKE;  
    		// For printing, opacity becomes line width instead of alpha. For example, 100 gives a
    		// width of 1.0, 50 gives 0.5, and 0 gives a zero-width stroke.
    		gridStrokePrint  = new BasicStroke(0.01f*gridOpacity, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER); 
        }
        
        //llMapOverlay                  <AbstractOverlay>
        //llMapOverlayOpacity = <n>    <int> [0..100]
        //llMapOverlayColor   = <color>
        //llMapOverlayInvert            <boolean>
    	if (requestedParm.startsWith("llMapOverlay") || requestedParm.equals("all"))
        { 
    		// This throws ClassCastException if the stored value is not an AbstractOverlay. A null
    		// value passes through.
    		overlay = (AbstractOverlay) description.get("llMapOverlay");  // look up in PlotDescription
    		
    		overlayOpacity = description.getInt("llMapOverlayOpacity");
    		overlayOpacity = Math.min(overlayOpacity, 100);
    		overlayOpacity = Math.max(overlayOpacity, 0);
    		overlayColorPrint = description.getColor("llMapOverlayColor");
    		overlayColorAlpha = new Color(overlayColorPrint.getRed(),
    							   		   overlayColorPrint.getGreen(),
    							   		   overlayColorPrint.getBlue(),
    							   		   overlayOpacity*255/100);
    		overlayStroke       = ROUND_STROKE; 	
    		overlayStrokePrint  = new BasicStroke(0.01f*overlayOpacity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

            omaskInverted = description.getBoolean("llMapOverlayInvert");
        }

        // contour_style               <string> ("none": no contours)
        // contour_opacity = <n>       <int> [0..100]
        // contour_color               <color>
		if (requestedParm.startsWith("contour") || requestedParm.equals("all")) {
			// "contour_style" must be non-null here. The comparison ignores case, so "None" also
			// disables contours.
			if (description.getString("contour_style").toLowerCase().equals ("none")) {
				contourOpacity=0; }
			else {
			contourOpacity = description.getInt("contour_opacity");
			contourOpacity = Math.min(contourOpacity, 100);
			contourOpacity = Math.max(contourOpacity, 0);
			}
			// Colors and strokes are rebuilt even when contours are disabled. They then carry
			// alpha 0 and zero-width print strokes.
			contourColorPrint = description.getColor("contour_color");
			contourColorAlpha = new Color(contourColorPrint.getRed(),
								   contourColorPrint.getGreen(),
								   contourColorPrint.getBlue(),
								   contourOpacity*255/100);
			// set up for screen & printer:
      	    // (use contourColorAlpha for screen, contourColor for printer)
			contourStrokeSolid       = ROUND_STROKE;  
			contourStrokeSolidPrint  = new BasicStroke(0.01f*contourOpacity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
			// The dotted screen stroke keeps a fixed width of 1 regardless of opacity. Only the
			// print strokes scale with it.
			contourStrokeDotted      = new BasicStroke( 1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, DOTTED, 0);
			contourStrokeDottedPrint = new BasicStroke(0.01f*contourOpacity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, DOTTED, 0);
        }

		repaint();     
    }

	public void setBackground(Color bg) {
        super.setBackground(bg);
        // XOR flips each RGB channel to its complement. For example, 0x336699 becomes 0xCC9966 and
        // white becomes black. Color(int) ignores the alpha bits, so the foreground is opaque.
        setForeground(new Color(bg.getRGB() ^ 0xFFFFFF));
    }
    
}
