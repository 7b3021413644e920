/*
 * Maps between longitude/latitude and screen pixels for a flat-polar sinusoidal world map fitted
 * into useWidth by useHeight. The constructor derives the scale rS from the destination size.
 * calculateInverseArray fills invArray with a source-pixel index for each screen pixel, and
 * transformLL2XY maps single points forward. Both directions go through theta, an auxiliary angle
 * to which yS is proportional, so the two must stay exact inverses of each other.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

/**
 * Flat-polar sinusoidal pseudocylindrical projection.
 */
public class FlatPolarSinusoidal extends AbstractProjection {

	private static final String	PROJECTION_NAME		= "M.T. Flat-Polar Sinusoidal";
	private static final boolean IS_AZIMUTHAL		= false;
	private static final double	TERM1				= Math.sqrt(1.1902654422649654);
	private static final double	ONE_OVER_TERM1		= 1.0 / TERM1;
	/**
	 * The inverse array multiplies by TERM2 where the forward mapping multiplies by
	 * ONE_OVER_TERM2, so these two values must stay reciprocal.
	 */
	private static final double	TERM2				= 0.5600991535115574;	// about 0.560099154
	private static final double	ONE_OVER_TERM2		= 1.7853981633974483;
	/**
	 * FIT_WIDTH is xS / rS at lambda = 180 degrees with theta = 0, and FIT_HEIGHT is yS / rS at
	 * theta = PI / 2, which makes ASPECT_RATIO 2.
	 */
	private static final double	FIT_WIDTH			= ONE_OVER_TERM1 * Math.PI;
	private static final double	FIT_HEIGHT			= 0.5 * ONE_OVER_TERM1 * Math.PI;
	public static final double	ASPECT_RATIO		= FIT_WIDTH / FIT_HEIGHT;
	private double				scaleFactor			= 1.0;

	private double				radius, rS;
	private double				oneOverR, oneOverRS, twoOverRS;



	public FlatPolarSinusoidal(int dstWidth, int dstHeight) {
		this(dstWidth, dstHeight, 0, 0, 0.0);
	}

	public FlatPolarSinusoidal(Integer dstWidth, Integer dstHeight, Integer xM, Integer yM, Double centralLon) {
		this(dstWidth.intValue(), dstHeight.intValue(), xM.intValue(), yM.intValue(), centralLon.doubleValue());
	}

	public FlatPolarSinusoidal(int dstWidth, int dstHeight, int xM, int yM, double centralLon) {
		init(dstWidth, dstHeight, xM, yM, centralLon, 0.0);
		// Example: with ASPECT_RATIO 2, an 800 by 500 area is bound by its width, so the map is
		// 400 pixels tall.
		radius = Math.min(0.5 * useHeight / FIT_HEIGHT, 0.5 * useWidth / FIT_WIDTH);	// Fit the map while keeping the aspect ratio.
		oneOverR = 1.0 / radius;
		rS = radius * scaleFactor;
		oneOverRS = 1.0 / rS;
		twoOverRS = 2.0 * oneOverRS;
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
			// theta is the auxiliary angle of transformLL2XY and phi the latitude in radians. theta
			// inverts yS = rS * theta / TERM1.
			double theta = y * oneOverRS * TERM1;
			double sinTheta = Math.sin(theta);
			double phi = Math.asin((0.5 * theta + sinTheta) * TERM2);
			double lat = toDegrees(phi);
			// The negated test also catches the NaN that Math.asin returns once its argument
			// passes 1, which stops the fill at the pole row.
			if (!(lat <= 90.0 && lat >= -90.0)) break;
			int srcY = (int) (srcYPixPerDeg * (90.0 - lat));
			int srcYf = (int) (srcYPixPerDeg * (90.0 + lat));
			// Radians of longitude per screen pixel on this row, from inverting xS. It grows
			// toward the poles as (0.5 + cos(theta)) shrinks.
			double xM = 1.5 * oneOverRS * TERM1 / (0.5 + Math.cos(theta));
			for (int x = 0; x < xCenter; x++) {
				double dlambda = -toDegrees(x * xM);
				// Beyond 180 degrees from the central meridian the pixel lies outside the outline
				// and keeps its cleared value.
				if (dlambda > 180.0 || dlambda < -180.0) break;
				int x0 = xCenter + x;
				int x0f = xCenter - x;
				// The while loops below wrap the source columns into 0 .. srcWidth - 1, so views
				// that cross the seam read the other side of the image.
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
		final double sinLat = Math.sin(toRadians(lat));
		final double A = ONE_OVER_TERM2 * sinLat;
		double theta = toRadians(lat);
		// Newton's iterative method (at most 25 iterations):
		for (int i = 0; i < 25; i++) {	
			final double sinTheta = Math.sin(theta);
			final double cosTheta = Math.cos(theta);
			// Newton step -f / f' for f = sin(theta) + 0.5 * theta - A, starting from theta =
			// latitude in radians; at lat 0 the first step is 0.
			final double dTheta = -(sinTheta + 0.5 * theta - A) / (cosTheta + 0.5);
			theta += dTheta;
			if (Math.abs(dTheta) < 1e-5) break;
		}
		// lambda:
		double lambda = lon - copLon;
		while (lambda > 180.0) lambda -= 360.0;
		while (lambda < -180.0) lambda += 360.0;
		// Screen (pixel) coordinates:
		double xS = -rS * toRadians(lambda) * ONE_OVER_TERM1 * (0.5 + Math.cos(theta)) / 1.5;
		double yS = rS * theta * ONE_OVER_TERM1;
		// A negative xS places longitudes east of copLon to the left of xCenter, which matches the
		// negated dlambda in the inverse array.
		return new Point(xCenter + (int) xS, yCenter - (int) yS);
	}

}
