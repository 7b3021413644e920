package com.zalrera.gui;

import java.awt.Rectangle;

/** FGConstraint specifies constraints for a FlexingGridLayout.
 * You can use either a Rectangle or an FGConstraint object in the Layout's
 * addLayoutComponent() method.
 * 
 * <p>Warning: to add a component at a specific location you must provide the
 * cell as ints in the order x, y, w, h.<p>
 */

public class FGConstraint {
	/** Alignment value meaning that the component's own alignment is used. */
	public static final double NOT_SET = -1.0;
	
	/**
	 * NOT_SET makes the layout fall back to the component's own getAlignmentX or getAlignmentY.
	 */
	private double prefHAlignment = FGConstraint.NOT_SET;
	private double prefVAlignment = FGConstraint.NOT_SET;
	/**
	 * This default fails the x, y and size checks in FlexingGridLayout.addLayoutComponent, so a
	 * no-argument constraint is only usable after its location is edited through getLocation.
	 */
	private Rectangle location = new Rectangle(-1,-1,0,0);

	/** Creates an FGConstraint
	 */
	public FGConstraint() {
	}
	
	/** Creates an FGConstraint
	 * @param r int values x,y,width,height;
	 * @pre r.x &gt;= 0, r.y &gt;= 0, r.width &gt;= 1, r.height &gt;= 1
	 */
	public FGConstraint(Rectangle r) {
		// Fields are copied, so later changes to the caller's Rectangle do not move the component.
		location.x = r.x;
		location.y = r.y;
		location.width = r.width;
		location.height = r.height;
	}

	/** Creates an FGConstraint.
	 * @param r location: x,y,width,height; all int values
	 * @param hAlignment preferred horizontal alignment, 0-1, or FGConstraint.NOT_SET<p>
	 * The hAlignment value is used only when the component's preferred width
	 * is less than the width of it's grid cell.<br>0 means left justified within the
	 * cell, 1 means right justified, values in between place the component
	 * proportionally within the excess space
	 * @param vAlignment preferred vertical alignment, 0-1, or FGConstraint.NOT_SET<p>
	 * The vAlignment value is used only when the component's preferred height
	 * is less than the height of it's grid cell.<br>0 means top justified within the
	 * cell, 1 means bottom justified, values in between place the component
	 * proportionally within the excess space
	 */
	public FGConstraint(Rectangle r, double hAlignment, double vAlignment) {
		location.x = r.x;
		location.y = r.y;
		location.width = r.width;
		location.height = r.height;
		prefHAlignment = hAlignment;
		prefVAlignment = vAlignment;
	}

	public Rectangle getLocation() {
		// Returns the stored Rectangle itself; the layout reads it on every pass, so editing it
		// changes placement at the next layout.
		return location;
	}
	public double getHAlignment() {
		return prefHAlignment;
	}

	public double getVAlignment() {
		return prefVAlignment;
	}
}
