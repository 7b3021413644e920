/*
 * Maps between longitude/latitude and screen pixels for a Putniņš P3 world map fitted into
 * useWidth by useHeight, using the class-comment equations scaled by rS. calculateInverseArray
 * fills invArray with a source-pixel index for each screen pixel, computing one quadrant and
 * mirroring it into the others. transformLL2XY maps single points forward. Because y is linear in
 * phi, both directions are closed-form and need no iteration.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

/**
 * Putniņš P3 pseudocylindrical projection;<br /> x = sqrt(2/PI) * lambda * (1 - 4*phi^2/PI^2),<br /> y = sqrt(2/PI) * phi.
 */
public class PutninsP3 extends AbstractProjection {

	private static final String	PROJECTION_NAME		= "Putniņš P3";
	private static final boolean IS_AZIMUTHAL		= false;
	private static final double	TERM_A				= Math.sqrt(2.0 / Math.PI);
	private static final double	ONE_OVER_TERM_A		= 1.0 / TERM_A;
	private static final double	TERM_B				= 4.0;
	private static final double	TERM_B_OVER_PI_SQUARE	= 0.4052847345693511;	// TERM_B / PI^2
	/**
	 * FIT_WIDTH is x / rS at lambda = PI on the equator, and FIT_HEIGHT is y / rS at phi = PI / 2;
	 * ASPECT_RATIO is then TERM_A^2 * PI = 2.
	 */
	private static final double	FIT_WIDTH			= TERM_A * Math.PI;
	private static final double	FIT_HEIGHT			= ONE_OVER_TERM_A;
	public static final double	ASPECT_RATIO		= FIT_WIDTH / FIT_HEIGHT;
	private double				scaleFactor			= 1.0;

	private double				radius, rS;
	private double				oneOverR, oneOverRS;



	public PutninsP3(int dstWidth, int dstHeight) {
		this(dstWidth, dstHeight, 0, 0, 0.0);
	}

	public PutninsP3(Integer dstWidth, Integer dstHeight, Integer xM, Integer yM, Double centralLon) {
		this(dstWidth.intValue(), dstHeight.intValue(), xM.intValue(), yM.intValue(), centralLon.doubleValue());
	}

	public PutninsP3(int dstWidth, int dstHeight, int xM, int yM, double centralLon) {
		init(dstWidth, dstHeight, xM, yM, centralLon, 0.0);
		// Example: an 800 by 300 area is bound by its height, so the map comes out 600 pixels
		// wide.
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
		for (int y = 0; y < 0.5 * useHeight; y++) {
			int y0 = yCenter - y;
			int y0f = yCenter + y;
			// Inverts yS = rS * TERM_A * phi directly; rows past 90 degrees lie beyond the pole
			// and end the loop.
			double phi = y * oneOverRS * ONE_OVER_TERM_A;
			double lat = toDegrees(phi);
			if (lat > 90.0 || lat < -90.0) break;
			int srcY = (int) (srcYPixPerDeg * (90.0 - lat));
			int srcYf = (int) (srcYPixPerDeg * (90.0 + lat));
			// Inverts xS; the factor (1 - 4 phi^2 / PI^2) shrinks from 1 at the equator toward 0
			// at the poles, so rows narrow toward the poles.
			double xM = (ONE_OVER_TERM_A * oneOverRS) / (1.0 - phi * phi * TERM_B_OVER_PI_SQUARE);
			for (int x = 0; x < xCenter; x++) {
				double dlambda = -toDegrees(x * xM);
				if (dlambda > 180.0 || dlambda < -180.0) break;
				int x0 = xCenter + x;
				int x0f = xCenter - x;
				// The mirrored left half negates dlambda, and the loops below wrap both columns
				// into 0 .. srcWidth - 1.
				int srcX = (int) (srcXPixPerDeg * (180.0 - copLon - dlambda));
				int srcXf = (int) (srcXPixPerDeg * (180.0 - copLon + dlambda));
				while (srcX >= srcWidth) srcX -= srcWidth;
				while (srcXf >= srcWidth) srcXf -= srcWidth;
				while (srcX < 0) srcX += srcWidth;
				while (srcXf < 0) srcXf += srcWidth;
				invArray[y0 * dstWidth + x0] = srcY * srcWidth + srcX;		// upper right
				invArray[y0 * dstWidth + x0f] = srcY * srcWidth + srcXf;	// upper left
				invArray[y0f * dstWidth + x0] = srcYf * srcWidth + srcX;	// lower right
				invArray[y0f * dstWidth + x0f] = srcYf * srcWidth + srcXf;	// lower left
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
		double xS = -rS * TERM_A * toRadians(lambda) * (1.0 - phi * phi * TERM_B_OVER_PI_SQUARE);
		// yS is subtracted from yCenter below, so northern latitudes sit above the centre row.
		double yS = rS * TERM_A * phi;
		return new Point(xCenter + (int) xS, yCenter - (int) yS);
	}

}
