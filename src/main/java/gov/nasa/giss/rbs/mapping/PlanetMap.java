/*
 * Renders a planet's equirectangular map image into one of eleven projections, with optional
 * day/night shading. Construction copies the given map, or draws a test pattern, and when shading
 * is on precomputes each column's longitude and each row's colatitude sine and cosine. setCenter,
 * setSubsolarPoint and setBaseImage only store state and set needsUpdate. getMap then repaints the
 * shaded map through redrawTerminator and drawDarkness, and hands it to a projection object that
 * it builds whenever the requested projection differs from the last one. transformXY2LL and
 * transformLL2XY forward to that same object, so getMap must already have been called with the
 * same projection id.
 */
package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.graphics.BlackFilter;
import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.Vector;

  /**
   * This class turns an equirectangular map image for a
   * planet into an output image in another projection.
   * Various output projections are supported.  The output
   * image is colored with the appropriate day/night
   * shading.
   */
public class PlanetMap extends Component
{
	/**
	 * Initial value of currentProjection; getMap returns null for it and for any id not listed
	 * below, because no output image size is defined for such ids.
	 */
	public static final int NOT_SELECTED  =  0;

	// Rectangular projections
	public static final int EQUIRECTANGULAR  =  1;

	// Azimuthal projections
	public static final int ORTHOGRAPHIC     = 11;
	public static final int STEREOGRAPHIC    = 12;
	public static final int AZIMEQUIDISTANT  = 13;
	public static final int AZIMEQUALAREA    = 14;

	// Pseudo-cylindric projections
	public static final int AITOFF           = 21;
	public static final int HAMMER           = 22;
	public static final int MOLLWEIDE        = 23;
	public static final int PARABOLIC        = 24;
	public static final int SINUSOIDAL       = 25;
	public static final int WINKELTRIPEL     = 26;



	/**
	 * Marks a cosDTheta or zenithAngle cache entry as not yet computed; real entries never reach
	 * it, as cosines lie in [-1, 1] and zenith angles in [0, 180] degrees.
	 */
	private static final double             UNKNOWN = 9999.0D;

	/**
	 * Defaults in degrees; the three- and four-argument constructors use the center defaults, and
	 * every initialized instance starts with the subsolar defaults.
	 */
	private static final double      DEFAULT_COP_LONG =   75.0D;
	private static final double       DEFAULT_COP_LAT =    0.0D;
	private static final double DEFAULT_SUBSOLAR_LONG =  -15.0D;
	private static final double  DEFAULT_SUBSOLAR_LAT =    5.0D;

	/**
	 * Flat fill for the shaded map while the base image is not yet fully loaded (see
	 * redrawTerminator).
	 */
	private static final Color    DEFAULT_DAYCOLOR    =   new Color( 14509585 );
	private static final Color    DEFAULT_BACKGROUND  =   new Color(        0 );




	/**
	 * Id that theProjection was built for; getMap compares it with the requested id to decide
	 * whether a new projection object and output image are needed.
	 */
	private int          currentProjection  = NOT_SELECTED;
	/**
	 * Holds an instance of the projection class matching currentProjection; every caller casts it
	 * by that id, so the two must change together.
	 */
	private Object       theProjection;
	
	/**
	 * When false, no dark image or zenith caches are built and the map is drawn with no night
	 * side.
	 */
	private boolean       hasDark           = false;
	private boolean       isInitialized     = false;
	/**
	 * Set by any change to the base image, center or subsolar point; getMap repaints the shaded
	 * map while it is set.
	 */
	private boolean       needsUpdate       = true;

	/**
	 * baseImage is the map at bigWidth by bigHeight, darkImage a filtered copy of it, shadedImage
	 * the base with night areas pasted from darkImage, and outputImage the projected result that
	 * getMap returns.
	 */
	private Image         baseImage;
	private Image         darkImage;
	private Image         shadedImage;
	private Image         outputImage;
	private Graphics      shadedImageGfx;

