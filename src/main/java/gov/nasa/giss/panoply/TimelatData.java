/*
 * Maps a two-dimensional variable whose x axis is time and y axis is latitude onto a fixed-size
 * pixel grid running from 90 at the top row to -90 at the bottom. findEdges must run first: it
 * sets the pixel scales and the centre coordinate of every pixel row (latitude) and column (time
 * index) that the regridding methods read. Those methods fill the shared data array either by
 * nearest cell or by bilinear interpolation, choosing a coarse per-cell pass or a fine per-pixel
 * pass by source size. The same scales turn a mouse pixel back into time and latitude for
 * describeData, and the relative-time display pattern is kept alike across both source variables.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;
import gov.nasa.giss.netcdf.RelativeTime;
import gov.nasa.giss.text.PrintfFormat;

import ucar.units.Converter;

/** regrids time vs lat data for a pair of NcVariables.
 */

public class TimelatData extends AbstractData2D implements PanConstants {
  
  /**
   * Latitude of the image's top pixel edge; rows run from here down to BOTTOM_BOUND.
   */
  private static final double TOP_BOUND = 90.0;
  private static final double BOTTOM_BOUND = -90.0;
  
  /**
   * Time coordinate, in axis units rather than index units, of each pixel column centre; refilled
   * on every call of regridInterpolateFine.
   */
  private double colX2[]= new double[dstWidth];
  /**
   * Outer edges of the first and last time cells in axis units, set by findEdges; they span the
   * time pixels for fine interpolation and for the mouse readout.
   */
  private double lbound2, rbound2;
    
  private static final PrintfFormat timeFormatter = new PrintfFormat("%G");
  

  public TimelatData(NcVariablePlottable2D v, PlotLayout layout) {
    this(v, layout.getDataSize().width, layout.getDataSize().height);
  }

  public TimelatData(NcVariablePlottable2D v, int width, int height) {
    super(v, width, height);    
  }


  
  /**
   * Before storing a new variable, copies the first variable's relative-time display pattern onto
   * the new one's formatter when both time axes use relative time, so both arrays print times
   * alike. Both x axes must be NcPlotTimeAxis or the casts throw.
   */
  protected synchronized void setVariable(int which, NcVariablePlottable v) {
    // sync relative time pattern with other var
    if(srcVars[0] != null) {
      NcPlotTimeAxis thisAxis = (NcPlotTimeAxis)srcVars[0].getXAxis();
      NcPlotTimeAxis axis = (NcPlotTimeAxis)v.getXAxis();
      
      if(thisAxis.isRelativeTime() && axis.isRelativeTime()) {
        RelativeTime thisFormat = (RelativeTime)thisAxis.getFormatter();
        String pattern = thisFormat.getPattern();

        RelativeTime format = (RelativeTime)axis.getFormatter();
        format.applyPattern(pattern);
      }
    }
    super.setVariable(which, v);
  }
  
  
  /**
   * Applies one display pattern to each present variable whose time axis is relative; empty slots
   * and non-relative axes are left as they are.
   */
  protected void setTimePattern(String pattern) {
    for(int i=0; i<2; i++) {
      if(srcVars[i] == null)
        continue;
      
      NcPlotTimeAxis axis = (NcPlotTimeAxis)srcVars[i].getXAxis();
      if(axis.isRelativeTime()) {
        RelativeTime format = (RelativeTime)axis.getFormatter();
        format.applyPattern(pattern);
      }
    }
  }
  
  


  protected void findEdges() {
    NcPlotAxis axis = getXAxis();
    
    // The time extent is in index units: cell i spans i-0.5 to i+0.5, so every time step gets the
    // same pixel width whatever the real spacing of the times.
    leftBound = -0.5;
    rightBound = axis.getSize()-1 + 0.5;
    lbound2 = axis.boundsAt(0)[0];
    rbound2 = axis.boundsAt(axis.getSize()-1)[1];
    
    // Example: 10 time steps over 500 pixels give 500/10 = 50 pixels per step.
    xPixPer = dstWidth / (rightBound - leftBound);
    // negative: rows run from the top (north) down to the bottom (south)
    yPixPer = dstHeight / (BOTTOM_BOUND - TOP_BOUND);

    for (int y=0; y<dstHeight; ++y) {
      // Centre latitude of each row; with 180 rows yPixPer is -1, so row 0 is 89.5 and row 179 is
      // -89.5.
      rowY[y] = (TOP_BOUND + (y+0.5)/yPixPer);
    }
    
    for (int x=0; x<dstWidth; ++x) {
      // Centre of each column in index units; with 50 pixels per step column 0 sits at -0.5 +
      // 0.5/50 = -0.49.
      colX[x] = leftBound + (x+0.5)/xPixPer;
    }
  }
  
  


