/*
 * Maps between longitude/latitude and screen pixels for an orthographic view of the globe, drawn
 * as a disc of radius rS centred on (copLon, copLat). calculateInverseArray fills invArray with a
 * source-pixel index for every pixel that lies inside both the margins and the disc.
 * transformLL2XY projects single points and returns null for those on the far hemisphere. Because
 * copLat generally breaks the north-south symmetry, each pixel is computed on its own rather than
 * mirrored.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

/**
 * Azimuthal orthographic projection centered on the center of projection (copLon, copLat).
 */
public class Orthographic extends AbstractProjection {

	private static final String	PROJECTION_NAME	= "Orthographic";
	private static final boolean IS_AZIMUTHAL	= true;
	private static final double	FIT_FACTOR		= 1.0;
	private double				scaleFactor		= 1.0;
	public static final double	ASPECT_RATIO	= 1.0;

	private double				radius, rS;
	private double				oneOverR, oneOverRS;
	private double				r2s2;														// Radius squared (to avoid further computations when recalculating pixel map).
	private double				rhoMax, rhoMax2;											// Equal to half the minor axis, and its square.



	public Orthographic(int dstWidth, int dstHeight) {
		this(dstWidth, dstHeight, 0, 0, 0.0, 45.0);
	}

	public Orthographic(Integer dstWidth, Integer dstHeight, Integer xM, Integer yM, Double centralLon, Double centralLat) {
		this(dstWidth.intValue(), dstHeight.intValue(), xM.intValue(), yM.intValue(), centralLon.doubleValue(), centralLat.doubleValue());
	}

	public Orthographic(int dstWidth, int dstHeight, int xM, int yM, double centralLon, double centralLat) {
		init(dstWidth, dstHeight, xM, yM, centralLon, centralLat);
		// With FIT_FACTOR 1 the radius is half the shorter side; for example, a 600 by 400 area
		// gives a radius of 200.
		radius = Math.min(0.5 * useHeight / FIT_FACTOR, 0.5 * useWidth / FIT_FACTOR);	// Fit the map while keeping the aspect ratio.
		oneOverR = 1.0 / radius;
		rS = radius * scaleFactor;
		oneOverRS = 1.0 / rS;
		r2s2 = rS * rS;
		rhoMax = 0.5 * Math.min(useHeight, useWidth);
		rhoMax2 = rhoMax * rhoMax;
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
		for (int row = yMargin; row < dstHeight - yMargin; row++) {
			double y = yCenter - row;
			double y2 = y * y;
			for (int col = xMargin; col < dstWidth - xMargin; col++) {
				double x = col - xCenter;
				double rho2 = (x * x) + y2;
				// Comparing squared distances against r2s2 avoids a square root for pixels outside
				// the disc, and those pixels keep their cleared value.
				if (rho2 > r2s2) continue;	// Outside the visible disc.
				double rho = Math.sqrt(rho2);
				double phi, lambda_greenwich;
				// c is the angular distance from the centre, with sinC = rho / rS; the case rho =
				// 0 is handled separately because y / rho would divide by zero.
				if (rho > 0) {
					double sinC = rho * oneOverRS;
					double cosC = Math.sqrt(1.0 - sinC * sinC);
					phi = Math.asin(cosC * sinCOPLat + y * sinC * cosCOPLat / rho);
					// atan2 returns the longitude offset from copLon in the range -PI..PI, and the
					// wrap below folds the resulting column into the source width.
					lambda_greenwich = Math.atan2(x * sinC, rho * cosCOPLat * cosC - y * sinCOPLat * sinC);
				} else {
					// At the center of projection.
					phi = toRadians(copLat);
					lambda_greenwich = 0;
				}
				int srcY = (int) (srcYPixPerDeg * (90.0 - toDegrees(phi)));
				int srcX = (int) (srcXPixPerDeg * (180 + toDegrees(lambda_greenwich) - copLon));
				while (srcX >= srcWidth) srcX -= srcWidth;
				while (srcX < 0) srcX += srcWidth;
				invArray[row * dstWidth + col] = srcY * srcWidth + srcX;
			}
		}
		needsUpdate = false;
	}


	@Override
	public Point transformLL2XY(final double lon, final double lat) {
		double lambda = toRadians(copLon - lon);
		double cosLambda = Math.cos(lambda);
		double cosPhi = Math.cos(toRadians(lat));
		double sinPhi = Math.sin(toRadians(lat));
		// For lat = copLat and lon = copLon, cosC = 1 and xS = yS = 0, which is the centre pixel;
		// callers must handle the null returned below.
		double cosC = sinCOPLat * sinPhi + cosCOPLat * cosPhi * cosLambda;
		if (cosC < 0) return null;	// Point is on the hemisphere facing away from the center of projection.
		double xS = rS * cosPhi * Math.sin(lambda);
		double yS = rS * (cosCOPLat * sinPhi - sinCOPLat * cosPhi * cosLambda);
		return new Point(xCenter + (int) xS, yCenter - (int) yS);
	}

}