	private int           bigWidth          =    0;   // Width of the big images
	private int           bigHeight         =    0;   // Height of the big images
	private int           smallWidth        =    0;   // Width of the small images

	private Color         backgroundColor;

	/**
	 * Scale between map pixels and degrees; for bigWidth 720, pixPerDeg is 2, pix180 is 360,
	 * pix360 is 720 and pix540 is 1080.
	 */
	private double        pixPerDeg;
	private double        degPerPix;
	private int           pix180;
	private int           pix360;
	private int           pix540;
	private double[]      mapLong;                 // longitude at each column in map
	private double[]      mapLat;                  // latitude  at each row    in map
	/**
	 * Cosine and sine of each row's colatitude (90 minus mapLat), precomputed for the zenith-angle
	 * formula in drawDarkness.
	 */
	private double[]      cosMapColat;
	private double[]      sinMapColat;

	private double        copLong;                 // longitude of map center of projection
	private double        copLat;                  // latitude  of map center of projection
	private double        cosCOPLat;
	private double        sinCOPLat;

	/**
	 * Sun zenith angle in degrees per map pixel, and cosine of the longitude difference per
	 * column; both are filled lazily by drawDarkness and reset to UNKNOWN on each redraw, so
	 * corners shared by neighboring blocks are computed only once.
	 */
	private double[][]    zenithAngle;
	private double[]      cosDTheta;               // cos( difference in longitude between planet/subsolar point and planet/map point )
	private double        subsolarLong;            // Longitude of sun's direction from planet
	private double        subsolarLat;             // Latitude of sun's direction from planet
	private double        cosSubsolarColat;        // Cosine of the colatitude of sun's direction from planet
	private double        sinSubsolarColat;        // Sine

	/**
	 * Off-screen frame used to create images and as image observer; initialize calls addNotify on
	 * it first, because AWT's createImage returns null for a component that is not displayable.
	 */
	private Frame         theListener = new Frame();



	/**
	 * Builds no images or caches; only the other constructors call initialize.
	 */
	public PlanetMap()
	{
	}
	


	public PlanetMap( 
		final Image anImage,
		final int width,
		final boolean makeDark )
	{ 
		// The azimuthal output width defaults to half the map width, e.g. 360 for a 720-pixel map.
		initialize( anImage, width, (int) (0.5D*width), DEFAULT_COP_LONG, DEFAULT_COP_LAT, makeDark );
	}



	public PlanetMap(
		final Image anImage,
		final int aWidth,
		final int bWidth,
		final boolean makeDark )
	{ 
		initialize( anImage, aWidth, bWidth, DEFAULT_COP_LONG, DEFAULT_COP_LAT, makeDark );
	}



	public PlanetMap(
		final Image anImage,
		final int aWidth,
		final int bWidth,
		final double aLong,
		final double aLat,
		final boolean makeDark )
	{
		initialize( anImage, aWidth, bWidth, aLong, aLat, makeDark );
	}



