/*
 * Holds static drawing helpers shared by plots. antialias turns on two rendering hints in the
 * Graphics2D it is given and changes nothing else.
 */
package gov.nasa.giss.panoply;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Graphics settings shared by the plots. */
public final class GfxGlobals {
  /**
   * The constructor is private, so the class is never instantiated.
   */
  private GfxGlobals() {}

  /** Turns antialiasing on for shapes and text. */
  public static void antialias (Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }
}
