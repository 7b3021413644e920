package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

  /**
   * This class transforms an equirectangular map image into
   * one of the output projections supported by class 'PlanetMap'.
   * There are no day/night shading effects here
   * (but see class 'PlanetMap').  The input image and the
   * output image do not have to be the same size.
   */
abstract class Projection extends Component
{
	protected static final double         UNKNOWN           = 9999.0D;
	protected static final double      DEFAULT_COP_LONG     =    0.0D;
	protected static final double       DEFAULT_COP_LAT     =   45.0D;

	protected static final Color    DEFAULT_BACKGROUND  =   new Color(        0 );

	protected static final double   ONE_OVER_PI = (1.0D/Math.PI);



	protected boolean         isInitialized = false;
	protected boolean         needsUpdate   = true;
	
	protected int             iWidth        =   0;  // # of columns in map image
	protected int             iHeight       =   0;  // # of rows in map image
	protected double          iPixPerDeg    = 0.0D; // = iWidth/360 deg
	protected double          iDegPerPix    = 0.0D; // = 360deg/iWidth
	
	protected int             oWidth        =   0;  // # of columns in output map image
	protected int             oHeight       =   0;  // # of rows in output map image
	protected int             oCenterX      =   0;
	protected int             oCenterY      =   0;
	protected int             halfWidth     =   0;
	protected double          diameter      = 0.0D;
	protected double          radius        = 0.0D;
	protected double          radius2       = 0.0D;
	protected double          oneOverR      = 1e7D;
	
	protected int[]           inverseArray;  // For each pixel in small image (oWidth,oHeight), the corresponding pixel number in big map
	
	protected Color           backgroundColor;

	protected double          copLong;                 // longitude of map center of projection
	protected double          copLat;                  // latitude  of map center of projection
	protected double          cosCOPLat;
	protected double          sinCOPLat;



	public Projection()
	{
	}



	protected void initialize(
		final String name,
		final int iWidth,
		final int oWidth,
		final int oHeight,
		final double aLong,
		final double aLat,
		final Color aColor,
		final boolean needsinverseArray )
	{
		this.iWidth        = iWidth;
		this.iHeight       = (int) (0.5D*this.iWidth );
		this.iPixPerDeg    = this.iWidth / 360.0D;
		this.iDegPerPix    = 1.0D / this.iPixPerDeg;
		this.oWidth        = oWidth;
		this.oHeight       = oHeight;
		// The short cast keeps this correct only while half the size is at most 32767.
		this.oCenterX      = (short) (0.5D*this.oWidth );
		this.oCenterY      = (short) (0.5D*this.oHeight );

		// Only projections that ask for it get the table; clearInverseArray and the inverse-array
		// methods use it without checking.
		if ( needsinverseArray )
		{
			this.inverseArray = new int[this.oWidth * this.oHeight];
		}

		setCenter( aLong, aLat );
		setBackgroundColor( aColor );
	}



	public void setCenter(
		final double aLong,
		final double aLat )
	{
		copLong   = aLong;
		copLat    = aLat;
		cosCOPLat = Math.cos( copLat * Constants.RAD_PER_DEG );
		sinCOPLat = Math.sin( copLat * Constants.RAD_PER_DEG );

		needsUpdate = true;
	}



	public void setCenter( final double aLong )
	{
		copLong   = aLong;
		copLat    = 0.0D;
		cosCOPLat = 1.0D;
		sinCOPLat = 0.0D;

		needsUpdate = true;
	}



	public void setBackgroundColor( final Color aColor )
	{
		this.backgroundColor = aColor;
	}



	abstract public void drawMap ( 
		final Image sourceImage, 
		final Graphics outputGfx );



	/**
	 * -1 marks output pixels off the planet; drawMapUsingInverseArray leaves them to the
	 * background.
	 */
	protected void clearInverseArray()
	{
		for ( int i = 0; i< this.oHeight; i++ )
		{
			for ( int j=0; j< this.oWidth; j++ )
			{
				this.inverseArray[ i * this.oWidth + j ] = -1;
			}
		}
	}



	protected void drawMapUsingInverseArray(
		final Image sourceImage,
		final Graphics outputGfx )
	{
		// inverseArray entries are row-major offsets y*iWidth+x into inputPixels.
		int[] inputPixels  = new int[ this.iWidth * this.iHeight ];
		int[] outputPixels = new int[ this.oWidth * this.oHeight ];

				// Always create a PixelGrabber dedicated to the input image.
		PixelGrabber grabber = new PixelGrabber(
									sourceImage, 
									0, 0, 
									this.iWidth, this.iHeight, 
									inputPixels, 0, this.iWidth );

				// Grab the input image's pixels.
		try {
			// If grabbing is interrupted or fails, nothing is drawn and the output keeps its
			// previous contents.
			grabber.grabPixels();
		} catch ( Exception e ) {return;}

				// Scan every pixel in the output array.
		int offset;
		for ( int i=0; i < this.oHeight; i++ )
		{
			for ( int j=0; j < this.oWidth; j++ )
			{
				offset = i * this.oWidth + j;
						// If this output pixel is part of the planet then
						// get the corresponding input pixel value and save 
						// it in the pixel output array.
				if ( this.inverseArray[ offset ] >= 0 )
					{outputPixels[ offset ] = inputPixels[ this.inverseArray[ offset ] ];}
			}
		}

				// Fill the image background with a color, and 
				// put a copy of the output image on that background.
		outputGfx.setColor( backgroundColor );
		// Unset output pixels stay 0, which in MemoryImageSource's default ARGB model is fully
		// transparent. This fill therefore shows through wherever a pixel lies off the planet.
		outputGfx.fillRect( 0, 0, this.oWidth, this.oHeight );
		outputGfx.drawImage( 
			this.createImage( new MemoryImageSource( 
									this.oWidth, this.oHeight, 
									outputPixels, 0, this.oWidth ) ), 
			0, 0, this );
	}



	abstract public Vector transformXY2LL( 
		final int x,
		final int y );



	protected Vector transformXY2LLUsingInverseArray(
		final int x,
		final int y )
	{
		double aLong = 0.0D;
		double aLat  = 0.0D;

		// x and y must lie inside the output image, since no bounds check is done.
		int offset = y * this.oWidth + x;

		if ( this.inverseArray[ offset ] < 0 )  return null;

		double toffset = this.inverseArray[ offset ];

		// Column 0 is longitude 180, and longitude falls by iDegPerPix per column. With iWidth
		// 720, column 360 gives 0 degrees.
		aLong = 180.0D - (toffset % this.iWidth) * this.iDegPerPix;

		aLat  =  90.0D - Math.floor(toffset / this.iWidth) * this.iDegPerPix;

		// Holds the longitude first, then the latitude, both as Double.
		Vector latlong = new Vector( 0, 2 );
		latlong.addElement( new Double( aLong ) );
		latlong.addElement( new Double( aLat  ) );

		return latlong;
	}



	abstract public Vector transformLL2XY( 
		final double aLong, 
		final double aLat );



}  // class Projection