	private void initialize(
		final Image anImage,
		final int aWidth,
		final int bWidth,
		final double aLong,
		final double aLat,
		final boolean makeDark )
	{
		// Guard so repeated calls cannot reallocate images or caches.
		if ( isInitialized )  return;

		bigWidth   = aWidth;
		// The map is equirectangular, so its height is half its width, e.g. 720 by 360.
		bigHeight  = (int) (0.5D*bigWidth );
		smallWidth = bWidth;
		copLong    = aLong;
		copLat     = aLat;
		hasDark    = makeDark;

		theListener.addNotify();

		if ( anImage != null )
		{
			// The caller's image is scaled into a fresh bigWidth by bigHeight image, so the input
			// may be any size.
			baseImage = theListener.createImage( bigWidth, bigHeight );
			setBaseImage( anImage );
		}
		else
		{
			// Without an input image, a synthetic 720 by 360 pattern becomes the base image.
			makeDefaultImage();
		}

		if ( hasDark )
		{
			pixPerDeg   = bigWidth / 360.0D;
			degPerPix   = 1.0D / pixPerDeg;
			pix180      = (int) (180.0D*pixPerDeg);
			pix360      = (int) (360.0D*pixPerDeg);
			pix540      = (int) (540.0D*pixPerDeg);
			zenithAngle = new double[bigWidth][bigHeight];
			cosDTheta   = new double[bigWidth];
			mapLong     = new double[bigWidth];
			mapLat      = new double[bigHeight];
			cosMapColat = new double[bigHeight];
			sinMapColat = new double[bigHeight];
			// Column i holds longitude i/pixPerDeg degrees, starting at 0 on the left;
			// drawDarkness mirrors these columns when it pastes the dark image.
			for ( int i = 0; i < pix360; i++ )
				mapLong[ i ] = i / pixPerDeg;
			double mapColat;
			for ( int j = 0; j < pix180; j++ )
			{
				// Row j is colatitude j/pixPerDeg, so row 0 is latitude 90.
				mapColat     = j / pixPerDeg;
				mapLat[ j ]  = 90.0D - mapColat;
				cosMapColat[ j ] = Math.cos( mapColat * Constants.RAD_PER_DEG );
				sinMapColat[ j ] = Math.sin( mapColat * Constants.RAD_PER_DEG );
			}
		}
		// theProjection is still null here, but currentProjection is NOT_SELECTED, so setCenter
		// only stores the center and its trigonometry.
		setCenter( aLong, aLat );

		setSubsolarPoint( DEFAULT_SUBSOLAR_LONG, DEFAULT_SUBSOLAR_LAT );

		setBackgroundColor( DEFAULT_BACKGROUND );

		shadedImage         = theListener.createImage( bigWidth, bigHeight );
		shadedImageGfx      = shadedImage.getGraphics();
		if ( hasDark )
		{
			// The dark image is built only here, from the base image through BlackFilter;
			// drawDarkness copies rectangles of it over night areas.
			ImageFilter filter  = new BlackFilter( 50 );
			ImageProducer producer = new FilteredImageSource( baseImage.getSource(), filter );
			darkImage           = theListener.createImage( producer );
		}

		isInitialized = true;
	}



	/**
	 * Scales the given image onto baseImage and flags a repaint; baseImage must already exist, so
	 * this works only after initialize.
	 */
	public void setBaseImage( Image anImage )
	{
		Graphics g = baseImage.getGraphics();
		g.drawImage( anImage, 0, 0, bigWidth, bigHeight, theListener );
		g.dispose();
		needsUpdate = true;
	}



	/**
	 * Draws a 720 by 360 pattern of 180-pixel colored squares with thin bands along the top and
	 * bottom edges, and makes it the base image without scaling it to bigWidth.
	 */
	private void makeDefaultImage()
	{
		Image dataImage = theListener.createImage( 720, 360 );
		Graphics gfx = dataImage.getGraphics();

		gfx.setColor( new Color( 255, 255, 255 ) );

		gfx.fillRect( 0, 0, 720, 360 );

		gfx.setColor( new Color( 255,   0,   0 ) );   // Red

		gfx.fillRect( 180,   0, 180, 180 );
		gfx.fillRect(   0, 180, 180, 180 );

		gfx.setColor( new Color( 255, 255,   0 ) );   // Yellow

		gfx.fillRect( 360, 180, 180, 180 );
		gfx.fillRect( 540,   0, 180, 180 );

		gfx.setColor( new Color(   0, 255,   0 ) );   // Green

		gfx.fillRect(   0,   0, 720,   5 );

		gfx.setColor( new Color(   0,   0, 255 ) );   // Blue

		gfx.fillRect(   0, 355, 720,   5 );
		gfx.dispose();

		baseImage = dataImage;
	}



	/**
	 * Centers on the equator at the given longitude.
	 */
	public void setCenter( final double aLong )
	{
		setCenter( aLong, 0.0D );
	}



