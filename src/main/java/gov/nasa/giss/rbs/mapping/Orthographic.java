package gov.nasa.giss.rbs.mapping;

import gov.nasa.giss.rbs.math.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * Top class for orthographic maps-class. Overrides some abstract methods 
 * that are found in the abstract base class, Projection.
 *
 **/
public class Orthographic extends Projection
{
    public static String PROJECTIONNAME = "Orthographic";
    public static double ASPECTRATIO = 1.0;


    /**
     * The defaults centre the view on longitude 0, latitude 45.
     */
    public Orthographic(int aWidthI, int aWidthO, int aHeightO)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0,
                   Projection.DEFAULT_BACKGROUND);
    }

    public Orthographic(int aWidthI, int aWidthO, int aHeightO, Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, 0.0, 45.0, aColor);
    }

    public Orthographic(int aWidthI, int aWidthO, int aHeightO,
                        double aLong, double aLat, Color aColor)
    {   initialize(aWidthI, aWidthO, aHeightO, aLong, aLat, aColor);
    }


    /**
      * Private initialization method
      **/
    private void initialize(int aWidthI, int aWidthO, int aHeightO,
                            double aLong, double aLat, Color aColor)
    {
        if ( isInitialized )
        {   return;
        }


        super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO,
                         aLong, aLat, aColor, true);


        // The globe is a disc of diameter min(oWidth, oHeight). radius2 lets the loop test
        // distance without a square root.
        diameter    = Math.min(oWidth, oHeight);
        radius      = 0.5 * diameter;
        radius2     = radius * radius; //precalculation
        oneOverR    = 1.0 / radius;


        needsUpdate = true;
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
      *  <li> Takes care of COP longitude and latitude
      * </ul>
      **/
    private void calculateInverseArray()
    {
    int    x, y;
    int    xMap, yMap;
    double sinC, cosC;
    double rho, rhoSq, phi, lambda;
    double x2, y1, y2;         //precalculation, needed often


        if ( !isInitialized )
        {   return;
        }


        clearInverseArray();

        // Scans the whole output around the centre; pixels off the globe keep the cleared value.
        for (y = 0; y < oHeight; y++)
        {
            y1 = oCenterY - y;
            y2 = y1 * y1;

            for (x = 0; x < oWidth; x++)
            {
                x2 = x - oCenterX;
                rhoSq = x2 * x2 + y2;


                //if point not on globe, go to next
                if ( rhoSq > radius2 )
                {   continue;
                }


                //transform current x,y point to lat and long
                rho = Math.sqrt(rhoSq);
                // The centre pixel is skipped because phi below divides by rho.
                if ( rho <= 0 )
                {   continue;
                }


                // Orthographic scaling is rho = radius * sin(c). cosC is taken non-negative since
                // only the near hemisphere is drawn.
                sinC = rho * oneOverR;
                cosC = Math.sqrt(1.0 - sinC * sinC);


                // sinCOPLat and cosCOPLat hold the centre latitude. lambda is relative to the
                // centre longitude, which the xMap step applies through copLong.
                phi    = Math.asin(cosC * sinCOPLat + y1 * sinC * cosCOPLat / rho);
                lambda = Math.atan2(x2 * sinC, rho * cosCOPLat * cosC
                                               - y1 * sinCOPLat * sinC);


                yMap = (int)(iPixPerDeg * (90.0 - phi * Constants.DEG_PER_RAD));
                // The south pole, phi = -pi/2, lies on the last source row, not one past it.
                if ( yMap >= iHeight )
                {   yMap = iHeight - 1;
                }
                xMap = (int)(iPixPerDeg * (180.0 + lambda * Constants.DEG_PER_RAD - copLong));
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
      * If the point lies on the far side of the globe, returns null
      **/
    public Vector transformLL2XY(double aLong, double aLat)
    {
    double dlambda, cosDLambda, cosLat, sinLat; //transformation variables
    double cosC;                                //other next transformation variables
    double x, y;                                //x and y output
    Vector xy = new Vector(0, 0);


        if ( !isInitialized )
        {   return null;
        }


        // The reversed difference puts longitudes east of the centre to its left, as in the other
        // projections.
        dlambda    = (copLong - aLong) * Constants.RAD_PER_DEG;
        cosDLambda = Math.cos(dlambda);
        cosLat     = Math.cos(aLat * Constants.RAD_PER_DEG);
        sinLat     = Math.sin(aLat * Constants.RAD_PER_DEG);
        // cosC is the cosine of the angular distance from the centre. With the centre at (0, 0),
        // point (180, 0) gives -1 and is rejected; point (90, 0) gives 0, lies on the rim and maps
        // to x = -radius.
        cosC       = sinCOPLat * sinLat + cosCOPLat * cosLat * cosDLambda;

        //return null if not on visible hemisphere
        //(C > 90 degrees which means cos C < 0)
        if ( cosC < 0.0 )
        {   return null;
        }


        x = radius * cosLat * Math.sin(dlambda);
        y = radius * (cosCOPLat * sinLat - sinCOPLat * cosLat * cosDLambda);


        // Screen y grows downward; (int) truncates toward zero.
        xy.addElement(new Integer(oCenterX + (int)x));
        xy.addElement(new Integer(oCenterY - (int)y));


        return xy; 
    }
}
