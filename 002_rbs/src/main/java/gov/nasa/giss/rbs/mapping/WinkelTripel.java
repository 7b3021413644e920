package gov.nasa.giss.rbs.mapping;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/*
**  Class WinkelTripel displays images in a Winkel Tripel projection.
*/

public class WinkelTripel extends Projection {

  public static String PROJECTIONNAME = "Winkel Tripel";
  public static double ASPECTRATIO = 2.0;
  
  /**
   * This is the same radius rule as Sinusoidal, where the smaller output side equals radius times
   * π.
   */
  private static double SCALEFACTOR = 0.5 * Math.PI;

  public WinkelTripel(int aWidthI, int aWidthO, int aHeightO) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, DEFAULT_BACKGROUND);
  }

  public WinkelTripel(int aWidthI, int aWidthO, int aHeightO, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, 0.0, aColor);
  }

  public WinkelTripel(int aWidthI, int aWidthO, int aHeightO, double aLong, Color aColor) {
    initialize(aWidthI, aWidthO, aHeightO, aLong, aColor);
  }

  private void initialize(int aWidthI, int aWidthO, int aHeightO, double aLong, Color aColor) {
    // Later calls do nothing, so the first constructor's sizes and centre longitude stay.
    if (isInitialized) return;
    // The centre latitude is always 0 here.
    super.initialize(PROJECTIONNAME, aWidthI, aWidthO, aHeightO, aLong, 0.0, aColor, true);
    radius = 0.5 * (double)Math.min(oWidth, oHeight) / (double)SCALEFACTOR;
    radius2 = radius * radius;
    oneOverR = 1.0 / radius;
    needsUpdate = true;
    isInitialized = true;
  }

  public void drawMap(Image sourceImage, Graphics outputGfx) {
    // The table is rebuilt only while needsUpdate is set.
    if (needsUpdate) calculateInverseArray();
    drawMapUsingInverseArray(sourceImage, outputGfx);
  }

  private void calculateInverseArray() {
    if (!isInitialized) return;
    clearInverseArray();
    // *** still to implement ***
    needsUpdate = false;
  }
  
  public Vector transformXY2LL(int x, int y) {
    return null; // needs to be implemented !
  }

  public Vector transformLL2XY(double aLong, double aLat) {
    // needs to be implemented !
    return null;
  }

}