	/**
	 * Stores the center with its sine and cosine, then passes it to the current projection object
	 * if there is one, so the next getMap redraws with the new center.
	 */
	public void setCenter(
		final double aLong,
		final double aLat )
	{
		copLong  = aLong;
		copLat   = aLat;
		cosCOPLat = Math.cos( copLat * Constants.RAD_PER_DEG );
		sinCOPLat = Math.sin( copLat * Constants.RAD_PER_DEG );

		try {
			switch ( currentProjection )
			{
				// Equirectangular and the pseudo-cylindric projections take only a longitude, so
				// the latitude is dropped for them.
				case EQUIRECTANGULAR:
					((Equirectangular) theProjection).setCenter( aLong );
					break;
				case ORTHOGRAPHIC:
					((Orthographic) theProjection).setCenter( aLong, aLat );
					break;
				case STEREOGRAPHIC:
					((Stereographic) theProjection).setCenter( aLong, aLat );
					break;
				case AZIMEQUIDISTANT:
					((AzimEquidistant) theProjection).setCenter( aLong, aLat );
					break;
				case AZIMEQUALAREA:
					((AzimEqualarea) theProjection).setCenter( aLong, aLat );
					break;
				case AITOFF:
					((Aitoff) theProjection).setCenter( aLong );
					break;
				case HAMMER:
					((Hammer) theProjection).setCenter( aLong );
					break;
				case MOLLWEIDE:
					((Mollweide) theProjection).setCenter( aLong );
					break;
				case PARABOLIC:
					((Parabolic) theProjection).setCenter( aLong );
					break;
				case SINUSOIDAL:
					((Sinusoidal) theProjection).setCenter( aLong );
					break;
				case WINKELTRIPEL:
					((WinkelTripel) theProjection).setCenter( aLong );
					break;
			}
		} catch ( Exception e )
		{
			// Any exception from the projection call, such as a failed cast, is only printed; the
			// center fields set above are kept either way.
			System.out.println( "setCenter error\n\n\n" );
		}

		needsUpdate = true;
	}



	/**
	 * Stores the sun's direction as a colatitude, e.g. latitude 5 gives colatitude 85, whose
	 * cosine and sine the zenith formula needs; shading is recomputed on the next getMap.
	 */
	public void setSubsolarPoint(
		final double aLong,
		final double aLat )
	{
		subsolarLong = aLong;
		subsolarLat  = aLat;
		cosSubsolarColat = Math.cos( (90.0D-subsolarLat) * Constants.RAD_PER_DEG );
		sinSubsolarColat = Math.sin( (90.0D-subsolarLat) * Constants.RAD_PER_DEG );

		needsUpdate = true;
	}



	/**
	 * Read only when getMap builds a new projection object; a projection already in use keeps its
	 * earlier color.
	 */
	public void setBackgroundColor( Color aColor )
	{
		backgroundColor = aColor;
	}



