/*
 * Reads an image from a URL or a file as a mask overlay. On demand it builds a new ARGB image in
 * which each pixel is either the given colour or fully transparent, decided by a test on the
 * pixel's alpha and brightness.
 */
package gov.nasa.giss.mapping.overlay;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Mask overlay read from a .png or .gif image of the whole globe, equirectangular (column 0 at
 * 180W, row 0 at 90N). Opaque pixels darker than mid-grey are the mask. Its name has " mask"
 * appended, so it differs from an outline of the same file name.
 */
public class MaskOverlay extends AbstractOverlay
{

  private BufferedImage image;

  public MaskOverlay(URL url) throws IOException
  {
    makeName(url.toString());
    setImage(ImageIO.read(url));
  }

  public MaskOverlay(File file) throws IOException
  {
    makeName(file.getPath());
    setImage(ImageIO.read(file));
  }

  private void setImage(BufferedImage img) throws IOException
  {
    // ImageIO.read returns null when no installed reader handles the data; this turns that into an
    // IOException naming the inherited identifier.
    if (img == null)
      throw new IOException("Not a readable image: " + identifier);
    image = img;
    name = name + " mask";
  }

  /**
   * @return an image with the mask pixels in color and the rest transparent; inverted swaps them
   */
  public Image getMask(Color color, boolean inverted)
  {
    int w = image.getWidth(), h = image.getHeight();
    // getRGB returns default ARGB values for any image type, in a new array, so the source image
    // is never changed.
    int[] px = image.getRGB(0, 0, w, h, null, 0, w);
    int rgb = color.getRGB();
    for (int i = 0; i < px.length; i++)
    {
      int p = px[i];
      // A pixel is masked when its alpha is at least 128 and red+green+blue is below 384. Example:
      // 0xFF404040 has alpha 255 and sum 192, so it is masked; 0x80FFFFFF has sum 765, so it is
      // not; a fully transparent pixel never is.
      boolean masked = (p >>> 24) >= 128 &&
        ((p >> 16 & 0xFF) + (p >> 8 & 0xFF) + (p & 0xFF)) < 384;
      // masked != inverted acts as exclusive or; 0 is fully transparent black.
      px[i] = (masked != inverted) ? rgb : 0;
    }
    BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    mask.setRGB(0, 0, w, h, px, 0, w);
    return mask;
  }

  public int getWidth(ImageObserver observer)
  {
    return image.getWidth(observer);
  }

  public int getHeight(ImageObserver observer)
  {
    return image.getHeight(observer);
  }

  public String toString()
  {
    return getName();
  }

}
