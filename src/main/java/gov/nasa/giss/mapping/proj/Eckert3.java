/*
 * Fills a lookup table that maps each screen pixel inside an Eckert III outline to a pixel of a
 * longitude/latitude source grid, and also projects single longitude/latitude points to the
 * screen. The constructor sets the scale rS, and both calculateInverseArray and transformLL2XY use
 * it, so the table is the exact undo of the forward formulas. Only one quadrant is computed, and
 * each result is mirrored into all four.
 */
package gov.nasa.giss.mapping.proj;

import java.awt.Point;

public class Eckert3 extends AbstractProjection {
    
    private static final String PROJECTION_NAME = "Eckert III";
    private static final boolean IS_AZIMUTHAL = false;
    
    private static final double TERM1 = 2.0 / Math.sqrt(22.4359750154485281621);
    private static final double ONE_OVER_TERM1 = 1.0 / TERM1;
    private static final double FIT_WIDTH = 2.0 * TERM1 * Math.PI;
    private static final double FIT_HEIGHT = TERM1 * Math.PI;
    public static final double ASPECT_RATIO = FIT_WIDTH / FIT_HEIGHT;
    
    private double radius;		// maximum radius the projection can occupy on screen
    private double scaleFactor = 1.0;  //Scale for the projection to make it smaller than the window.
    private double rS;
    private double oneOverR;
    private double oneOverRS;

    
    
    public Eckert3(final int dw, final int dh) {
	this(dw, dh, 0, 0, 0d);
    }
    
    public Eckert3(final Integer dw, final Integer dh, final Integer xm, final Integer ym, final Double longitude) {
	this(dw.intValue(), dh.intValue(), xm.intValue(), ym.intValue(), longitude.doubleValue());
    }

    public Eckert3(final int dw, final int dh, final int xm, final int ym, final double longitude) {
	init(dw, dh, xm, ym, longitude, 0d);
    	// The smaller fit keeps the map inside both dimensions. For example, with useWidth 800 and
    	// useHeight 300 the height gives 150/FIT_HEIGHT and the width gives 400/FIT_WIDTH, which
    	// is 200/FIT_HEIGHT because ASPECT_RATIO is 2. The height wins, so the map is 300 tall and
    	// 600 wide.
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
        
	for (int y = 0; y < 0.5*useHeight; y++) {
	    final int row = yCenter - y;
	    final int rowF = yCenter + y;
            // Inverts y = 2*rS*TERM1*phi. When height sets the radius, y near 0.5*useHeight gives
            // phi near pi/2.
            final double phiRad = y * oneOverRS * 0.5 * ONE_OVER_TERM1;
            final double phi = toDegrees(phiRad);
	    // Happens only when width sets the radius; rows beyond the pole stay as cleared.
	    if (phi > 90.0 || phi < -90.0)
		break;
	    final int yMap = (int) (srcYPixPerDeg * (90.0 - phi));
	    final int yMapF = (int) (srcYPixPerDeg * (90.0 + phi));
	    
            final double twoPhiOverPi = phiRad * 0.63661977236758138243;
            // Radians of longitude per pixel on this row, the inverse of the x formula in
            // transformLL2XY.
            final double xFactor = ONE_OVER_TERM1*oneOverRS / (1.0 + Math.sqrt(1.0 - twoPhiOverPi*twoPhiOverPi));

	    for (int x = 0; x < xCenter; x++) {
		double dlambda = -toDegrees(x * xFactor);
		// Columns beyond ±180 degrees lie outside the outline and stay cleared.
		if (dlambda > 180.0 || dlambda < -180.0)
		    break;
		final int col = xCenter + x;
		final int colF = xCenter - x;
		
		int xMap  = (int) (srcXPixPerDeg * (180.0 - copLon - dlambda));
		int xMapF = (int) (srcXPixPerDeg * (180.0 - copLon + dlambda));
		
		// Wraps into [0, srcWidth) so that an offset copLon reads across the seam of the source
		// grid.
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
	final double phiRad = toRadians(lat);
        final double twoPhiOverPi = phiRad * 0.63661977236758138243;
	double dlambda = lon - copLon;
	while (dlambda > 180.0)  dlambda -= 360.0;
	while (dlambda < -180.0)  dlambda += 360.0;

	// The leading minus sign matches the negated dlambda in calculateInverseArray.
	final double x = -rS * TERM1 * toRadians(dlambda) * (1.0 + Math.sqrt(1.0 - twoPhiOverPi*twoPhiOverPi));
	final double y = rS * TERM1 * 2.0 * phiRad;
	// Screen y grows downward, so the latitude offset is subtracted. The int casts truncate toward
	// zero.
	return new Point(xCenter + (int) x, yCenter - (int) y);
    }
}