	/**
	 * Repaints only what changed: the shading when needsUpdate is set, and the output when the
	 * shading or the projection changed; otherwise it returns the same image untouched. Example:
	 * after setSubsolarPoint with an unchanged projection, the terminator is redrawn and the
	 * existing projection object redraws into the existing outputImage.
	 */
	public Image getMap( final int whichProjection )
	{
				// 'mapRefreshed' means whether the output image needs to be redrawn
		boolean mapRefreshed = false;

				// 'projectionChanged' is true if this method is called for a new
				// or different projection.
		boolean projectionChanged = false;
		
		if ( needsUpdate )
		{
			redrawTerminator();
			mapRefreshed = true;
		}

		// A new projection id, or the first call, allocates the output image: full map size for
		// the rectangular and pseudo-cylindric projections, a smallWidth square for the azimuthal
		// ones; an unknown id returns null and leaves currentProjection unchanged.
		if ( whichProjection != currentProjection
		||   outputImage == null )
		{
					// Assign space for new output image
			if ( whichProjection == EQUIRECTANGULAR
			||   whichProjection == AITOFF
			||   whichProjection == HAMMER
			||   whichProjection == MOLLWEIDE
			||   whichProjection == PARABOLIC
			||   whichProjection == SINUSOIDAL
			||   whichProjection == WINKELTRIPEL )
				{outputImage = theListener.createImage( bigWidth, bigHeight );}
			else
			if ( whichProjection == ORTHOGRAPHIC
			||   whichProjection == STEREOGRAPHIC
			||   whichProjection == AZIMEQUALAREA
			||   whichProjection == AZIMEQUIDISTANT )
				{outputImage = theListener.createImage( smallWidth, smallWidth );}
			else
				return null;
				
			currentProjection = whichProjection;
			projectionChanged = true;
			mapRefreshed      = true;
		}

		if ( mapRefreshed )
		{
			// Drawing through g writes into outputImage itself, which is why later calls can
			// return the same image object.
			Graphics g = outputImage.getGraphics();
			switch ( whichProjection )
			{
				case EQUIRECTANGULAR:
					// A new projection object takes the current center, so a center set earlier
					// still applies after switching projections.
					if ( projectionChanged )
						{theProjection = new Equirectangular( bigWidth, copLong );}
					((Equirectangular) theProjection).drawMap( shadedImage, g );
					break;

				case ORTHOGRAPHIC:
					if ( projectionChanged )
						{theProjection = new Orthographic( bigWidth, smallWidth, smallWidth, copLong, copLat, backgroundColor );}
					((Orthographic) theProjection).drawMap( shadedImage, g );
					break;

				case STEREOGRAPHIC:
					if ( projectionChanged )
						{theProjection = new Stereographic( bigWidth, smallWidth, smallWidth, copLong, copLat, backgroundColor );}
					((Stereographic) theProjection).drawMap( shadedImage, g );
					break;

				case AZIMEQUIDISTANT:
					if ( projectionChanged )
						{theProjection = new AzimEquidistant( bigWidth, smallWidth, smallWidth, copLong, copLat, backgroundColor );}
					((AzimEquidistant) theProjection).drawMap( shadedImage, g );
					break;

				case AZIMEQUALAREA:
					if ( projectionChanged )
						{theProjection = new AzimEqualarea( bigWidth, smallWidth, smallWidth, copLong, copLat, backgroundColor );}
					((AzimEqualarea) theProjection).drawMap( shadedImage, g );
					break;

				case AITOFF:
					// The pseudo-cylindric projections get bigWidth as both input and output
					// width, so their output matches the map size.
					if ( projectionChanged )
						{theProjection = new Aitoff( bigWidth, bigWidth, bigHeight, copLong, backgroundColor );}
					((Aitoff) theProjection).drawMap( shadedImage, g );
					break;

				case HAMMER:
					if ( projectionChanged )
						{theProjection = new Hammer( bigWidth, bigWidth, bigHeight, copLong, backgroundColor );}
					((Hammer) theProjection).drawMap( shadedImage, g );
					break;

				case MOLLWEIDE:
					if ( projectionChanged )
						{theProjection = new Mollweide( bigWidth, bigWidth, bigHeight, copLong, backgroundColor );}
					((Mollweide) theProjection).drawMap( shadedImage, g );
					break;

				case PARABOLIC:
					if ( projectionChanged )
						{theProjection = new Parabolic( bigWidth, bigWidth, bigHeight, copLong, backgroundColor );}
					((Parabolic) theProjection).drawMap( shadedImage, g );
					break;

				case SINUSOIDAL:
					if ( projectionChanged )
						{theProjection = new Sinusoidal( bigWidth, bigWidth, bigHeight, copLong, backgroundColor );}
					((Sinusoidal) theProjection).drawMap( shadedImage, g );
					break;

				case WINKELTRIPEL:
					if ( projectionChanged )
						{theProjection = new WinkelTripel( bigWidth, bigWidth, bigHeight, copLong, backgroundColor );}
					((WinkelTripel) theProjection).drawMap( shadedImage, g );
					break;
			}
			g.dispose();
		}

		return outputImage;
	}