  // define abstract methods
  
  protected void regridNoInterpolate(NcVariablePlottable var2D, Converter cvt, double data[]) {
    // Nearest-cell fill: each pixel takes the raw value of the source cell containing its centre,
    // or is left unwritten when it falls outside every cell.
    NcVariablePlottable2D v = (NcVariablePlottable2D)var2D;
    
    final boolean hasMissing = v.hasMissingValue();
    
    NcPlotAxis xAxis = v.getXAxis();
    NcPlotAxis yAxis = v.getYAxis();

    int timesize = xAxis.getValues().length;
    int latsize = yAxis.getValues().length;

    xAxis.getBounds();
    double cellY[][] = yAxis.getBounds();
    
    // for each x,y in dstimg, determine x',y' in srcimg
    int rowIndex[] = new int[ dstHeight ];
    int colIndex[] = new int[ dstWidth ];
    
    for (int y=0; y<dstHeight; ++y) {
      rowIndex[y] = -1;
      for (int i=0; i<latsize; ++i) {
    	// This test assumes each cell's bounds are listed north then south; a latitude exactly on
    	// a shared edge goes to the northern cell.
    	if( rowY[y] < cellY[i][0] && rowY[y] >= cellY[i][1]) {
          rowIndex[y] = i;
          break;
        }
      }
    }

    // determine locations in the src for these
    for (int x=0; x<dstWidth; ++x) {
      colIndex[x] = -1;
      for (int i=0; i<timesize; ++i) {
    	// Columns map by index: the pixel belongs to step i when its index-space centre lies in
    	// (i-0.5, i+0.5].
    	if( colX[x] > i-.5 && colX[x] <= i+.5) {   
          colIndex[x] = i;
          break;
        }
      }
    }

    for (int y=0; y<dstHeight; ++y) {
      int srcY = rowIndex[y];
      if (srcY < 0) continue;
      
      for (int x=0; x<dstWidth; ++x) {
        int srcX = colIndex[x];
        if (srcX < 0) continue;

        double value = v.valueAt(srcX, srcY);
        
        // Missing values become NaN and skip unit conversion; a null converter leaves values in
        // source units.
        if(hasMissing && v.isMissingValue(value))
          value = Double.NaN;
        else {
          if( cvt!=null)
            value = cvt.convert( value);
        }
        setValue(data, x,y, value);
      }
    }
  }



