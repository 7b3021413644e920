package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Top class for Hammer projection maps-class. The map height is half
 * of its length.
 *
 **/
public class Hammer extends Projection
{
    public static String PROJECTIONNAME = "Hammer";
    public static double ASPECTRATIO = 2.0;
    /**
     * The output diameter is min(oWidth, oHeight) / sqrt(2); e.g. a 400 x 200 output gives
     * diameter 141.4 and radius 70.7.
     */
    private static double SCALEFACTOR = Math.sqrt(2.0);


    public Hammer(int aWidthI, int aWidthO, int aHeightO)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0,
                   Projection.DEFAULT_BACKGROUND);
    }

    public Hammer(int aWidthI, int aWidthO, int aHeightO, Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
    }

    public Hammer(int aWidthI, int aWidthO, int aHeightO, double aLong,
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


        diameter      = Math.min(oWidth, oHeight) / SCALEFACTOR;
        radius        = 0.5 * diameter;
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
    int    xMap, yMap;
    double phi, lambda;              //lat and long of current point
    double a, c, sinC, cosC, x2, y1, y2; //transformation parameters


        if ( !isInitialized )
        {   return;
        }


        // Clearing first means that pixels skipped below hold the cleared value, not a mapping
        // left by an earlier call.
        clearInverseArray();

        for (y = 0; y < oHeight; y++)
        {
            y1 = oCenterY - y;
            y2 = y1 * y1;


            for (x = 0; x < oWidth; x++)
            {
                x2  = x - oCenterX;
                // Inverse Hammer step: a is the scaled distance from the centre and c the angular
                // distance. x is halved because the ellipse is twice as wide as it is tall.
                a   = Math.sqrt(0.25 * x2 * x2 + y2);
                c   = 2.0 * Math.asin(0.5 * a * oneOverR);
                sinC = Math.sin(c);
                cosC = Math.cos(c);

                phi    = (a > 0.0) ? Math.asin(y1 * sinC / a) : 0.0;
                lambda = 2.0 * Math.atan2(0.5 * x2 * sinC, a * cosC);


                // The half-open range (-pi, pi] keeps only one column at the seam.
                if ( (lambda > Math.PI) || (lambda <= -Math.PI) )
                {   continue;
                }

                // Row 0 of the source is 90 N. Columns are shifted by copLong and wrapped into
                // 0..iWidth-1.
                yMap = (int)(iPixPerDeg * (90.0 - phi * Constants.DEG_PER_RAD));
                xMap = (int)(iPixPerDeg * (180.0 + lambda * Constants.DEG_PER_RAD - copLong));
                while ( xMap>=iWidth )
                {   xMap -= iWidth;
                }
                while ( xMap<0 )
                {   xMap += iWidth;
                }


                // Both arrays are row-major: output index y * oWidth + x holds source index yMap *
                // iWidth + xMap.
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
    double x, y;                          //x en y-coordinaat
    double dlambdaO2;                     //delta-lambda over 2
    double k, cosLat, sinLat;             //transformatie bijvariabelen
    Vector xy = new Vector(0, 0);


        if ( !isInitialized )
        {   return null;
        }


        // Longitude is made relative to the centre and wrapped into -180..180 before the formulas.
        aLong -= copLong;

        while ( aLong < -180.0 )
        {   aLong += 360.0;
        }

        while ( aLong > 180.0 )
        {   aLong -= 360.0;
        }

        // The half-longitude is negated so positive relative longitudes land left of centre.
        dlambdaO2 = -0.5 * aLong * Constants.RAD_PER_DEG;
        cosLat    = Math.cos(aLat * Constants.RAD_PER_DEG);
        sinLat    = Math.sin(aLat * Constants.RAD_PER_DEG);
        // At the map centre (aLong = copLong, aLat = 0), k is 1 and both offsets are 0.
        k         = Math.sqrt(2.0/(1.0 + cosLat * Math.cos(dlambdaO2)));


        x = 2.0 * radius * k * cosLat * Math.sin(dlambdaO2);
        y = radius * k * sinLat;


        // Screen y grows downward, hence the subtraction; (int) truncates toward zero.
        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y)); 


        return xy;
    }
}
