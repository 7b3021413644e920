/*
 * Maps between an equirectangular source grid and the flat-polar quartic layout. The constructor
 * scales to the usable area. calculateInverseArray solves for theta and latitude in closed form on
 * each row and fills invArray with mirrored source indices. transformLL2XY finds theta from
 * latitude with up to 25 Newton steps. Both sides share rS, TERM1 and TERM2, so their formulas
 * must stay inverses of each other.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class FlatPolarQuartic extends AbstractProjection {
    
    private static final String PROJECTION_NAME = "M.T. Flat-Polar Quartic";
    private static final boolean IS_AZIMUTHAL = false;
    
    private static final double TWO_PLUS_SQRT2 = 2.0 + Math.sqrt(2.0);
    private static final double TERM1 = 2.0 * Math.sqrt(3.0/TWO_PLUS_SQRT2);
    private static final double ONE_OVER_TERM1 = 1.0 / TERM1;
    private static final double TERM2 = Math.sqrt(6.0 + 3.0*Math.sqrt(2.0));
    private static final double ONE_OVER_TERM2 = 1.0 / TERM2;
    private static final double FIT_WIDTH = 0.5 * TERM1 * Math.PI;
    /**
     * Equals TERM1*sin(pi/4), the forward y per unit radius at the pole, where theta is pi/2.
     */
    private static final double FIT_HEIGHT = TERM1 * Math.sqrt(0.5);
    public static final double ASPECT_RATIO = FIT_WIDTH / FIT_HEIGHT;
    
    private double scaleFactor = 1.0;  //Scale for the projection to make it smaller than the window.
    private double radius;		// maximum radius the projection can occupy on screen
    private double rS;
    private double oneOverR;
    private double oneOverRS;

    
    
    public FlatPolarQuartic(final int dw, final int dh) {
	this(dw, dh, 0, 0, 0d);
    }
    
    public FlatPolarQuartic(final Integer dw, final Integer dh, final Integer xm, final Integer ym, final Double longitude) {
	this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue(), longitude.doubleValue());
    }

    public FlatPolarQuartic(final int dw, final int dh, final int xm, final int ym, final double longitude) {
	init(dw, dh, xm, ym, longitude, 0d);
    	// ASPECT_RATIO works out to pi/sqrt(2), about 2.22. The minimum picks whichever dimension
    	// is tighter.
    	radius = Math.min(0.5*useHeight / FIT_HEIGHT, 0.5*useWidth / FIT_WIDTH);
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
    
    
    protected void calculateInverseArray() {
	clearInverseArray();
       
        // Rows up to the pole, rounded, and capped at yCenter so that row = yCenter - y stays at 1
        // or more.
        int maxY = (int) (0.5 + FIT_HEIGHT * radius);
        if (maxY > yCenter)
            maxY = yCenter;
        
	for (int y = 0; y < maxY; y++) {
	    final int row = yCenter - y;
	    final int rowF = yCenter + y;
	    // Inverts the forward y = rS*TERM1*sin(theta/2).
	    final double thetaRad = 2.0 * Math.asin(y * oneOverRS * ONE_OVER_TERM1);
	    // Recovers latitude from sin(phi) = (sin(theta) + sin(theta/2)) / ((2+sqrt 2)/2). At theta
	    // = pi/2 the argument is 1 and phi is 90.
	    final double phi = toDegrees(Math.asin(2.0*(Math.sin(thetaRad) + Math.sin(0.5*thetaRad)) / TWO_PLUS_SQRT2));
	    // The comparison includes the bounds, so a row whose latitude reaches ±90 ends the loop.
	    // The other projections in this package use strict comparisons here.
	    if (phi >= 90.0 || phi <= -90.0)
		break;
	    final int yMap = (int) (srcYPixPerDeg * (90.0 - phi));
	    final int yMapF = (int) (srcYPixPerDeg * (90.0 + phi));
	    
	    // Converted to degrees here, so the column loop below multiplies by x without calling
	    // toDegrees again.
	    final double xFactor = toDegrees(oneOverRS * TERM2 / (1.0 + 2.0*Math.cos(thetaRad)/Math.cos(0.5*thetaRad)));
	    
	    for (int x = 0; x < xCenter; x++) {
		double dlambda = -x * xFactor;
		// Outside ±180 degrees the pixel lies beyond the outline and keeps its cleared value.
		if (dlambda > 180.0 || dlambda < -180.0)
		    break;
		final int col = xCenter + x;
		final int colF = xCenter - x;
		
		int xMap  = (int) (srcXPixPerDeg * (180.0 - copLon - dlambda));
		int xMapF = (int) (srcXPixPerDeg * (180.0 - copLon + dlambda));
		
		// Folds both mirrored source columns into [0, srcWidth).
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
        // phiTerm = 0.5*(2+sqrt(2)) * sin(lat)
        final double phiTerm = 0.5 * TWO_PLUS_SQRT2 * Math.sin(toRadians(lat));

        // Start with an initial guess for theta:
	double thetaRad = toRadians(lat);
        
        // Iterate to find the correct theta:
        // sin(0.5*theta) + sin(theta) - phiTerm = 0.
        for (int i=0; i<25; i++) {
            // Newton step for f(theta) = sin(theta/2) + sin(theta) - phiTerm, with derivative
            // 0.5*cos(theta/2) + cos(theta).
            final double dthetaRad = -(Math.sin(0.5*thetaRad) + Math.sin(thetaRad) - phiTerm) / (0.5*Math.cos(0.5*thetaRad) + Math.cos(thetaRad));
	    thetaRad += dthetaRad;
	    // Stops when a step is below 1e-5 radians. For lat 90 the starting guess pi/2 gives
	    // sin(pi/4) + 1, which equals phiTerm, so the first step is 0.
	    if (Math.abs(dthetaRad) < 1.0e-5)
                break;
        }
	
	double dlambda = lon - copLon;
	while (dlambda > 180.0)  dlambda -= 360.0;
	while (dlambda < -180.0)  dlambda += 360.0;
	    
        // The minus sign matches the negated dlambda in the inverse loop. The width factor shrinks
        // toward the poles through cos(theta)/cos(theta/2).
        final double x = -rS * toRadians(dlambda) * (1.0 + 2.0*Math.cos(thetaRad)/Math.cos(0.5*thetaRad)) * ONE_OVER_TERM2;
	final double y = rS * TERM1 * Math.sin(0.5*thetaRad);
	// Screen y grows downward, so the y offset is subtracted from yCenter. The casts truncate
	// toward zero.
	return new Point(xCenter + (int) x, yCenter - (int) y);
    }
    
}