  protected void regridInterpolate(NcVariablePlottable var2D, Converter cvt, double data[]) {
    NcVariablePlottable2D v = (NcVariablePlottable2D)var2D;

    int timesize = v.getXAxis().getValues().length;
    int latsize = v.getYAxis().getValues().length;

    // Both axes must be at most 40% of the image size, in integer arithmetic, for the coarse pass;
    // a 500x300 image takes it for up to 200 times and 120 latitudes.
    if (timesize <= dstWidth*4/10 && latsize <= dstHeight*4/10) {
      regridInterpolateCoarse(var2D, cvt, data);
    } else {
      regridInterpolateFine(var2D, cvt, data);
    }
  }
  
  
  /**
   * Per-pixel bilinear interpolation with time in real axis units, so unevenly spaced times sit at
   * their true positions; latitudes still use rowY from findEdges.
   */
  protected void regridInterpolateFine(NcVariablePlottable var2D, Converter cvt, double data[]) {

    // recalc within original range...
    double timePixPer = dstWidth / (rbound2 - lbound2);
    for (int x=0; x<dstWidth; ++x) {
      // Example: times bounded by 0 and 100 over 500 pixels give 5 pixels per unit and column 0 at
      // 0.1.
      colX2[x] = lbound2 + (x+0.5)/timePixPer;
    }

    NcVariablePlottable2D v = (NcVariablePlottable2D)var2D;
    final boolean hasMissing = v.hasMissingValue();
    NcPlotAxis xaxis = v.getXAxis();   // time axis
    NcPlotAxis yAxis = v.getYAxis();   // lat axis
    double valueX[] = xaxis.getValues();
    double valueY[] = yAxis.getValues();

    xaxis.getBounds();
    double cellY[][] = yAxis.getBounds();

    int dataheight = valueY.length;
    int datawidth = valueX.length;
    
    // bottom (top) row of data may extend past 90 (-90), thus requires interpolation with center of pole
    int topRow = 0;
    int botRow = valueY.length-1;
    
    double topVal = Double.NaN;
    double botVal = Double.NaN;
    
    boolean haveTop = false;
    boolean haveBot = false;

    // The top row gets a pole value, its row average, only when 90 lies within 1.33 half-cells of
    // its centre; centre 88.75 with bound 90 gives 1.25 < 1.66. If the test fails or the average
    // throws, pixels above the top centre stay unwritten.
    if (TOP_BOUND - valueY[topRow] < (cellY[topRow][0] - valueY[topRow])*1.33) {
      try {
        topVal = v.rowAverageOf(topRow);
        haveTop = true;
      } catch (Exception e) {
        topVal = Double.NaN;
      }
    }
    // Same test for the south pole, measured against the bottom row's southern bound.
    if (valueY[botRow] - BOTTOM_BOUND < (valueY[botRow] - cellY[botRow][1])*1.33) {
      try {
        botVal = v.rowAverageOf(botRow);
        haveBot = true;
      } catch (Exception e) {
        botVal = Double.NaN;
      }
    }

    int rowIndex[] = new int[ dstHeight ];
    int colIndex[] = new int[ dstWidth ];

    // determine result rows (indexes in src array)
    for (int y=0; y<dstHeight; ++y) {
      // rows beyond the outer centres take the outer row; the polar branches below fill them
      rowIndex[y] = (rowY[y] > valueY[topRow]) ? topRow : (rowY[y] <= valueY[botRow]) ? botRow : -1;
      // examine src array for latValue just greater than and just less than out value
      for (int i=0; i<dataheight-1; ++i) {
        // This assumes latitudes run north to south. Rows between two source centres get the
        // northern one's index.
        if( rowY[y] <= valueY[i] && rowY[y] > valueY[i+1]) {
          // i is the northern of the two bracketing centres; latvy below measures the fraction of
          // the way from row i to row i+1.
          rowIndex[y] = i;
          break;
        }
      }
    }

    // determine result columns
    for (int x=0; x<dstWidth; ++x) {
      colIndex[x] = -1;  // initialize to "out of range"
      // examine src array for time value just greater than and just less than out value
      for (int i=0; i<datawidth-1; ++i) {
        // Pixels before the first time centre or at or after the last keep -1 and are skipped, so
        // the outer half-cells at both ends stay unwritten.
        if(colX2[x] >= valueX[i] && colX2[x] < valueX[i+1]) {
          colIndex[x] = i;
          break;
        }
      }
    }

    for (int y=0; y<dstHeight; ++y) {
      if (rowIndex[y] < 0) continue;
      
      double latvy;
      if( rowY[y] > valueY[topRow]) {
        if (!haveTop) continue;
        // Above the top centre latvy runs from 0 at the pole to 1 at the top centre, pairing
        // topVal as the upper corners with the top row as the lower ones.
        latvy = (rowY[y]-TOP_BOUND)/(valueY[topRow]-TOP_BOUND);
      } else {
        if (rowY[y] <= valueY[botRow]) {
          if (!haveBot) continue;
          // Below the bottom centre it runs from 0 at the bottom centre to 1 at the pole, where
          // botVal supplies the lower corners.
          latvy = (rowY[y]-valueY[botRow])/(BOTTOM_BOUND-valueY[botRow]);
        } else {
          // Example: centres 60 and 50 with a row at 57.5 give (57.5-60)/(50-60) = 0.25.
          latvy = (rowY[y]-valueY[rowIndex[y]])/(valueY[rowIndex[y]+1]-valueY[rowIndex[y]]);
        }
      }

      for (int x=0; x<dstWidth; ++x) {
        int idxLeft = colIndex[x];
        int idxRight = colIndex[x]+1;
        if (idxLeft<0 || idxRight<0 || idxRight>=datawidth)
          continue;
       
        double leftUpL, rightUpL, leftDnL, rightDnL;
        
        // gross hacks for polar extremes
        if( rowY[y] > valueY[topRow]) {
          // fudge one additional value "above" top row so we can interpolate between actual values
          // and the value defined for the entire top row
          leftUpL = topVal;
          rightUpL = topVal;
          leftDnL = v.valueAt(idxLeft, topRow);
          rightDnL = v.valueAt(idxRight, topRow);
        } else {
          if( rowY[y] <= valueY[botRow]) {
            leftUpL = v.valueAt(idxLeft, botRow);
            rightUpL = v.valueAt(idxRight, botRow);
            leftDnL = botVal;
            rightDnL = botVal;
          } else {
            leftUpL = v.valueAt(idxLeft, rowIndex[y]);
            rightUpL = v.valueAt(idxRight, rowIndex[y]);
            leftDnL = v.valueAt(idxLeft, rowIndex[y]+1);
            rightDnL = v.valueAt(idxRight, rowIndex[y]+1);
          }
        }

        double timevx = (colX2[x]-valueX[idxLeft])/(valueX[idxRight]-valueX[idxLeft]);
        // skip counts how many of the four corners are missing; it goes to interpolateValue with
        // the flag and converter.
        int skip=0;
        if( hasMissing) {
          if( v.isMissingValue( leftUpL))
            ++skip;
          if( v.isMissingValue( rightUpL))
            ++skip;
          if( v.isMissingValue(leftDnL))
            ++skip;
          if( v.isMissingValue( rightDnL))
            ++skip;
        }

        double value = interpolateValue( timevx, latvy,
            leftUpL, rightUpL, leftDnL, rightDnL,
            v, cvt, hasMissing, skip);
        setValue(data, x,y, value);
      }
    }
  }



