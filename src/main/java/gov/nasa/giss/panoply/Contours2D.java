/*
 * Computes contour levels on demand: getLevels traces each division value in turn and caches the
 * result, and every setter clears the cache so the next call traces again. Tracing first maps each
 * cut grid edge to its crossing point and to the edges joined to it within a cell, then walks
 * those links into lines. Divisions and extrema start at 0, so the levels stay empty until
 * setDivisions and setExtrema are called.
 */
package gov.nasa.giss.panoply;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Contour lines of a 2D data grid at the interior division values of the scale range:
 * min + k*(max-min)/divisions for k = 1..divisions-1. Lines are traced by marching squares between
 * the grid nodes (cells touching NaN are skipped) and joined into polylines. Points are in pixels
 * of the data image, node (c,r) at (c+0.5, r+0.5), or by grid value (colX, rowY: lon, lat for
 * lon-lat data). The levels are cached until a setter is called.
 */
public class Contours2D {

	private AbstractData2D data;
	private boolean byGridValue = false;
	private double min, max;
	private int divisions;
	private ContourLevels levels;

	public Contours2D(AbstractData2D data) {
		this.data = data;
	}

	public void setByGridValue(boolean b) {
		byGridValue = b;
		levels = null;
	}

	public void setExtrema(double min, double max) {
		this.min = min;
		this.max = max;
		levels = null;
	}

	public void setDivisions(int n) {
		divisions = n;
		levels = null;
	}

	public ContourLevels getLevels() {
		if (levels == null) {
			ContourLevels result = new ContourLevels();
			// Fewer than two divisions, or an empty range, gives no interior values. With min 0,
			// max 10 and 4 divisions the values are 2.5, 5 and 7.5.
			if (divisions >= 2 && max > min) {
				for (int k=1; k<divisions; k++)
					result.add(trace(min + k*(max - min)/divisions));
			}
			levels = result;
		}
		return levels;
	}

	private ContourLevel trace(double value) {
		int w = data.getWidth(), h = data.getHeight();
		// LinkedHashMap keeps insertion order, so the same grid gives its lines in the same order.
		LinkedHashMap points = new LinkedHashMap();
		LinkedHashMap links = new LinkedHashMap();
		for (int r=0; r<h-1; r++) {
			for (int c=0; c<w-1; c++) {
				// corners clockwise from top left; edges top, right, bottom, left
				double[] v = { data.valueAt(c, r), data.valueAt(c+1, r), data.valueAt(c+1, r+1), data.valueAt(c, r+1) };
				// The sum is NaN when any corner is NaN, so a cell with a missing corner adds no
				// segment.
				if (Double.isNaN(v[0] + v[1] + v[2] + v[3])) continue;
				int[][] nodes = { {c, r}, {c+1, r}, {c+1, r+1}, {c, r+1} };
				// Each grid edge has one key, shared by both cells that touch it: 2*node for the
				// edge going right from a node and 2*node+1 for the edge going down, with node =
				// row*w + col. The shared key lets neighbouring cells reuse one point and join
				// their segments.
				Long[] edge = { new Long(2L*(r*w + c)), new Long(2L*(r*w + c + 1) + 1), new Long(2L*((r+1)*w + c)), new Long(2L*(r*w + c) + 1) };
				int[] cut = new int[4];
				int ncut = 0;
				for (int e=0; e<4; e++) {
					int f = (e + 1) % 4;
					// An edge is cut only when one end is at or above the value and the other is
					// below it; a corner equal to the value counts as above.
					if ((v[e] >= value) == (v[f] >= value)) continue;
					cut[ncut++] = e;
					if (!points.containsKey(edge[e])) {
						// This is the linear position along the edge: corner values 1 and 3 with
						// value 2 give t = 0.5, the midpoint. The neighbour cell walks the edge
						// the other way and gets 1 - t, which is the same point, so the point is
						// stored only once.
						double t = (value - v[e])/(v[f] - v[e]);
						Point2D.Double p = node(nodes[e][0], nodes[e][1]), q = node(nodes[f][0], nodes[f][1]);
						points.put(edge[e], new Point2D.Double(p.x + t*(q.x - p.x), p.y + t*(q.y - p.y)));
					}
				}
				// Two cuts give one segment, and four cuts are a saddle with two segments. One or
				// three cuts cannot happen, because going round a cell's four corners changes side
				// an even number of times.
				if (ncut == 2) {
					link(links, edge[cut[0]], edge[cut[1]]);
				} else if (ncut == 4) {
					// saddle: the centre decides which pair of opposite corners is joined
					boolean centreLikeTopLeft = ((v[0] + v[1] + v[2] + v[3])/4 >= value) == (v[0] >= value);
					// s = 0 joins top with right and bottom with left, cutting off the top-right
					// and bottom-left corners so that top-left and bottom-right connect through
					// the centre. s = 1 cuts off the other pair.
					int s = centreLikeTopLeft ? 0 : 1;
					link(links, edge[s], edge[s+1]);
					link(links, edge[s+2], edge[(s+3) % 4]);
				}
			}
		}
		ContourLevel level = new ContourLevel(value);
		HashSet done = new HashSet();
		// open lines start at an end; the rest are loops
		for (int pass=0; pass<2; pass++) {
			Object[] starts = links.keySet().toArray();
			for (int i=0; i<starts.length; i++) {
				Long start = (Long)starts[i];
				// In pass 0 only edges with one link, the ends of open lines, start a line. Pass 1
				// takes every edge still unvisited, which can only lie on a loop. An edge has at
				// most two links, one from each cell it borders.
				if (done.contains(start) || (pass == 0 && ((ArrayList)links.get(start)).size() != 1)) continue;
				ContourLine line = new ContourLine();
				Long cur = start;
				while (cur != null) {
					done.add(cur);
					line.add(points.get(cur));
					Long next = null;
					ArrayList ns = (ArrayList)links.get(cur);
					for (int j=0; j<ns.size(); j++)
						if (!done.contains(ns.get(j))) next = (Long)ns.get(j);
					// Inside a line one neighbour is already done, so next is the other one. At
					// the far end of an open line, or back at a loop's start, both are done and
					// the walk stops.
					cur = next;
				}
				// A loop is closed by repeating its start point.
				if (pass == 1) line.add(points.get(start));
				level.add(line);
			}
		}
		return level;
	}

	private Point2D.Double node(int c, int r) {
		// colX and rowY give the grid values of column c and row r.
		if (byGridValue) return new Point2D.Double(data.colX[c], data.rowY[r]);
		// In pixel mode, node (c, r) sits at the centre of its pixel.
		return new Point2D.Double(c + 0.5, r + 0.5);
	}

	/**
	 * Stores the link in both directions, so a line can be walked either way.
	 */
	private static void link(LinkedHashMap links, Long a, Long b) {
		if (!links.containsKey(a)) links.put(a, new ArrayList());
		if (!links.containsKey(b)) links.put(b, new ArrayList());
		((ArrayList)links.get(a)).add(b);
		((ArrayList)links.get(b)).add(a);
	}
}
