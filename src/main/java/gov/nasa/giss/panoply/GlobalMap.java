/*
 * Draws a fixed-size map by passing a source image through a projection. paintComponent fills the
 * background, then draws the projected map, an outline overlay, contour lines, the grid and the
 * border, in that order so each layer paints over the ones before it. A mask overlay is first
 * blended into a reusable copy of the source. parameterChanged reads the background, projection
 * name and center from the plot description. When the projection name changes it rebuilds the
 * projection and keeps the old projection's description. transformXY2LL maps screen points back to
 * lon/lat through the same projection.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.mapping.overlay.MaskOverlay;
import gov.nasa.giss.mapping.overlay.OutlineOverlay;
import gov.nasa.giss.mapping.proj.AbstractProjection;
import gov.nasa.giss.mapping.proj.ProjectionDescription;
import gov.nasa.giss.mapping.proj.ProjectionFactory;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;

/** Class providing basic projection capability.
 */
public class GlobalMap
   extends AbstractMap
{
   /**
    * Created or rebuilt in parameterChanged and set to null by flush; transformXY2LL returns null
    * while it is null.
    */
   private AbstractProjection projection;

   /**
    * Allocated at the first masked paint with the source's size, then reused for later paints.
    */
   private BufferedImage tempImage;
   
   protected GlobalMap(PlotDescription description,
         int requestedWidth, int requestedHeight,
         int insetWidth, int insetHeight) {
      super(description);
      // Preferred, minimum and maximum sizes are all the same, so layouts keep the map at exactly
      // the requested size.
      Dimension ddim = new Dimension(requestedWidth, requestedHeight);
      setPreferredSize(ddim);
      setMinimumSize(ddim);
      setMaximumSize(ddim);
      setBorder(BorderFactory.createEmptyBorder(insetHeight, insetWidth, insetHeight, insetWidth));
      setOpaque(true);
      // "all" sets the background, projection and center before the first paint can use them.
      parameterChanged("all");
   }

   /** overrides same function in AbstractMap.
     */
   public void paintComponent(Graphics g0, boolean isPrinting) {
      // Drawing is done on a copy of the graphics context, which is disposed at the end so stroke
      // and color changes do not reach the caller.
      Graphics2D gc= (Graphics2D) g0.create();
      GfxGlobals.antialias(gc);
      gc.setColor(getBackground());
      PanUtilities.fillRect(gc, 0.0f, 0.0f, getWidth(), getHeight());

      // The source is copied first, and the mask is then drawn over it at overlayOpacity percent,
      // scaled from its own size to the source's; for example, 40 gives alpha 0.4.
      if(overlay!=null && overlay instanceof MaskOverlay && overlayOpacity>0) {
         MaskOverlay overlay= (MaskOverlay) this.overlay;
         if(tempImage==null) tempImage= new BufferedImage(source.getWidth(), source.getHeight(),
            BufferedImage.TYPE_INT_ARGB);
         int maskWidth = overlay.getWidth(this);
         int maskHeight = overlay.getHeight(this);
         Graphics2D tGc= tempImage.createGraphics();
         GfxGlobals.antialias(tGc);
         tGc.drawImage(source, 0, 0, this);
         tGc.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.01f * overlayOpacity));
         tGc.drawImage(overlay.getMask(overlayColorPrint, omaskInverted),
            0, 0, source.getWidth(), source.getHeight(),
            0, 0, maskWidth, maskHeight, this);
         tGc.dispose();
         // The projection is pointed at either the blended copy or the raw source before each
         // draw, because an earlier paint may have left the other one set.
         projection.setSourceMap(tempImage);
      } else projection.setSourceMap(source);

      if(isPrinting) projection.printMap(gc);
      else projection.drawMap(gc);
      
      if(overlay!=null && overlay instanceof OutlineOverlay && overlayOpacity>0) {
         // Printing uses the print color and stroke; the screen uses the alpha color, which
         // matches the overlay opacity.
         if(isPrinting) {
            projection.setPathColor(overlayColorPrint);
            projection.setPathStroke(overlayStrokePrint);
         } else {
            projection.setPathColor(overlayColorAlpha);
            projection.setPathStroke(overlayStroke);
         }
         projection.drawPath(gc, ((OutlineOverlay)overlay).getPoints());
      }

      // Contours are drawn after the overlay and before the grid, so grid lines lie on top of
      // them.
      if(contourOpacity>0 && contourLevels!=null)
         drawContours(gc, isPrinting);

      if(gridOpacity > 0) {
         projection.setGridSpacing(gridSpacing);
         if(isPrinting) {
            projection.setGridColor(gridColor);
            projection.setGridStroke(gridStrokePrint);
            }
         else {
            projection.setGridColor(gridColorAlpha);
            projection.setGridStroke(gridStroke);
            }
         projection.drawGrid(gc);
      }

      // The border is drawn last so nothing covers the map's edge.
      projection.setBorderStroke(BORDER_STROKE);
      projection.drawBorder(gc);
      gc.dispose();
   }

   /** Draws the contour lines of each contour level as a Point2D.Double[] path,
     * with 'null' as an end-of-line marker (per projection.drawPath() protocol).
     */
   public void drawContours(Graphics2D gc, boolean isPrinting) {
//--> fetch contour levels;
      if(contourOpacity < 1) return;
      // Stops early with no levels, an empty list, or the style "none"; contourOpacity below 1
      // also draws nothing.
      if(contourLevels == null) return;
      int cjMax = contourLevels.size();
      if(cjMax==0) return;
      String contourStyle= description.getString("contour_style").toLowerCase();
      if(contourStyle.equals("none")) return;


//--> allocate path array; populate contour level vertices
      BasicStroke stroke= isPrinting ? contourStrokeSolidPrint : contourStrokeSolid;
      // "dotted" applies one dotted stroke to every level; "dotted negative" below picks a stroke
      // for each level by its sign.
      if(contourStyle.equals("dotted")) {
         stroke= isPrinting ? contourStrokeDottedPrint : contourStrokeDotted;
         }
      Color color = isPrinting ? contourColorPrint : contourColorAlpha;
      for(int cj=0; cj<cjMax; cj++) {
         ContourLevel contour = contourLevels.getLevel(cj);
         double contourVal = contour.getValue();
         if(contourStyle.equals("dotted negative")) {
            if(contourVal<0)
               stroke= isPrinting ? contourStrokeDottedPrint : contourStrokeDotted;
            else
               stroke= isPrinting ? contourStrokeSolidPrint : contourStrokeSolid;
         }
         int kMax = contour.size();
         int size = 0;
         // Each line takes its points plus one null end marker; for example, two lines of 5 and 3
         // points need 5+1+3+1 = 10 slots, which the fill loop uses up exactly.
         for(int k=0; k<kMax; k++) size += ((ContourLine)contour.elementAt(k)).size() + 1;
         Point2D.Double[] pathA = new Point2D.Double[size];
         int index=0;
         for(int k=0; k<kMax; k++) {  
            ContourLine line = (ContourLine)contour.elementAt(k);
            int lineSize = line.size();
            for(int m=0; m<lineSize; m++) {
               pathA[index] = (Point2D.Double) line.elementAt(m);
               index++;
            }
            pathA[index] = null; index++;
         }
         // One path is drawn per level, with the stroke and color chosen above.
         projection.drawPath(gc, pathA, stroke, color);         
      }
   }

   /** Returns map description suitable for use in printing.
     */
   public String getMapDescription() {
      StringBuffer buf= new StringBuffer();
      // For example, a center of 30 gives "... centered on 30°E"; latitude is appended only when
      // isAzimuthal2 is true.
      buf.append(projection.getName()).append(" projection centered on ").append(degFormat.format(cop.x)+'\u00B0'+'E');
      if(projection.isAzimuthal2()) buf.append(" ").append(degFormat.format(cop.y)+'\u00B0'+'N');
      return buf.toString();
   }

   /** Overrides AbstractMap.setSource() to additionally pass the source to the projection.
     */
   public void setSource(BufferedImage slice_) {
      super.setSource(slice_);
      // The projection gets the new slice at once, so a paint with no mask overlay draws it.
      projection.setSourceMap(slice_);
   }

   /** returns projection object involved in this class.
     */
   public AbstractProjection getProjection() { return projection; }
   
   /** Maps screen x/y to lon/lat. Returns null if screen x/y out of bounds.
     */
   public Point2D.Double transformXY2LL(double x, double y) {
      if(projection==null) return null;
      // Points exactly on the right or bottom edge are accepted; coordinates are truncated to ints
      // before they are projected.
      if(x<0 || y<0 || x>getWidth() || y>getHeight()) return null;
      return projection.transformXY2LL((int)x, (int)y);
   }

   /** Releases projection controller.
     */
   public void flush() {
      projection=null;
   }

   /** Interprets PlotDescription elements for the given property,
     * or for all of them if the property is null or "all".
     */
   protected void parameterChanged(String property) {
      // A null property is treated as "all".
      if(property == null) property = "all";
      
      if(property.equals("background") || property.equals("all")) {
         // The overridden setBackground also sets the foreground to the inverse color, and both
         // are then passed to an existing projection.
         setBackground(description.getColor("background"));  // also sets foreground
         if(projection != null) {
            projection.setBackground(getBackground());
            projection.setForeground(getForeground());
         }
      }

      if(property.equals("llMapProjection") || property.equals("all")) {
         String str= description.getString("llMapProjection");
         ProjectionFactory.ProjectionID id= ProjectionFactory.getID(str);
         // A projection name the factory does not know falls back to Equirectangular.
         if(id == null) id= ProjectionFactory.getID("Equirectangular");
         Insets in = getInsets();
         if(projection==null)
            projection= ProjectionFactory.create(id, getPreferredSize().width, getPreferredSize().height,
               in.left, in.top);
         else {
            // On a rebuild the old projection's description is carried over to the new one.
            ProjectionDescription pdesc = projection.getDescription();
            projection= ProjectionFactory.create(id, getPreferredSize().width, getPreferredSize().height,
               in.left, in.top);
            projection.setDescription(pdesc);
            }
         // For "all", cop may still hold the previous center here; the center block below updates
         // it and then updates the projection.
         projection.setCenter(cop.x, cop.y);
         projection.setBackground(getBackground());
         projection.setForeground(getForeground());
         projection.setScaling(1.0);
      }

      if(property.equals("llMapCenter") || property.equals("all")) {
         Point2D.Double center= description.getPoint2D("llMapCenter");
         cop.x= center.x;
         cop.y= center.y;
         while(cop.y>90) cop.y-=180;
         while(cop.y<-90) cop.y+=180;
         while(cop.x>180) cop.x-=360;
         while(cop.x<-180) cop.x+=360;
         if(projection!=null) projection.setCenter(cop.x, cop.y);
      }
      // Properties not handled here are passed on to the superclass.
      super.parameterChanged(property);
   }

   /** overrides JComponent.setBackground() to additionally update foreground.
     */
   public void setBackground(Color bg) {
      super.setBackground(bg);
      // XOR with 0xFFFFFF inverts each RGB channel, so white gives black; the single-int Color
      // constructor makes the result opaque.
      setForeground(new Color(bg.getRGB() ^ 0xFFFFFF));
   }
}
