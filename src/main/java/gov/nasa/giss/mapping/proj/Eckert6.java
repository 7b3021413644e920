/*
 * Maps between an equirectangular source grid and an Eckert VI screen layout.
 * calculateInverseArray inverts the projection pixel by pixel in closed form, filling invArray
 * with source indices for one quadrant and mirroring them. transformLL2XY goes forward and must
 * solve theta + sin(theta) = (1 + pi/2)*sin(lat) by Newton iteration. Both directions share rS,
 * TERM1 and TERM2, so a change to one formula must be mirrored in the other.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class Eckert6 extends AbstractProjection {
    
    private static final String PROJECTION_NAME = "Eckert VI";
    private static final boolean IS_AZIMUTHAL = false;
    
    private static final double TWO_PLUS_PI = 2.0 + Math.PI;
    private static final double TERM1 = Math.sqrt(TWO_PLUS_PI);
    private static final double ONE_OVER_TERM1 = 1.0 / TERM1;
    private static final double TERM2 = 2.0 * ONE_OVER_TERM1;
    private static final double TERM3 = 0.5 * TERM2 * TERM2;
    private static final double FIT_WIDTH = 2.0 * ONE_OVER_TERM1 * Math.PI;
    private static final double FIT_HEIGHT = ONE_OVER_TERM1 * Math.PI;
    
    private double scaleFactor = 1.0;  //Scale for the projection to make it smaller than the window.
    public static final double ASPECT_RATIO = FIT_WIDTH / FIT_HEIGHT;
    
    private double radius;		// maximum radius the projection can occupy on screen
    private double rS;
    private double oneOverR;
    private double oneOverRS;
    private double twoOverRS;

    
    
    public Eckert6(final int dw, final int dh) {
	this(dw, dh, 0, 0, 0d);
    }
    
    public Eckert6(final Integer dw, final Integer dh, final Integer xm, final Integer ym, final Double longitude) {
	this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue(), longitude.doubleValue());
    }

    public Eckert6(final int dw, final int dh, final int xm, final int ym, final double longitude) {
	init(dw, dh, xm, ym, longitude, 0d);
    	// Taking the minimum fits the whole outline into both dimensions. ASPECT_RATIO is 2, so
    	// the map is twice as wide as it is tall.
    	radius = Math.min(0.5*useHeight / FIT_HEIGHT, 0.5*useWidth / FIT_WIDTH);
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
    
    
    protected void calculateInverseArray() {
	clearInverseArray();
        
	for (int y = 0; y < 0.5*useHeight; y++) {
	    final int row = yCenter - y;
	    final int rowF = yCenter + y;
            // Inverts y = rS*TERM2*theta, which is the forward y = 2*rS*theta/TERM1.
            final double thetaRad = y * oneOverRS / TERM2;
            final double sinTheta = Math.sin(thetaRad);
            final double onePlusCosTheta = 1.0 + Math.cos(thetaRad);
            // TERM3 equals 2/(2+pi), so this solves the same equation as transformLL2XY: sin(phi)
            // = (theta + sin(theta)) / (1 + pi/2).
            final double phi = toDegrees(Math.asin((thetaRad + sinTheta) * TERM3));
	    // Written as a negated range test so that it also stops on NaN. Math.asin gives NaN once
	    // its argument passes 1, which happens on rows above the pole when width sets the radius.
	    if (!(phi <= 90.0 && phi >= -90.0))
		break;
	    final int yMap = (int) (srcYPixPerDeg * (90.0 - phi));
	    final int yMapF = (int) (srcYPixPerDeg * (90.0 + phi));
	    
            // Radians of longitude per pixel. It equals TERM1/(rS*(1+cos theta)) because 2/TERM2
            // is TERM1, which undoes the forward x formula.
            final double xFactor = twoOverRS / (TERM2 * onePlusCosTheta);

	    for (int x = 0; x < xCenter; x++) {
		// Columns are negated, so pixels right of center map to negative dlambda.
		double dlambda = -toDegrees(x * xFactor);
		if (dlambda > 180.0 || dlambda < -180.0)
		    break;
		final int col = xCenter + x;
		final int colF = xCenter - x;
		
		int xMap  = (int) (srcXPixPerDeg * (180.0 - copLon - dlambda));
		int xMapF = (int) (srcXPixPerDeg * (180.0 - copLon + dlambda));
		
		// Brings both mirrored source columns into [0, srcWidth).
		while (xMap >= srcWidth)
		    xMap -= srcWidth;
		while (xMapF >= srcWidth)
		    xMapF -= srcWidth;
		while (xMap < 0)
		    xMap += srcWidth;
		while (xMapF < 0)
		    xMapF += srcWidth;
		
		invArray[row*dstWidth + col]   = yMap*srcWidth + xMap;
	        invArray[row*dstWidth + colF] = yMap*srcWidth + xMapF;
	        invArray[rowF*dstWidth + col]  = yMapF*srcWidth + xMap;
	        invArray[rowF*dstWidth + colF] = yMapF*srcWidth + xMapF;
	    }
	}
	
        needsUpdate = false;
    }


    public Point transformLL2XY(double lon, double lat) {
        // phiFactor = (1 + pi/2) * sin(lat)
        final double phiFactor = 2.5707963267948966 * Math.sin(toRadians(lat));

        // Start with an initial guess for theta
	double thetaRad = toRadians(lat);
        
        // Iterate to find the correct theta:
        // theta + sin(theta) - phiFactor = 0;
        for (int i=0; i<25; i++) {
            final double sinTheta = Math.sin(thetaRad);
            final double cosTheta = Math.cos(thetaRad);
            // Newton step for f(theta) = theta + sin(theta) - phiFactor, whose derivative is 1 +
            // cos(theta).
            final double dthetaRad = -(thetaRad + sinTheta - phiFactor) / (1.0 + cosTheta);
	    thetaRad += dthetaRad;
	    // The loop stops once a step is below 1e-5 radians, or after 25 steps. At lat 0 or lat 90
	    // the starting guess already solves the equation, so the first step is 0 and the loop
	    // exits at once.
	    if (Math.abs(dthetaRad) < 1.0e-5)
                break;
        }
	
	double dlambda = lon - copLon;
	while (dlambda > 180.0)  dlambda -= 360.0;
	while (dlambda < -180.0)  dlambda += 360.0;
	    
        // The minus sign matches the negated dlambda in calculateInverseArray. Cast results
        // truncate toward zero.
        final double x = -rS * toRadians(dlambda) * (1.0 + Math.cos(thetaRad)) * ONE_OVER_TERM1;
        final double y = 2.0 * rS * thetaRad * ONE_OVER_TERM1;
	return new Point(xCenter + (int) x, yCenter - (int) y);
    }
    
}