  /**
   * Per-cell pass for small sources: it walks each pair of adjacent source rows and columns,
   * computes the pixel block between their centres, and fills it by bilinear interpolation of the
   * four corner values.
   */
  protected void regridInterpolateCoarse(NcVariablePlottable var2D, Converter cvt, double data[]) {
    NcVariablePlottable2D v = (NcVariablePlottable2D)var2D;
    
    final boolean hasMissing = v.hasMissingValue();

    NcPlotAxis xaxis = v.getXAxis();
    NcPlotAxis yAxis = v.getYAxis();
    // look over src rows
    double valuesX[] = xaxis.getValues();
    double valuesY[] = yAxis.getValues();

    int dataheight = valuesY.length;
    int datawidth = valuesX.length;

    for (int row=0; row<dataheight-1; ++row) {
      int row2 = row+1;
      double lat1 = valuesY[row];
      double lat2 = valuesY[row2];
      int y1 = lat2Y(lat1);
      int y2 = lat2Y(lat2);
      // y1 < y2 because latitudes run north to south; row pairs wholly above or below the image
      // are passed over.
      if (y2 < 0 || y1 >= dstHeight) continue;
      for (int col=-1; col<datawidth; ++col) {
        int col2 = col+1;
        double ltL, rtL, lbL, rbL;   // corners
        double timev1, timev2; 
        
        if (col == -1) {
          timev1 = 0.0;    // hackattack
          timev2 = 0.0;    // hackattack
          rtL = v.valueAt(0, row);
          rbL = v.valueAt(0, row2);
          try {
            ltL = v.rowAverageOf(0, row);
            lbL = v.rowAverageOf(0, row2);
          } catch (Exception e) {
            ltL = rtL;
            lbL = rbL;
          }
        } else if (col == datawidth-1) {
          timev1 = col;
          timev2 = col;
          ltL = v.valueAt(col, row);
          lbL = v.valueAt(col, row2);
          try {
            rtL = v.rowAverageOf(col, row);
            rbL = v.rowAverageOf(col, row2);
          } catch (Exception e) {
            rtL = ltL;
            rbL = lbL;
          }
        } else {
          timev1 = col;
          timev2 = col+1;
          ltL = v.valueAt(col, row);
          rtL = v.valueAt(col2, row);
          lbL = v.valueAt(col, row2);
          rbL = v.valueAt(col2, row2);
        }

        int dw1 = time2X(timev1);
        int dw2 = time2X(timev2);
        
        // The col -1 and last-column branches set both times equal, so they are passed over here
        // and only interior column pairs reach the pixel loops.
        if (timev1 == timev2) continue;

        int skip=0;
        if( hasMissing) {
          if( v.isMissingValue( ltL))
            ++skip;
          if( v.isMissingValue( rtL))
            ++skip;
          if (v.isMissingValue(lbL))
            ++skip;
          if( v.isMissingValue( rbL))
            ++skip;
        }

        for (int y=y1; y<y2; ++y) {
          if (y<0 || y>=dstHeight) continue;
          double lpy = (rowY[y]-lat1) / (lat2 - lat1);
          // Guards against the rounding in lat2Y placing a row just outside the pair of centres.
          if (lpy<0. || lpy>1.) continue;   // may cause "missing data" (single column array)
          for (int x=dw1; x<dw2; ++x) {
            if (x<0 || x>=dstWidth) continue;
            // Times are indices here, matching colX, so timev1 and timev2 are col and col+1.
            double lpx = (colX[x]-timev1) / (timev2 - timev1);
            if (lpx<0. || lpx>1.) continue;
            double value = interpolateValue( lpx, lpy,
                ltL, rtL, lbL, rbL,
                v, cvt, hasMissing, skip);

            setValue(data, x,y, value);
          }
        }
      }
    }
  }



