/*
 * Maps between longitude/latitude and screen pixels for a Nell-Hammer world map fitted into
 * useWidth by useHeight. calculateInverseArray fills invArray with a source-pixel index for each
 * screen pixel. It solves the latitude row by row with Newton's method and mirrors each result
 * into four quadrants. transformLL2XY evaluates the closed-form forward equations for a single
 * point.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

/**
 * The Nell-Hammer pseudocylindrical projection.
 */
public class NellHammer extends AbstractProjection {

	private static final String	PROJECTION_NAME	= "Nell-Hammer";
	private static final boolean IS_AZIMUTHAL	= false;
	/**
	 * FIT_WIDTH is xS / rS at lambda = 180 degrees on the equator, and FIT_HEIGHT is yS / rS at
	 * phi = PI / 2, where 2 * (PI / 2 - 1) = PI - 2.
	 */
	private static final double	FIT_WIDTH		= Math.PI;
	private static final double	FIT_HEIGHT		= 1.1415926535897931;	// PI - 2
	public static final double	ASPECT_RATIO	= FIT_WIDTH / FIT_HEIGHT;
	private double				scaleFactor		= 1.0;

	private double				radius, rS;
	private double				oneOverR, oneOverRS;



	public NellHammer(int dstWidth, int dstHeight) {
		this(dstWidth, dstHeight, 0, 0, 0.0);
	}

	public NellHammer(Integer dstWidth, Integer dstHeight, Integer xM, Integer yM, Double centralLon) {
		this(dstWidth.intValue(), dstHeight.intValue(), xM.intValue(), yM.intValue(), centralLon.doubleValue());
	}

	public NellHammer(int dstWidth, int dstHeight, int xM, int yM, double centralLon) {
		init(dstWidth, dstHeight, xM, yM, centralLon, 0.0);
		radius = Math.min(0.5 * useHeight / FIT_HEIGHT, 0.5 * useWidth / FIT_WIDTH);	// Fit the map while keeping the aspect ratio.
		oneOverR = 1.0 / radius;
		rS = radius * scaleFactor;
		oneOverRS = 1.0 / rS;
	}



	public static String getProjectionName() {
		return PROJECTION_NAME;
	}

	public static boolean isAzimuthal() {
		return IS_AZIMUTHAL;
	}

	public static double getAspectRatio() {
		return ASPECT_RATIO;
	}



	/**
	 * Fills the inverse array one quadrant at a time, mirroring each result into the other three quadrants.
	 */
	@Override
	protected void calculateInverseArray() {
		clearInverseArray();
		// phi is declared outside the row loop, so each row's search starts from the previous
		// row's phi; B grows by only 0.5 / rS per row, so that start is close.
		double phi = 0.0;
		final double PI_OVER_HEIGHT = Math.PI / useHeight;
		for (int y = 0; y < 0.5 * useHeight; y++) {
			double B = 0.5 * oneOverRS * y;
			// Newton's iterative method to solve for phi in: phi - tan(phi/2) = B
			for (int i = 0; i < 12; i++) {
				double D = 0.5 * phi;
				double cosD = Math.cos(D);
				// dPhi = f / f' with f = phi - tan(phi / 2) - B; on row 0, B and phi are both 0,
				// so dPhi is 0 and the search stops at once.
				double dPhi = (-Math.tan(D) + phi - B) / (1.0 - 0.5 / (cosD*cosD));
				phi -= dPhi;
				if (Math.abs(dPhi) < 1e-5) break;
			}
			double lat = toDegrees(phi);
			if (lat > 90.0 || lat < -90.0) break;
			int y0 = yCenter - y;	// up
			int y0f = yCenter + y;	// down
			int srcY = (int) (srcYPixPerDeg * (90.0 - lat));
			int srcYf = (int) (srcYPixPerDeg * (90.0 + lat));
			// Inverts xS: each pixel covers 2 / (rS * (1 + cos phi)) radians, which is 1 / rS on
			// the equator, so x = rS * PI reaches dlambda = -180.
			double xM = (oneOverRS * 2.0) / (1.0 + Math.cos(phi));
			for (int x = 0; x < xCenter; x++) {
				double dlambda = -toDegrees(x * xM);
				if (dlambda > 180.0 || dlambda < -180.0) break;
				int x0 = xCenter + x;
				int x0f = xCenter - x;
				int srcX = (int) (srcXPixPerDeg * (180.0 - copLon - dlambda));
				int srcXf = (int) (srcXPixPerDeg * (180.0 - copLon + dlambda));
				while (srcX >= srcWidth) srcX -= srcWidth;
				while (srcXf >= srcWidth) srcXf -= srcWidth;
				while (srcX < 0) srcX += srcWidth;
				while (srcXf < 0) srcXf += srcWidth;
				invArray[y0 * dstWidth + x0] = srcY * srcWidth + srcX;
				invArray[y0 * dstWidth + x0f] = srcY * srcWidth + srcXf;
				invArray[y0f * dstWidth + x0] = srcYf * srcWidth + srcX;
				invArray[y0f * dstWidth + x0f] = srcYf * srcWidth + srcXf;
			}
		}
		needsUpdate = false;
	}


	@Override
	public Point transformLL2XY(final double lon, final double lat) {
		// phi:
		double phi = toRadians(lat);
		// lambda:
		double lambda = lon - copLon;
		while (lambda > 180.0) lambda -= 360.0;
		while (lambda < -180.0) lambda += 360.0;
		// Screen (pixel) coordinates:
		double xS = -rS * 0.5 * toRadians(lambda) * (1.0 + Math.cos(phi));
		// yS does not depend on lambda, so each latitude maps to exactly one screen row, as the
		// row-by-row fill in calculateInverseArray requires.
		double yS = rS * 2.0 * (phi - Math.tan(0.5 * phi));
		return new Point(xCenter + (int) xS, yCenter - (int) yS);
	}

}
