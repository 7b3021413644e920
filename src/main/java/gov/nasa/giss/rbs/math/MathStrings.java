/*
 * Static helpers that build a java.util.Formatter pattern from their arguments and always format
 * with Locale.US, so the result does not change with the default locale.
 */
package gov.nasa.giss.rbs.math;

import java.util.Locale;

/*
**  Class MathStrings formats numbers for fixed-layout text, always with '.' as the decimal point.
*/

public final class MathStrings {

  private MathStrings() {
  }

  public static String formatDouble(double value, int decimals) {
    return formatDouble(value, 0, decimals);
  }

  /**
   * Right-aligns to at least width characters; width 0 means no padding.
   */
  public static String formatDouble(double value, int width, int decimals) {
    // The pattern is built from the arguments: width 8 and decimals 2 make "%8.2f", so 3.14159
    // gives "    3.14"; width 0 makes "%.2f", giving "3.14".
    return String.format(Locale.US, "%" + (width > 0 ? width : "") + "." + decimals + "f", value);
  }

  public static String zeroPadInt(int value, int width) {
    // Pads with leading zeros to width: zeroPadInt(7, 2) gives "07". A value that needs more
    // digits than width is not cut.
    return String.format(Locale.US, "%0" + width + "d", value);
  }

}
