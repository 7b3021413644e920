package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Top class for Parabolic projection maps-class. The map height is half
 * of its length.
 *
 **/
public class Parabolic extends Projection
{
    public static String PROJECTIONNAME = "Parabolic";
    public static double ASPECTRATIO = 2.0;
    //9.42477796076938 = 3*pi
    private static double SCALEFACTOR = 0.5 * Math.sqrt(9.42477796076938);

    /**
     * Derived from radius in initialize; zero until then.
     */
    private double rSqrt3Pi = 0.0;
    private double oneOverRSqrt3Pi = 0.0;
    private double rSqrt3OverPi = 0.0;


    public Parabolic(int aWidthI, int aWidthO, int aHeightO)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0,
                   Projection.DEFAULT_BACKGROUND);
    }

    public Parabolic(int aWidthI, int aWidthO, int aHeightO, Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
    }

    public Parabolic(int aWidthI, int aWidthO, int aHeightO, double aLong,
                     Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, aLong, aColor);
    }


    /**
      * Private initialization method
      **/
    private void initialize(int aWidthI, int aWidthO, int aHeightO,
                            double aLong, Color aColor)
    {
        if ( isInitialized )
        {   return;
        }


        super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO,
                         aLong, 0.0, aColor, true);


        // radius = min(oWidth, oHeight) / sqrt(3 * pi), so rSqrt3Pi equals min(oWidth, oHeight)
        // and the poles sit at half of it from the centre. E.g. 400 x 200 gives radius 65.1 and
        // poles at +-100.
        radius        = 0.5 * Math.min(oWidth, oHeight) / SCALEFACTOR; 
        oneOverR      = 1.0 / radius;

        //9.42477796076938 = 3*pi, 0.954929658551372 = 3/pi
        rSqrt3Pi      = radius * Math.sqrt(9.42477796076938);
        oneOverRSqrt3Pi = 1.0 / rSqrt3Pi;
        rSqrt3OverPi     = radius * Math.sqrt(0.954929658551372);


        needsUpdate   = true;
        isInitialized = true;
    }


    public void drawMap(Image sourceImage, Graphics outputGfx)
    {
        if ( needsUpdate )
        {   calculateInverseArray();
        }


        drawMapUsingInverseArray(sourceImage, outputGfx);
    }


    /**
      *  Calculates the inverse array for the transform, ie all valid screen
      *  pixels that inverse transform to the source of lat-long grid map.
      * <ul>
      *  <li> Takes care of COP longitude
      * </ul>
      **/
    private void calculateInverseArray()
    {
    int    x, y;
    int    xMap, yMap;
    double phi, lambda;              //lat and long of current point
    double xFactor;
    double x2, y2; //transformation parameters


        if ( !isInitialized )
        {   return;
        }


        // Clearing first means that pixels skipped below hold the cleared value.
        clearInverseArray();

        for (y = 0; y < oHeight; y++)
        {
            y2 = oCenterY - y;

            // Rows beyond the poles, at rSqrt3Pi / 2 from the centre, are left cleared; this also
            // keeps the asin argument within -1..1.
            if ( (y2 > 0.5 * rSqrt3Pi) || (y2 < -0.5 * rSqrt3Pi) )
            {   continue;
            }

            // Inverse step: phi = 3 * asin(y / (radius * sqrt(3 pi))). xFactor is the pixels per
            // radian of longitude on this row and narrows toward the poles.
            phi    = 3.0 * Math.asin(y2*oneOverRSqrt3Pi);
            xFactor = rSqrt3OverPi * (2.0 * Math.cos(0.6666666667*phi) - 1.0);


            for (x = 0; x < oWidth; x++)
            {
                x2  = x - oCenterX;
                lambda    = x2 / xFactor;


                // Pixels whose longitude falls outside (-pi, pi] lie beyond the outline and are
                // skipped.
                if ( (lambda > Math.PI) || (lambda <= -Math.PI) )
                {   continue;
                }

                // Row 0 of the source is 90 N. Columns are shifted by copLong and wrapped into
                // 0..iWidth-1.
                yMap = (int)(iPixPerDeg * (90.0 - phi * Constants.DEG_PER_RAD));
                // The south pole, phi = -pi/2, lies on the last source row, not one past it.
                if ( yMap >= iHeight )
                {   yMap = iHeight - 1;
                }
                xMap = (int)(iPixPerDeg * (180.0 + lambda * Constants.DEG_PER_RAD - copLong));
                //set in range of width
                while ( xMap>=iWidth )
                {   xMap -= iWidth;
                }
                while ( xMap<0 )
                {   xMap += iWidth;
                }


                inverseArray[y * oWidth + x] = yMap * iWidth + xMap;
            }
        }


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

        if ( !isInitialized )
        {   return null;
        }


        return transformXY2LLUsingInverseArray(x, y);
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
    double y; //y-coordinaat
    double x; //x-coordinaat
    double phiRadOver3;
    Vector xy = new Vector(0, 0);


        if ( !isInitialized )
        {   return null;
        }


        // Longitude is made relative to the centre and wrapped into -180..180.
        aLong -= copLong;

        while ( aLong < -180.0 )
        {   aLong += 360.0;
        }

        while ( aLong > 180.0 )
        {   aLong -= 360.0;
        }

        phiRadOver3 = aLat * Constants.RAD_PER_DEG / 3.0;

        // x is negated so positive relative longitudes land left of centre. E.g. aLat 90 gives
        // phiRadOver3 = pi/6 and y = rSqrt3Pi / 2, with x 0 since 2 cos(60 deg) - 1 = 0.
        x = -rSqrt3OverPi * aLong * Constants.RAD_PER_DEG * (2.0 * Math.cos(2.0 * phiRadOver3) - 1.0);
        y = rSqrt3Pi * Math.sin(phiRadOver3);


        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y)); 


        return xy;
    }
}