	/**
	 * Rebuilds shadedImage by drawing the plain base image, then refining night areas with
	 * drawDarkness in square blocks of 60 degrees of map, e.g. 120 pixels for a 720-pixel map.
	 */
	private void redrawTerminator()
	{
		int darkSkip = (int) (60.0D*pixPerDeg);
		
		// prepareImage is true only once the base image is fully loaded; until then a flat day
		// color is drawn instead.
		if ( prepareImage(baseImage, theListener) )
			{shadedImageGfx.drawImage( baseImage, 0, 0, theListener );}
		else
		{
			shadedImageGfx.setColor( DEFAULT_DAYCOLOR );
			shadedImageGfx.fillRect(0, 0, bigWidth, bigHeight);
		}
		
		// Without shading, this returns before clearing needsUpdate, so each getMap call repaints
		// the base image.
		if ( !hasDark )  return;

		// Clearing the caches makes every corner use the current subsolar point.
		for ( int i = 0; i < bigWidth; i++ )
		{
			cosDTheta[ i ] = UNKNOWN;
			for ( int j = 0; j < bigHeight; j++ )
				zenithAngle[i][j] = UNKNOWN;
		}
		// Blocks in the last row or column may extend past the map; drawDarkness clamps them.
		for ( int j = 0; j < bigHeight; j=j+darkSkip )
			for ( int i = 0; i < bigWidth; i=i+darkSkip )
				drawDarkness( i, i+darkSkip, j, j+darkSkip );

		needsUpdate = false;
	}



	/**
	 * Tests the sun's zenith angle at a rectangle's four corner pixels. It pastes the dark image
	 * if all four are past 90 degrees, leaves the rectangle lit if none are, and otherwise halves
	 * the longer side and recurses. A 1 by 1 rectangle has four identical corners, so the
	 * recursion ends there.
	 */
	private void drawDarkness(
		int left,
		int right,
		int top,
		int bottom )
	{
		if ( !hasDark )  return;

		// Coordinates are clamped to columns 0..pix360 and rows 0..pix180, and empty rectangles
		// are skipped.
		if ( left < 0 )     {left = 0;}
		if ( left > pix360) {left = pix360;}
		if ( right < 0 )     {right = 0;}
		if ( right > pix360) {right = pix360;}
		if ( top < 0 )    {top = 0;}
		if ( top > pix180) {top = pix180;}
		if ( bottom < 0 )    {bottom = 0;}
		if ( bottom > pix180) {bottom = pix180;}
		int width  = right  - left;
		if ( width < 1 ) {return;}
		int height = bottom - top;
		if ( height < 1 ) {return;}

		int darkness = 0;
		int ix;
		int jx;
		double cosZenithAngle;

		// right and bottom are exclusive, so the corner pixels use right - 1 and bottom - 1.
		for ( int k=0; k<4; k++ )
		{
			if ( k == 0 )     {ix = left;  jx = top;}
			else if ( k == 1) {ix = right - 1; jx = top;}
			else if ( k == 2) {ix = left;  jx = bottom - 1;}
			else             {ix = right - 1; jx = bottom - 1;}

			if ( zenithAngle[ix][jx] == UNKNOWN )
			{
				if ( cosDTheta[ix] == UNKNOWN )
					{cosDTheta[ix] = Math.cos((subsolarLong - mapLong[ix]) * Constants.RAD_PER_DEG );}
				// Spherical law of cosines. Example: a sun at latitude 0, longitude 0 and a pixel
				// at latitude 0, longitude 120 give cos z = -0.5, so z is 120 and the pixel is on
				// the night side.
				cosZenithAngle = cosSubsolarColat * cosMapColat[jx]
											 + sinSubsolarColat * sinMapColat[jx] * cosDTheta[ix];
				zenithAngle[ix][jx] = Math.acos( cosZenithAngle ) * Constants.DEG_PER_RAD;
			}
			// Each corner votes +1 for night (zenith above 90 degrees) and -1 for day, so 4 means
			// all four corners are night and -4 means all four are day.
			if ( zenithAngle[ix][jx] > 90.0D )
				{darkness++;}
			else
				{darkness--;}
		}

		if (darkness == 4)
		{
			// The pasted region is mirrored: column L goes to pix180 - L below 180 degrees and to
			// pix540 - L beyond it. For example, with bigWidth 720 the block 0..120 is pasted into
			// columns 240..360.
			if ( left < pix180 )
				{shadedImageGfx.drawImage( darkImage,
											   pix180 - right, top, pix180 - left, bottom,
											   pix180 - right, top, pix180 - left, bottom, this );}
			else
				{shadedImageGfx.drawImage( darkImage,
											   pix540 - right, top, pix540 - left, bottom,
											   pix540 - right, top, pix540 - left, bottom, this );}
		}
		else if ( darkness > -4 )
		{
			// Mixed corners: the longer side is halved, e.g. a 120 by 120 block splits into two
			// 60-wide halves, so the boundary is traced down to single pixels while blocks whose
			// corners agree are painted or skipped whole.
			if (width < height)
			{
				int vertAve = (top + bottom)/2;
				drawDarkness(left, right, top, vertAve);
				drawDarkness(left, right, vertAve, bottom);
			}
			else
			{
				int horizAve = (left + right)/2;
				drawDarkness(left, horizAve, top, bottom);
				drawDarkness(horizAve, right, top, bottom);
			}
		}
	}



