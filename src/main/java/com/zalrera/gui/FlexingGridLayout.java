package com.zalrera.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Hashtable;

/** FlexingGridLayout places components on a grid, like GridLayout, but has more options:
 *  <li>grid height and width can be flexible or rigid
 *  <li>cells can span several grid locations
 *  <li>several "stretch" policies are available
 *  
 *  <p>Like GridLayout, the total number of cells is specified fixed.
 *  Both dimensions must be at least one.
 *  
 *  <p>FlexingGridLayout does not require that you divide all components among a
 *  fixed number of columns or rows.  You can put common-size components
 *  into neat columns or rows, but you can also put e.g. one long list down
 *  the left and two columns on the right.
 *  
 *  <p>You can align multi-cell components within their span, or grab them by the ears.
 * 
 *  <p>You add components with explicit constraints in an
 *  <code>FGConstraint</code> or with a <code>java.awt.Rectangle</code>
 * 
 */
public class FlexingGridLayout implements LayoutManager2 {
	private Dimension gridsize;
	private int hGap, vGap;
	private boolean hRigid = false, vRigid = false;
	/**
	 * Maps each component to the FGConstraint or Rectangle it was added with, stored as given
	 * rather than copied.
	 */
	private Hashtable compTable;
	private float[] colWeight; // a relative "weight". 0 means unstretchable.
	private float[] rowWeight;


	// These are usually set anew at each layout.
	private int[] prefWidths;
	private int[] prefHeights;


	/**Creates a 1x1 grid layout, by default.
	 */
	public FlexingGridLayout() {
		this(new Dimension(1, 1));
	}


	/**Creates a grid layout with the specified number of rows and columns.
	 * @param size specifies the grid size
	 * @pre size.width &gt;= 1, size.height &gt;= 1
	 */
	public FlexingGridLayout(Dimension size) {
		this(size, 0, 0);
	}

	/**Creates a grid layout with the specified number of rows and columns.
	 * @param size specifies the grid size
	 * @param hGap the horizontal gap
	 * @param vGap the vertical gap
	 * @pre size.width &gt;= 1, size.height &gt;= 1
	 */
	public FlexingGridLayout(Dimension size, int hGap, int vGap) {
		setGridsize(size);
		this.hGap = hGap;
		this.vGap = vGap;
		compTable = new Hashtable();
	}

	/**Returns a copy of the current grid size */
	public Dimension getGridsize() {
		return new Dimension(gridsize);
	}

	/**Sets the grid size.
	 * This function should always be called with size.width &gt;= 1.
	 * @pre size.width &gt;= 1, size.height &gt;= 1
	 * @param size the number of columns and rows in this layout
	 */
	public void setGridsize(Dimension size) {
		setGridsize(size.width, size.height);
	}

	/**Sets the grid size.
	 * This function should always be called with width &gt;= 1.
	 * @param width the number of columns in this layout
	 * @param height the number of rows in this layout
	 */
	public void setGridsize(int width, int height) {
		// Resizing resets every row and column weight to 1; constraints already stored are not
		// rechecked against the new size.
		if (width<=0 || height<=0) throw new IllegalArgumentException("Dimensions must be greater than zero");
		this.gridsize = new Dimension(width,height);
		colWeight = new float[width];
		rowWeight = new float[height];
		for (int i=0; i<width; i++) colWeight[i] = 1;
		for (int i=0; i<height; i++) rowWeight[i] = 1;
		prefWidths = new int[width];
		prefHeights = new int[height];
	}

	/**Turns rigid column widths on or off.  A rigid width has the same value for every column. 
	 * A flexible width has
	 * each column calculated to its minimum, contrainted by stretchability
	 * <p>Default is flexible.
	 */
	public void setRigidWidth(boolean choice) {
		hRigid = choice;
	}

	/**Turns rigid row heights on or off.  A rigid height has the same value for every row. 
	 * A flexible height has
	 * each row calculated to its minimum, contrainted by stretchability
	 * <p>Default is flexible.
	 */
	public void setRigidHeight(boolean choice) {
		vRigid = choice;
	}


	/**Set the "weight" of a row, i.e., its tendency to stretch in the vertical direction as the window expands
	 * or shrinks.  The default value is 1.  Use weight=0 to prevent stretching beyond minimum size. 
	 * Negative weights are treated as 0.
	 * @throws IllegalArgumentException if the row index is invalid
	 */
	public void setRowWeight(int row, float weight) {
		if (row<0 || row >= gridsize.height) throw new IllegalArgumentException("Invalid row index.");
		if (weight < 0) weight = 0;

		rowWeight[row] = weight;
		return;
	}

