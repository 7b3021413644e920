package gov.nasa.giss.panoply;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
Construct the component structure around the plot area:
Scale and Title, inside a border that can be toggled between quiet and active.<br>
Specific examples derive from this.

<i>description=</i> <br>
   autoFitScale              <boolean>
   title_text                <string>

<i>listens to properties:</i> <br>
   background                <color> <br>
   scale_extrema             x=smin/y=smax
 */

public abstract class AbstractPlot extends JPanel implements PanConstants, DataListener, PlotListener
{	
	// -------- static final variables --------
	public static final Border QUIET_DRAG_BORDER = BorderFactory.createEmptyBorder(4,4,4,4);
	/**
	 * A 3-pixel line plus a 1-pixel empty border totals 4 on each side, matching
	 * QUIET_DRAG_BORDER. Toggling therefore never changes the insets or the plot size.
	 */
	public static final Border ACTIVE_DRAG_BORDER = new CompoundBorder(BorderFactory.createLineBorder(PanGlobals.FOCUS_COLOR, 3),
															 		   BorderFactory.createEmptyBorder(1,1,1,1));

	
	// -------- protected/public variables --------
    protected AbstractData           data;

	protected PlotDescription        description;
	protected PlotLayout             plotLayout;                 // size and layout for this plot
	protected BufferedImage dataImage;
    protected boolean                needsReplot = true;
    
	protected boolean                useScaleAutoFit;

	protected PlotScale              scale;

    protected static PanPreferences   prefs;

    protected MinMaxNote             minMaxNote;
	protected PlotNote               title;

    
	// -------- constructors --------
    protected AbstractPlot() { }
    
	protected AbstractPlot(AbstractData dataset, PlotDescription desc)
	{
		
		data = dataset;
		description = desc;
		// plotLayout must be set before getPreferredSize() is called below, because that method
		// reads it.
		plotLayout = desc.getLayout();
		data.addDataListener(this);
		description.addPlotListener(this);		
		// The image has one pixel per data cell (data width x height), not the component size.
		dataImage = new BufferedImage(dataset.getWidth(), dataset.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		setLayout(null);
		setOpaque(true);
		// The border must be set before getInsets(), so that title and scale positions are offset
		// by it.
		setBorder(QUIET_DRAG_BORDER);

		Insets pin = getInsets();
		Dimension size = getPreferredSize();

		
		// disallow resizing
		setSize(size);
		// Minimum, maximum and preferred sizes are all equal, which keeps layout managers from
		// resizing the plot.
		setMinimumSize(size);
		setMaximumSize(size);

		// if the preferences haven't been loaded, do it here
        
		if (prefs == null) prefs = PanPreferences.getPrefs();

		Rectangle bbox;
		bbox = plotLayout.getTitleBounds();

		title = new PlotNote(desc.getString("title_text"), desc);
		title.setFontSize(plotLayout.getTitleFontHeight());
		title.setBounds(pin.left + bbox.x,
						pin.top + bbox.y,
						bbox.width,
						bbox.height);

		bbox = plotLayout.getScaleBounds();
		scale = new PlotScale(dataset, desc);
		scale.setBounds(
					pin.left + bbox.x,
					pin.top + bbox.y,
					bbox.width,
					bbox.height);

		// title must already exist, because this sets its text. Subclass overrides also run here,
		// before their own constructors finish.
		parameterChanged("all");

		add(title);
		add(scale);
       	
        setFocusable(true);
	}

	//------ JPanel methods

	public boolean isFocusable() { return true; }

	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		// The size is the layout size plus the current border insets. For example, with the
		// 4-pixel border it is layout width + 8 by layout height + 8.
		return new Dimension(plotLayout.getSize().width + insets.left + insets.right,
							 plotLayout.getSize().height + insets.top + insets.bottom);
	}

	/** preferred size is fixed by the plot layout */
	public void setPreferredSize(Dimension dim)
	{
	}

	/** change the border dynamically. 
		true, the border is active.
		false, quiet.
	 */
	public void toggleBorderDown(boolean down)
	{
		if (down)
			setBorder(ACTIVE_DRAG_BORDER);
		else
			setBorder(QUIET_DRAG_BORDER);

		Graphics g = getGraphics();
		// The new border is painted immediately rather than waiting for a repaint.
		getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());		
		g.dispose();
	}

	/** the border is not printed */
	public void printBorder(Graphics g) { }


	
	// -------- AbstractPlot methods --------
	public PlotDescription getDescription() { return description; }
	
	public BufferedImage getImage() {
    	BufferedImage img = new BufferedImage(getSize().width, getSize().height, BufferedImage.TYPE_INT_ARGB);
    	Graphics g2 = img.createGraphics();
    	paintComponent(g2);
    	// paintComponent draws only this panel, so the child components (title and scale) need a
    	// separate pass.
    	paintChildren(g2); // Otherwise title or scale won't appear
    	g2.dispose();
        return img;
    }      

	protected String getExtremaDescription() {
    	return "Data Min = " + scale.getFormatter().sprintf(data.getMinimum()) + ", " 
    			 + "Max = " + scale.getFormatter().sprintf(data.getMaximum()); }

	// ---- DYNAMIC INFO ON MOUSE HOVER
	// returns string with info to be displayed while mouse hovers
	abstract String describePoint(int x, int y);
	
    /** Flush memory before discarding this image */
	public void flush() {

		// remove all listeners so this plot can be garbage collected
		KeyListener[] kl = getKeyListeners();
		MouseListener[] ml = getMouseListeners();
		MouseMotionListener[] mml = getMouseMotionListeners();
		for (int i=0; i<kl.length; i++)
			removeKeyListener(kl[i]);
		for (int i=0; i<ml.length; i++)
			removeMouseListener(ml[i]);
		for (int i=0; i<mml.length; i++)
			removeMouseMotionListener(mml[i]);
		if (description != null)
			description.removePlotListener(this);
		if (data != null)
			data.removeDataListener(this);
		
		if (dataImage != null) dataImage.flush();

		// After flush, description and data are null, so parameterChanged and painting must not be
		// called again.
		description = null;
		data = null;
		dataImage = null;
		scale = null;
	}
		
	// -------- DataListener methods --------
    public void dataChanged(DataEvent e) {
		if (e == null) return;
		needsReplot = true;
		repaint();
	}

	// -------- PlotListener methods --------
    public void plotChanged(PlotEvent e) {
		if (e==null) return;
		parameterChanged(e.getMessage());
		repaint();
	}
	
	// -------- internal methods --------
	protected void parameterChanged(String requestedParm)
	{
        
		if (requestedParm == null) requestedParm = "all";

		if (requestedParm.equals("background") || requestedParm.equals("all"))
		{
			setBackground(description.getColor("background"));
		}

		if (requestedParm.equals("scale_extrema") || requestedParm.equals("all"))
		{
			needsReplot = true;
		}

		if (requestedParm.equals("autoFitScale") || requestedParm.equals("all"))
		{
			useScaleAutoFit = description.getBoolean("autoFitScale");
			needsReplot = true;
		}
		if (requestedParm.equals("title_text") || requestedParm.equals("all"))
			title.setText(description.getString("title_text"));

	    repaint();
 	}

	public void setBackground(Color bg) {
    	super.setBackground(bg);
    	setForeground(new Color(bg.getRGB() ^ 0xFFFFFF));
    }
}
