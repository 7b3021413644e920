/*
 * Runs each pattern in PanConstants.SCALE_FORMATS through PrintfFormat on one large and one tiny
 * negative value, comparing with C printf output. The expected arrays run in step with the pattern
 * list, three patterns per row, and each pattern is the assertion message so a failure names it.
 */
package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;

import gov.nasa.giss.panoply.PanConstants;

import org.junit.Test;

public class PrintfFormatTest {

    private static String f(String pattern, double v) {
        return new PrintfFormat(pattern).sprintf(v);
    }

    /** Every pattern of the scale-format menu, as C printf writes 1234.5678 and -0.000123456. */
    @Test
    public void scaleFormatsFollowC() {
        // Order must match SCALE_FORMATS; a pattern added there without an entry here throws
        // ArrayIndexOutOfBoundsException. With %.0g the precision counts as 1 and the exponent 3
        // is not below it, so C prints 1E+03.
        String[] big = {"1234.567800", "1.234568E+03", "1234.57",
                "1235", "1E+03", "1E+03",
                "1234.6", "1.2E+03", "1E+03",
                "1234.57", "1.23E+03", "1.2E+03",
                "1234.568", "1.235E+03", "1.23E+03",
                "1234.5678", "1.2346E+03", "1235",
                "1234.56780", "1.23457E+03", "1234.6",
                "1234.567800", "1.234568E+03", "1234.57"};
        // Rounding to zero keeps the sign, as in -0 and -0.00; %g stays in fixed notation here
        // because the exponent -4 is not below -4.
        String[] small = {"-0.000123", "-1.234560E-04", "-0.000123456",
                "-0", "-1E-04", "-0.0001",
                "-0.0", "-1.2E-04", "-0.0001",
                "-0.00", "-1.23E-04", "-0.00012",
                "-0.000", "-1.235E-04", "-0.000123",
                "-0.0001", "-1.2346E-04", "-0.0001235",
                "-0.00012", "-1.23456E-04", "-0.00012346",
                "-0.000123", "-1.234560E-04", "-0.000123456"};
        for (int i = 0; i < PanConstants.SCALE_FORMATS.length; i++) {
            String p = PanConstants.SCALE_FORMATS[i];
            assertEquals(p, big[i], f(p, 1234.5678));
            assertEquals(p, small[i], f(p, -0.000123456));
        }
    }
}
