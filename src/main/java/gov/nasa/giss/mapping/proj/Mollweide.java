package gov.nasa.giss.mapping.proj;

import java.awt.Point;

/**
 * The Mollweide pseudocylindrical map projection.
 */
public class Mollweide extends AbstractProjection {

	private static final String	PROJECTION_NAME	= "Mollweide";
	private static final boolean IS_AZIMUTHAL	= false;
	private static final double	SQRT2			= Math.sqrt(2.0);
	private static final double	FIT_WIDTH		= 2.0 * SQRT2;
	private static final double	FIT_HEIGHT		= SQRT2;
	public static final double	ASPECT_RATIO	= FIT_WIDTH / FIT_HEIGHT;
	private double				scaleFactor		= 1.0;

	private double				radius, rS;
	private double				oneOverR, oneOverRS;



	public Mollweide(int dstWidth, int dstHeight) {
		this(dstWidth, dstHeight, 0, 0, 0.0);
	}

	public Mollweide(Integer dstWidth, Integer dstHeight, Integer xM, Integer yM, Double centralLon) {
		this(dstWidth.intValue(), dstHeight.intValue(), xM.intValue(), yM.intValue(), centralLon.doubleValue());
	}

	public Mollweide(int dstWidth, int dstHeight, int xM, int yM, double centralLon) {
		init(dstWidth, dstHeight, xM, yM, centralLon, 0.0);
		// Example: useWidth 800, useHeight 300 gives min(150/SQRT2, 400/(2*SQRT2)) ≈ min(106.07,
		// 141.42). The map is then about 300 px tall and 600 px wide.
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



	@Override
	protected void calculateInverseArray() {
		clearInverseArray();
		// Inverts yS = SQRT2 * rS * sin(theta), so sin(theta) = y * oneOverSqrt2RS.
		final double oneOverSqrt2RS = oneOverRS / SQRT2;
		// Calculations can be done along one quadrant, instead of for every point.
		for (int y = 0; y < 0.5 * useHeight; y++) {
			double theta = Math.asin(y * oneOverSqrt2RS);
			// Latitude from sin(phi) = (2*theta + sin(2*theta)) / PI, the same equation
			// transformLL2XY solves by iteration.
			double lat = toDegrees(Math.asin((2.0 * theta + Math.sin(2.0 * theta)) * 0.3183098861837907));	// 0.3183098861837907 = 1.0 / PI
			if (!(lat <= 90.0 && lat >= -90.0)) break;
			int y0 = yCenter - y;	// up
			int y0f = yCenter + y;	// down
			int srcY = (int) (srcYPixPerDeg * (90.0 - lat));
			int srcYf = (int) (srcYPixPerDeg * (90.0 + lat));
			// Degrees, not radians, of longitude per pixel, inverting xS = SQRT2 * rS * lambda *
			// cos(theta) / 90 with lambda in degrees. That is why dlambda below needs no
			// toDegrees.
			double xM = 90.0 * oneOverRS / (SQRT2 * Math.cos(theta));
			for (int x = 0; x < xCenter; x++) {
				double dlambda = -x * xM;	// Deviation from center point.
				if (dlambda > 180.0 || dlambda < -180.0) break;
				int x0 = xCenter + x;
				int x0f = xCenter - x;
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
		double phi = toRadians(lat);
		final double A = Math.PI * Math.sin(phi);
		double theta = toRadians(lat);	// initial theta = phi, then using Newton's iterative method to solve for theta in: 2*theta + sin(2*theta) = A
		// Newton's iterative method (at most 25 iterations), skipped at the poles, where theta = phi
		// already solves it and the derivative below is zero:
		for (int i = 0; i < 25 && Math.abs(lat) < 90.0; i++) {
			// Newton step -f/f' for f = 2*theta + sin(2*theta) - A and f' = 2 + 2*cos(2*theta),
			// with both halved.
			double dTheta = 0.5 * (A - 2.0 * theta - Math.sin(2.0 * theta)) / (1.0 + Math.cos(2.0 * theta));
			theta += dTheta;
			if (Math.abs(dTheta) < 1e-5) break;
		}
		// lambda:
		double lambda = lon - copLon;
		while (lambda > 180.0) lambda -= 360.0;
		while (lambda < -180.0) lambda += 360.0;
		// Screen (pixel) coordinates:
		double xS = -SQRT2 * rS * lambda * Math.cos(theta) / 90.0;
		double yS = SQRT2 * rS * Math.sin(theta);
		return new Point(xCenter + (int) xS, yCenter - (int) yS);
	}

}
