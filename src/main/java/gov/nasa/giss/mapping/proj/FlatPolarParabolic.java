/*
 * Builds the inverse pixel table for the flat-polar parabolic layout and projects single points
 * forward. Unlike the other projections, the auxiliary angle theta has a closed form in both
 * directions: forward it is asin(7*sin(lat)/TERM1), and inverse it is 3*asin(y/(rS*TERM3)).
 * calculateInverseArray limits its rows to the pole height, fills one quadrant of invArray with
 * source indices and mirrors it.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class FlatPolarParabolic extends AbstractProjection {
    
    private static final String PROJECTION_NAME = "M.T. Flat-Polar Parabolic";
    private static final boolean IS_AZIMUTHAL = false;
    
    private static final double TERM1 = 3.0 * Math.sqrt(6.0);
    private static final double TERM2 = Math.sqrt(6.0/7.0);
    private static final double ONE_OVER_TERM2 = 1.0 / TERM2;
    private static final double TERM3 = 9.0 / Math.sqrt(7.0);
    private static final double FIT_WIDTH = TERM2 * Math.PI;
    /**
     * Distance from the center to the pole per unit radius. At the pole theta equals
     * asin(7/TERM1), and the forward y is TERM3*sin(theta/3).
     */
    private static final double FIT_HEIGHT = Math.sin(Math.asin(7.0/TERM1) / 3.0) * 9.0 / Math.sqrt(7.0);
    public static final double ASPECT_RATIO = FIT_WIDTH / FIT_HEIGHT;
    
    private double scaleFactor = 1.0;  //Scale for the projection to make it smaller than the window.
    private double radius;		// maximum radius the projection can occupy on screen
    private double rS;
    private double oneOverR;
    private double oneOverRS;

    
    
    public FlatPolarParabolic(final int dw, final int dh) {
	this(dw, dh, 0, 0, 0d);
    }
    
    public FlatPolarParabolic(final Integer dw, final Integer dh, final Integer xm, final Integer ym, final Double longitude) {
	this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue(), longitude.doubleValue());
    }

    public FlatPolarParabolic(final int dw, final int dh, final int xm, final int ym, final double longitude) {
	init(dw, dh, xm, ym, longitude, 0d);
    	// The minimum of the two fits keeps the outline inside both the usable width and the
    	// usable height.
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
       
        // Row count up to the pole, rounded with +0.5. The cap at yCenter keeps row = yCenter - y
        // from dropping below 1.
        int maxY = (int) (0.5 + FIT_HEIGHT * radius);
        if (maxY > yCenter)
            maxY = yCenter;
        
	for (int y = 0; y < maxY; y++) {
	    final int row = yCenter - y;
	    final int rowF = yCenter + y;
	    // Inverts the forward y = rS*TERM3*sin(theta/3).
	    final double thetaRad = 3.0 * Math.asin(y * oneOverRS / TERM3);
	    final double sinTheta = Math.sin(thetaRad);
	    // Inverts theta = asin(7*sin(phi)/TERM1) to recover the latitude in degrees.
	    final double phi = toDegrees(Math.asin(sinTheta * TERM1 / 7.0));
	    if (phi > 90.0 || phi < -90.0)
		break;
	    final int yMap = (int) (srcYPixPerDeg * (90.0 - phi));
	    final int yMapF = (int) (srcYPixPerDeg * (90.0 + phi));
	    
	    // Radians of longitude per pixel on this row, the reciprocal of rS*TERM2*(2cos(2theta/3) -
	    // 1) taken from the forward x.
	    final double xFactor = oneOverRS * ONE_OVER_TERM2 / (2.0*Math.cos(2.0*thetaRad/3.0) - 1.0);
	    
	    for (int x = 0; x < xCenter; x++) {
		double dlambda = -toDegrees(x * xFactor);
		// Past ±180 degrees the pixel is outside the outline and stays cleared.
		if (dlambda > 180.0 || dlambda < -180.0)
		    break;
		final int col = xCenter + x;
		final int colF = xCenter - x;
		
		int xMap  = (int) (srcXPixPerDeg * (180.0 - copLon - dlambda));
		int xMapF = (int) (srcXPixPerDeg * (180.0 - copLon + dlambda));
		
		// Folds the shifted source columns back into [0, srcWidth).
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


    public Point transformLL2XY(double longitude, double latitude) {

	// Closed-form auxiliary angle; no iteration is needed here.
	final double thetaRad = Math.asin(7.0 * Math.sin(toRadians(latitude)) / TERM1);
	
	double dlambda = longitude - copLon;
	while (dlambda > 180.0)  dlambda -= 360.0;
	while (dlambda < -180.0)  dlambda += 360.0;
	
	// The minus sign matches the negated dlambda in the inverse loop.
	final double x = -rS * TERM2 * toRadians(dlambda) * (2.0*Math.cos(2.0*thetaRad/3.0) - 1.0);
	final double y = rS * TERM3 * Math.sin(thetaRad/3.0);
	// Screen y increases downward, hence yCenter - y. The casts truncate toward zero.
	return new Point(xCenter + (int) x, yCenter - (int) y);
    }
    
}
