package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Top class for Mollweide projection maps-class. The map height is half
 * of its length.
 *
 **/
public class Mollweide extends Projection
{
    public static String PROJECTIONNAME = "Mollweide";
    public static double ASPECTRATIO = 2.0;


    public Mollweide(int aWidthI, int aWidthO, int aHeightO)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0,
                   Projection.DEFAULT_BACKGROUND);
    }

    public Mollweide(int aWidthI, int aWidthO, int aHeightO, Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
    }

    public Mollweide(int aWidthI, int aWidthO, int aHeightO, double aLong,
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


        // The ellipse is oHeight tall and 4 * radius wide, so it fills the output when oWidth is
        // twice oHeight.
        diameter      = oHeight;
        radius        = 0.5 * oHeight;
        oneOverR      = 1.0 / radius;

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
    int    xi, yi, xiFl, yiFl, xMap, yMap, xMapFl, yMapFl;
    double theta, lat, lambda;


        if ( !isInitialized )
        {   return;
        }


        clearInverseArray();

        // Only one quadrant is computed, and each pixel is written to all four mirror positions.
        // The loops therefore run over half the height and half the width.
        for (y = 0; y < radius; y++)
        {
            yi          = (int)(radius - y);
            yiFl        = (int)(radius + y);
            // theta is the auxiliary angle, and lat comes from 2*theta + sin(2*theta) = pi *
            // sin(lat). y = 0 gives lat 0; y = radius gives lat 90.
            theta       = Math.asin((double)y * oneOverR);
            lat         = Math.asin((2.0 * theta + Math.sin(2.0 * theta)) * ONE_OVER_PI) * Constants.DEG_PER_RAD;

            if ( (lat > 90.0 ) || (lat < -90.0) )
            {   break;
            }

            // yMap is the northern source row and yMapFl the mirrored southern one.
            yMap    = (int)(iPixPerDeg * (90.0 - lat));
            yMapFl = (int)(iPixPerDeg * (90.0 + lat));

            for (x = 0 ; x < oCenterX; x++)
            {
                xi                 = oCenterX + x;
                xiFl               = oCenterX - x;
                // Longitude is in degrees and negative to the right of centre. It reaches -180 at
                // x = 2 * radius * cos(theta), the edge of the ellipse.
                lambda     = -90.0 * x * oneOverR / Math.cos(theta);


                // |lambda| only grows with x, so the rest of the row lies outside the ellipse too.
                if ( (lambda > 180.0) || (lambda < -180.0) )
                {   break;
                }


                xMap    = (int)(iPixPerDeg * (180.0 - copLong - lambda));
                xMapFl = (int)(iPixPerDeg * (180.0 - copLong + lambda));
                // Wraps both columns into 0..iWidth-1 after the copLong shift.
                while ( xMap>=iWidth   )
                {   xMap -= iWidth;
                }
                while ( xMapFl>=iWidth )
                {   xMapFl -= iWidth;
                }
                while ( xMap<0    )
                {   xMap += iWidth;
                }
                while ( xMapFl<0 )
                {   xMapFl += iWidth;
                }


                //uses quadrille symmetry
                inverseArray[ yi * oWidth + xi       ] = yMap * iWidth + xMap;
                // On the centre row or column (y or x of 0), these writes repeat the same output
                // pixel.
                inverseArray[ yi * oWidth + xiFl     ] = yMap * iWidth + xMapFl;
                inverseArray[ yiFl * oWidth + xi     ] = yMapFl * iWidth + xMap;
                inverseArray[ yiFl * oWidth + xiFl   ] = yMapFl * iWidth + xMapFl;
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
    double x, y;
    double piSinPhi = Math.PI * Math.sin(aLat * Constants.RAD_PER_DEG);
    // theta starts at the latitude itself. The loop stops after 25 steps even if not within
    // tolerance, keeping the last estimate, and does no step whose divisor 1 + cos(2 theta) is 0:
    // at the poles theta = +-pi/2 already solves the equation.
    double theta    = aLat * Constants.RAD_PER_DEG;
    double deltaTheta;
    Vector xy = new Vector(0, 0);
    int    i;


        if ( !isInitialized )
        {   return null;
        }


        //calculate theta by Newton-Raphson iteration
        //approx solve theta from equ: 2*theta + sin(2*theta) = pi * sin (phi)
        for (i=0; i<25 && 1.0 + Math.cos(2.0 * theta) > 0.0; i++)
        {   deltaTheta = 0.5 * (piSinPhi - 2.0 * theta - Math.sin(2.0 * theta))
                          / (1.0 + Math.cos(2.0 * theta));
            theta += deltaTheta;
            //stop limit for approx 6 significant figures
            if ( (deltaTheta > -0.000010) && (deltaTheta < 0.000010) )
            {   break;
            }
        }


        // Longitude is made relative to the centre and wrapped into -180..180.
        aLong -= copLong;

        while ( aLong > 180.0 )
        {   aLong -= 360.0;
        }

        while ( aLong < -180.0 )
        {   aLong += 360.0;
        }


        // E.g. theta 0 with relative longitude -180 gives x = 2 * radius, the right edge; theta
        // pi/2 gives x 0 and y = radius.
        x = -radius * aLong * Math.cos(theta) / 90.0;
        y = radius * Math.sin(theta);


        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y)); 


        return xy;
    }
}