	/**Set the "weight" of a column, i.e., its tendency to stretch in the horizontal direction as the window expands
	 * or shrinks.  The default value is 1.  Use weight=0 to prevent stretching beyond minimum size. 
	 * Negative weights are treated as 0.
	 * @throws IllegalArgumentException if the column index is invalid
	 */
	public void setColumnWeight(int col, float weight) {
		if (col<0 || col >= gridsize.width) throw new IllegalArgumentException("Invalid column index.");
		if (weight < 0) weight = 0;

		colWeight[col] = weight;
		return;
	}

	/** This is required by the LayoutManager2 interface
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/** This is required by the LayoutManager2 interface.  The constraint 
	 * can be a <code>java.awt.Rectangle</code> or an <code>FGConstraint</code>.
	 * The Rectangle specifies x,y,w,h.  The FGConstraint contains a Rectangle
	 * and a double each for horizontal (width) and vertical (height) alignment.
	 * The alignment number is the fraction of any extra space around a component.
	 * [0]=left,[.0-1.0]=proportional, [1.0]=right; by default the component's own alignment is used
	 * @param comp the component being added
	 * @param constraints a Rectangle giving coordinates of its placement, and (x,y,w,h); or an FGConstraint
	 * @pre constraints not null and of correct class
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		Rectangle r;

		if (constraints instanceof FGConstraint) {
			r = ((FGConstraint) constraints).getLocation();
		} else if (constraints instanceof Rectangle) {
			r = (Rectangle) constraints;
		} else throw new IllegalArgumentException("Cannot add to layout: Constraint of wrong class");

		// These range checks run only here; setConstraints stores any object of the right class.
		if (r.x<0 || r.y<0) throw new IllegalArgumentException("Cannot add to layout: Rect x and y must be >= 0");
		if (r.width<1 || r.height<1) throw
		new IllegalArgumentException("Cannot add to layout: Rect width and height must be > 0");

		setConstraints(comp, constraints);
	}

	/** Sets a constraint for a component.  The constraint can be a 
	 * <code>java.awt.Rectangle</code> or an <code>FGConstraint</code>.
	 * The Rectangle specifies x,y,w,h.  The FGConstraint contains a Rectangle
	 * and a double each for horizontal (width) and vertical (height) alignment.
	 * The alignment number is the fraction of any extra space around a component.
	 * [0]=left,[.0-1.0]=proportional, [1.0]=right; by default the component's own alignment is used
	 * @param comp the component being placed
	 * @param constraints a Rectangle giving coordinates of its placement, and (x,y,w,h); or an FGConstraint
	 * @pre constraints not null and of correct class.
	 */
	public void setConstraints(Component comp, Object constraints) {
		if ((constraints instanceof FGConstraint) || (constraints instanceof Rectangle)) {
			compTable.put(comp, constraints);		
		} else {
			throw new IllegalArgumentException("Invalid constraints for FG");
		}
	}

	/** Required by the LayoutManager2 interface
	 */
	public void removeLayoutComponent(Component comp) {
		compTable.remove(comp);
	}