  private int lat2Y(double lat) {
    // Latitude to pixel row, rounded to nearest; with yPixPer -1, latitude 45 gives (45-90)*-1+0.5
    // = 45.5, so row 45.
    return (int)((lat-TOP_BOUND)*yPixPer + 0.5);
  }

  private int time2X(double v) {
    // Index-space time to pixel column; with leftBound -0.5 and 50 pixels per step, index 2 gives
    // 2.5*50+0.5 = 125.5, so column 125.
    return (int)((v - leftBound)*xPixPer + 0.5);
  }


  /** Used to describe location and values for mouse readout. Point is
	    a pixel location. */

  public void describeData(StringBuffer sb, int x, int y) {
    
    // The pixel is mapped back through the same scales as the fine pass: latitude from yPixPer and
    // time in axis units across lbound2 to rbound2.
    double timePixPer = dstWidth / (rbound2 - lbound2);

    double lat = TOP_BOUND + y/yPixPer;
    double time = lbound2 + x/timePixPer; 
    
    getXAxis().getUnits();
    
    sb.append("Point: ");
    sb.append(timeFormatter.sprintf(time)); 
    sb.append(", ");
    appendLat( sb, lat);
    sb.append("\n");
    
    for(int i=0; i<2; i++) {
      // Only arrays that take part in the current combination are described.
      if( srcVars[i] != null && !(i == 0 && combination == CombinationType.ARRAY_2_ONLY) && !(i == 1 && combination == CombinationType.ARRAY_1_ONLY)) {
        NcVariablePlottable2D v = (NcVariablePlottable2D)srcVars[i];
        int yindex = v.getYAxis().findNearestIndex(lat);
        int xindex = v.getXAxis().findNearestIndex(time);
        
        sb.append("Array ").append(i+1).append( ": ");
        // A negative nearest index is reported as outside the array and the value is omitted.
        if( xindex>=0 && yindex>=0) {
          sb.append("cell [").append(xindex+1).append( ", ").append(yindex+1).append("] at [t=");
          double cellTime = v.getXAxis().valueAt(xindex);
          sb.append(timeFormatter.sprintf(cellTime));

          sb.append(", ");
          double cellLat = v.getYAxis().valueAt(yindex);
          appendLat( sb, cellLat);
          sb.append("], value = ");
        } 
        else {
          sb.append(" Outside Array Bounds : col = ").append(xindex).append(", row = ").append(yindex).append("\n");
          continue;
        }
        
        double data = v.valueAt(xindex, yindex);
        sb.append(timeFormatter.sprintf(data));
        
        // Units are appended only for a non-NaN value.
        if( srcVars[i].getUnits() != null && !Double.isNaN( data))
          sb.append(" ").append(v.getUnits());
        
        sb.append("\n");
      }
    }
  }
  
  
  private void appendLat(StringBuffer sb, double lat) {
    // Negative latitudes print as degrees south; all others, 0 included, print as north.
    if( lat < 0)
      sb.append(degFormat.format(-lat)).append("\u00B0S");
    else
      sb.append(degFormat.format(lat)).append("\u00B0N");
    
  }
  
}
