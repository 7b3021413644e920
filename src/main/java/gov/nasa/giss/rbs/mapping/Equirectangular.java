package gov.nasa.giss.rbs.mapping;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Top class for equirectangular maps-class. These are the same as 
 * latitude/longitude maps. Overrides abstract methods found in the
 * abstract base class, Projection.
 *
 **/
public class Equirectangular extends Projection
{
    public static String PROJECTIONNAME = "Equirectangular";
    public static double ASPECTRATIO = 2.0;


    /**
     * Output width equals the source width and height is half of it, e.g. 720 gives a 720 x 360
     * map, centred on longitude aLong.
     */
    public Equirectangular(int aWidthI, double aLong)
    {   initialize(aWidthI, aWidthI, (int)(0.5 * (double)aWidthI), aLong,
                   Projection.DEFAULT_BACKGROUND);
    //  Note that the widths of source map and output map initially
    //  are assumed equal !
    }

    public Equirectangular(int aWidthI, int aWidthO, int aHeightO)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0,
                   Projection.DEFAULT_BACKGROUND);
    }

    public Equirectangular(int aWidthI, int aWidthO, int aHeightO, Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
    }

    public Equirectangular(int aWidthI, int aWidthO, int aHeightO, double aLong,
                           Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, aLong, aColor);
    }


    /**
      * Private initialization method
      **/
    private void initialize(int aWidthI, int aWidthO, int aHeightO,
                            double aLong, Color aColor)
    {
        // A second call is a no-op, so the first sizes and centre stay in force.
        if ( isInitialized )
        {   return;
        }


        // Passes false where the other projections pass true; this map is drawn straight from the
        // source image and builds no inverse array.
        super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO,
                         aLong, 0.0, aColor, false);


        needsUpdate   = true;
        isInitialized = true;
    }


    public void drawMap(Image sourceImage, Graphics outputGfx)
    {
    int   xUSnippet;
    int   i;


        if ( needsUpdate )
        {   calculateTransform();
        }


        if (copLong != 0.0)
        {
            // Brings the offset into 0..iWidth by whole map widths; the loop bodies are empty and
            // the update clauses do the work.
            xUSnippet = (int)(iPixPerDeg * copLong);
            for (i = xUSnippet; i < 0; i += iWidth)
            {
            }
            for (; i > iWidth; i -= iWidth)
            {
            }
            xUSnippet = i;


            // Copies the right strip of the source, oWidth - xUSnippet..oWidth, to the left edge,
            // then draws the whole image shifted right by xUSnippet, so the map wraps at the seam.
            outputGfx.drawImage(sourceImage,
                                0, 0, xUSnippet, oHeight,
                                oWidth - xUSnippet, 0, oWidth, oHeight, this);
            outputGfx.drawImage(sourceImage, xUSnippet, 0, this);
        }
        else
        {
            outputGfx.drawImage(sourceImage, 0, 0, this);
        }
    }


    /**
      * Private transform setup method
      **/
    private void calculateTransform()
    {

        if ( !isInitialized )
        {   return;
        }


        // No table is needed for this projection, so updating only clears the flag.
        needsUpdate = false;
    }

    /**
      * Transforms from absolute screen coordinates to geographical lat-long.
      * Returns Vector containing the following:
      * <ul>
      *  <li> index ind_Long: returns Double object, containing longitude [deg]
      *  <li> index ind_Lat : returns Double object, containing latitude [deg]
      * </ul>
      * If out of map bounds, returns null (if [x,y] not in range of projection)
      **/
    public Vector transformXY2LL(int x, int y)
    {
    Vector latlong;
    double aLong, aLat;


        if ( !isInitialized )
        {   return null;
        }


        // Only x beyond oWidth or y beyond oHeight is rejected.
        if ((x > oWidth) || (y > oHeight))
        {   return null;
        }

        // Longitude falls as x grows: x = 0 gives 180 + copLong. The result is wrapped into 0..360
        // and latitude into -90..90.
        aLong = 180.0 - x * iDegPerPix + copLong;
        aLat  = 90.0 - y * iDegPerPix;

        while ( aLong > 360.0 )
        {   aLong -= 360.0;
        }

        while ( aLong < 0.0 )
        {   aLong += 360.0;
        }

        while ( aLat > 90.0 )
        {   aLat -= 180.0;
        }

        while ( aLat < -90.0 )
        {   aLat += 180.0;
        }


        latlong = new Vector(0, 2);
        latlong.addElement(new Double(aLong));
        latlong.addElement(new Double(aLat));


        return latlong;
    }


    /**
      * Transforms from geographical lat-long [deg] to absolute screen coordinates.
      * Returns Vector containing the following:
      * <ul>
      *  <li> index ind_X: returns Integer object, containing x screen coordinate
      *  <li> index ind_Y: returns Integer object, containing y screen coordinate
      * </ul>
      **/
    public Vector transformLL2XY(double aLong, double aLat)
    {
    double xd  = 0.0;
    double yd  = 0.0;
    Vector xy = new Vector(0, 0);


        if ( !isInitialized )
        {   return null;
        }


        // Longitudes of 180 and above get a full turn added (540 instead of 180) so xd starts
        // non-negative; e.g. aLong 270 with copLong 0 gives 270 * iPixPerDeg.
        if ( aLong < 180.0 )
        {   xd = iPixPerDeg * (180.0 - aLong + copLong);
            yd = iPixPerDeg * (90.0 - aLat);
        }
        else
        {   xd = iPixPerDeg * (540.0 - aLong + copLong);
            yd = iPixPerDeg * (90.0 - aLat);
        }

        while ( xd < 0 )
        {   xd += (double)oWidth;
        }

        while ( xd > oWidth )
        {   xd -= (double)oWidth;
        }


        xy.addElement(new Integer((int)xd));
        xy.addElement(new Integer((int)yd)); 


        return xy;
    }
}