	/** Required by the LayoutManager2 interface
	 */	
	public Dimension preferredLayoutSize(Container parent) {
		return calculateCellSizes(parent, true);
	}
	/** Required by the LayoutManager2 interface
	 */	
	public Dimension minimumLayoutSize(Container parent) {
		return calculateCellSizes(parent, false);
	}
	/** Required by the LayoutManager2 interface
	 */	
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Internal function used by preferredLayoutSize, minimumLayoutSize and layoutContainer
	 */
	private Dimension calculateCellSizes(Container parent, boolean isPreferred) {
		Dimension size = new Dimension(0, 0);
		int ccount = parent.getComponentCount();
		// An empty container reports 0 x 0, without insets or gaps.
		if (ccount == 0) return size;

		// change the column sizes to the minimum necessary to fit all their components
		for (int i=0; i<gridsize.width; i++) prefWidths[i] = 0;
		for (int i=0; i<gridsize.height; i++) prefHeights[i] = 0;

		// sweep over all non-multicell components to allocate sizes first
		for (int i=0; i<ccount; i++) {
			Component c = parent.getComponent(i);
			if (c == null) continue;

			Object o = compTable.get(c);
			Rectangle r;
			if (o instanceof FGConstraint) {
				r = ((FGConstraint) o).getLocation();
			} else if (o instanceof Rectangle) {
				r = (Rectangle) o;
			} else continue;

			if (r == null) continue;

			// Minimum and preferred sizes both come from getPreferredSize, so isPreferred does not
			// change the result.
			Dimension csize = c.getPreferredSize();
			// The first pass fixes single-span rows and columns, so the second pass knows how much
			// space a span already covers. A cell outside the grid, e.g. after it shrank, is skipped.
			if (r.width == 1 && r.x < gridsize.width) prefWidths[r.x] = Math.max(prefWidths[r.x], csize.width);
			if (r.height == 1 && r.y < gridsize.height) prefHeights[r.y] = Math.max(prefHeights[r.y], csize.height);
		}

		// sweep again, to allocate multicell components by stretching
		for (int i=0; i<ccount; i++) {
			// Spans are handled in component order, so a later span sees the growth earlier spans
			// added to shared columns or rows.
			Component c = parent.getComponent(i);
			if (c == null) continue;
			Object o = compTable.get(c);
			Rectangle r;
			if (o instanceof FGConstraint) {
				r = ((FGConstraint) o).getLocation();
			} else if (o instanceof Rectangle) {
				r = (Rectangle) o;
			} else continue;
			if (r == null) continue;

			Dimension csize = c.getPreferredSize();

			if (r.width > 1) {
				// Internal gaps count toward the span: three columns with hGap 5 start at 10.
				int allocated = (r.width-1) * hGap; // how much is already allocated, incl. gaps
				int excess; // this is the increment in each component. If too small, may go negative
				float weight = 0;
				for (int j=0; j<r.width; j++) {
					int x = r.x + j;
					// A span running past the grid edge gets a huge allocation, so excess is
					// negative and nothing is stretched.
					if (x >= gridsize.width) {allocated = Short.MAX_VALUE; break;}
					weight += colWeight[x];
					allocated += prefWidths[x];
				}
				excess = csize.width - allocated;
				if (excess > 0) {
					// if possible, stretch in proportion to the weight.  Else, divide equally
					if (weight > 0.0) {
						// Example: excess 30 over weights 1 and 2 gives 10 per unit, adding 10 and
						// 20; zero-weight columns get nothing, and truncation may leave a few
						// pixels short.
						float distribute = excess / weight;
						for (int j=0; j<r.width; j++) {
							prefWidths[r.x+j] += (int)(colWeight[r.x+j] * distribute);
						}
					} else {
						// The remainder is dropped: 10 pixels over 3 columns adds 3 to each.
						int distribute = excess / r.width;
						for (int j=0; j<r.width; j++) {
							prefWidths[r.x+j] += distribute;
						}
					}
				}
			}
			if (r.height > 1) {
				int allocated = (r.height-1) * vGap; // how much is already allocated, incl. gaps
				for (int j=0; j<r.height; j++) {
					int y = r.y + j;
					if (y >= gridsize.height) {allocated = Short.MAX_VALUE; break;}
					allocated += prefHeights[y];
				}
				if (allocated < csize.height) {
					// Divide the missing height equally among the spanned rows
					int distribute = (csize.height-allocated)/r.height;
					for (int j=0; j<r.height; j++) {
						prefHeights[r.y+j] += distribute;
					}
				}
			}

		}

		// Rigid sizing lifts every column to the widest one.
		if (hRigid) {
			int maxwidth = 0;
			for (int i=0; i<gridsize.width; i++) maxwidth = Math.max(maxwidth, prefWidths[i]);
			for (int i=0; i<gridsize.width; i++) prefWidths[i] = maxwidth;
		}

		if (vRigid) {
			int maxheight = 0;
			for (int i=0; i<gridsize.height; i++) maxheight = Math.max(maxheight, prefHeights[i]);
			for (int i=0; i<gridsize.height; i++) prefHeights[i] = maxheight;
		}

		Insets ins = parent.getInsets();
		for (int i=0; i<gridsize.width; i++) size.width += prefWidths[i];
		for (int i=0; i<gridsize.height; i++) size.height += prefHeights[i];
		// Gaps sit only between cells, so n columns add n - 1 gaps.
		size.width += hGap * (gridsize.width - 1) + ins.left + ins.right;
		size.height += vGap * (gridsize.height - 1) + ins.top + ins.bottom;
		return size;
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int ccount = parent.getComponentCount();
			Rectangle r;
			Component c;
			if (ccount == 0) return;

			Dimension psize = parent.getSize();
			Insets insets = parent.getInsets();

			// This call must come first: it refills prefWidths and prefHeights, which the edge
			// loops below read.
			Dimension minsize = calculateCellSizes(parent, false);
			// The number of edges is one greater than the grid size
			int[] leftEdge = new int[gridsize.width+1];
			int[] topEdge = new int[gridsize.height+1];
			int[] rightEdge = new int[gridsize.width+1];
			int[] bottomEdge = new int[gridsize.height+1];

			leftEdge[0] = insets.left;
			topEdge[0] = insets.top;

			// assign the cell edges at the top and left
			for (int i=0; i<gridsize.width; i++) {
				rightEdge[i] = leftEdge[i] + prefWidths[i];
				leftEdge[i+1] = rightEdge[i] + hGap;
			}
			for (int i=0; i<gridsize.height; i++) {
				bottomEdge[i] = topEdge[i] + prefHeights[i];
				topEdge[i+1] = bottomEdge[i] + vGap;

			}

			// The excess may be negative, in which case columns shrink by their weight share.
			int xExcess = psize.width - minsize.width;
			int yExcess = psize.height - minsize.height;
			if (xExcess != 0) {
				float weight = 0;
				for (int i=0; i<gridsize.width; i++) weight += colWeight[i];
				// With all weights 0, the container size is ignored and cells stay at their
				// computed size.
				if (weight > 0.0) {
					int prevAdded = 0;
					for (int i=0; i<gridsize.width; i++) {
						// Example: xExcess 100 over weights 1, 1 and 2 adds 25, 25 and 50;
						// prevAdded carries everything added to the left, so each later edge moves
						// by the running total. Truncated remainders are lost at the far edge.
						int addHere = (int) ((colWeight[i] / weight) * xExcess);
						rightEdge[i] += addHere + prevAdded;
						leftEdge[i+1] += addHere + prevAdded;
						prevAdded += addHere;
					}
				}
			}

			if (yExcess != 0) {
				float weight = 0;
				for (int i=0; i<gridsize.height; i++) weight += rowWeight[i];
				if (weight > 0.0) {
					int prevAdded = 0;
					for (int i=0; i<gridsize.height; i++) {
						// Rows share the vertical excess the same way.
						int addHere = (int)((rowWeight[i] / weight) * yExcess);
						bottomEdge[i] += addHere + prevAdded;
						topEdge[i+1] += addHere + prevAdded;
						prevAdded += addHere;
					}
				}
			}


			for (int i=0; i<ccount; i++) {
				c = parent.getComponent(i);
				if (c == null) continue;
				Object o = compTable.get(c);
				double hAlignment;
				double vAlignment;
				if (o instanceof FGConstraint) {
					r = ((FGConstraint) o).getLocation();
					hAlignment = ((FGConstraint) o).getHAlignment();
					vAlignment = ((FGConstraint) o).getVAlignment();
				} else if (o instanceof Rectangle) {
					r = (Rectangle) o;
					try {
						// For a plain Rectangle the component's own alignment is read up front; if
						// that throws, the component is left unplaced.
						hAlignment = c.getAlignmentX();
						vAlignment = c.getAlignmentY();
					} catch (Exception e) {
						continue;
					}
				} else continue;

				if (r == null) continue;
				// A cell origin outside the grid leaves the component at its previous bounds.
				if (r.x >= gridsize.width || r.y >= gridsize.height) continue;

				int left = leftEdge[r.x];
				int top = topEdge[r.y];
				// Spans running past the edge are clipped to the last column or row.
				int right = (r.x + r.width <= gridsize.width) ?
					rightEdge[r.x+r.width-1] : rightEdge[gridsize.width-1];
				int bottom = (r.y + r.height <= gridsize.height) ?
					bottomEdge[r.y+r.height-1] : bottomEdge[gridsize.height-1];

				int w = (right - left);
				int h = (bottom - top);
				Dimension prefSize = c.getPreferredSize();
				// Some implementations return -1, some return maxInt, for unbounded maximum
				Dimension maxSize = c.getMaximumSize();
				// A component is never stretched beyond its preferred or maximum size; values of 0
				// or less count as unbounded.
				if (w > prefSize.width && prefSize.width > 0) w = prefSize.width;
				if (w > maxSize.width && maxSize.width > 0) w = maxSize.width;
				if (h > prefSize.height && prefSize.height > 0) h = prefSize.height;
				if (h > maxSize.height && maxSize.height > 0) h = maxSize.height;

				int dx = (right - left) - w;
				if (dx > 0) {
					// Any alignment other than NOT_SET is used as is; with NOT_SET, an own
					// alignment outside 0 to 1 leaves the component at the left edge.
					if (hAlignment != FGConstraint.NOT_SET) {
						// Alignment places the component within the spare space: dx 40 with
						// alignment 0.25 shifts it 10 pixels right.
						int shift = (int) (hAlignment * (float) dx);
						left += shift;
					} else if (c.getAlignmentX() < 0 || c.getAlignmentX() > 1) {
					} else {
						int shift = (int) (c.getAlignmentX() * dx);
						left += shift;
					}
				}

				int dy = (bottom - top) - h;
				if (dy > 0) {
					if (vAlignment != FGConstraint.NOT_SET) {
						int shift = (int) (vAlignment * (float) dy);
						top += shift;
					} else if (c.getAlignmentY() < 0 || c.getAlignmentY() > 1) {
					} else {
						int shift = (int) (c.getAlignmentY() * dy);
						top += shift;
					}
				}

				c.setBounds(left, top, w, h);
			} 
		}
	}
	public void invalidateLayout(Container target) {}
	/**
	 * The grid as a whole asks to be centred within its parent.
	 */
	public float getLayoutAlignmentX(Container target) {return 0.5f;}
	public float getLayoutAlignmentY(Container target) {return 0.5f;}


}