	/**
	 * Maps a pixel of the output image through the projection object chosen by the given id. The
	 * id must match the one last passed to getMap, since theProjection is cast to that class and
	 * is null before the first getMap. Returns null for an unknown id.
	 */
	public Vector transformXY2LL( 
		final int whichProjection,
		final int x,
		final int y )
	{
		if ( whichProjection == EQUIRECTANGULAR )
			 {return ( (Equirectangular) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == AITOFF )
			 {return ( (Aitoff) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == HAMMER )
			 {return ( (Hammer) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == MOLLWEIDE )
			 {return ( (Mollweide) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == PARABOLIC )
			 {return ( (Parabolic) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == SINUSOIDAL )
			 {return ( (Sinusoidal) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == WINKELTRIPEL )
			 {return ( (WinkelTripel) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == ORTHOGRAPHIC )
			 {return ( (Orthographic) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == STEREOGRAPHIC )
			 {return ( (Stereographic) theProjection).transformXY2LL( x , y );}
		else if ( whichProjection == AZIMEQUIDISTANT )
			 {return ( (AzimEquidistant) theProjection).transformXY2LL( x, y );}
		else if ( whichProjection == AZIMEQUALAREA )
			 {return ( (AzimEqualarea) theProjection).transformXY2LL( x, y );}
		else
			return null;
	}



	/**
	 * Same dispatch as transformXY2LL, mapping a longitude and latitude to output coordinates
	 * through the current projection object.
	 */
	public Vector transformLL2XY( 
		final int whichProjection,
		final double aLong,
		final double aLat )
	{
		if ( whichProjection == EQUIRECTANGULAR )
			 {return ( (Equirectangular) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == AITOFF )
			 {return ( (Aitoff) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == HAMMER )
			 {return ( (Hammer) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == MOLLWEIDE )
			 {return ( (Mollweide) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == PARABOLIC )
			 {return ( (Parabolic) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == SINUSOIDAL )
			 {return ( (Sinusoidal) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == WINKELTRIPEL )
			 {return ( (WinkelTripel) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == ORTHOGRAPHIC )
			 {return ( (Orthographic) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == STEREOGRAPHIC )
			 {return ( (Stereographic) theProjection).transformLL2XY( aLong , aLat );}
		else if ( whichProjection == AZIMEQUIDISTANT )
			 {return ( (AzimEquidistant) theProjection).transformLL2XY( aLong, aLat );}
		else if ( whichProjection == AZIMEQUALAREA )
			 {return ( (AzimEqualarea) theProjection).transformLL2XY( aLong, aLat );}
		else
			return null;
	}



}  // class PlanetMap
