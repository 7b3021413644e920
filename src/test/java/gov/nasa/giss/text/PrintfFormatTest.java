package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gov.nasa.giss.panoply.PanConstants;

import java.util.Locale;

import org.junit.Test;

public class PrintfFormatTest {

    private static String f(String pattern, double v) {
        return new PrintfFormat(pattern).sprintf(v);
    }

    /** Every pattern of the scale-format menu, as C printf writes 1234.5678 and -0.000123456. */
    @Test
    public void scaleFormatsFollowC() {
        String[] big = {"1234.567800", "1.234568E+03", "1234.57",
                "1235", "1E+03", "1E+03",
                "1234.6", "1.2E+03", "1E+03",
                "1234.57", "1.23E+03", "1.2E+03",
                "1234.568", "1.235E+03", "1.23E+03",
                "1234.5678", "1.2346E+03", "1235",
                "1234.56780", "1.23457E+03", "1234.6",
                "1234.567800", "1.234568E+03", "1234.57"};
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

    @Test
    public void gSwitchesToExponentAndDropsZeros() {
        assertEquals("100000", f("%G", 100000));
        assertEquals("1E+06", f("%G", 999999.5));   // rounding raises the exponent to P
        assertEquals("0.0001", f("%G", 0.0001));
        assertEquals("1E-05", f("%G", 0.00001));
        assertEquals("0", f("%G", 0));
        assertEquals("1.5", f("%G", 1.5));
        assertEquals("1.2E+100", f("%.2G", 1.2e100));
        assertEquals("2.5e-07", f("%g", 2.5e-7));
    }

    /** C rounds the exact binary value, ties to even. */
    @Test
    public void roundsLikeC() {
        assertEquals("0.12", f("%.2f", 0.125));
        assertEquals("2.67", f("%.2f", 2.675));
        assertEquals("-2", f("%.0f", -2.5));
        assertEquals("4E+00", f("%.0E", 3.5));
        assertEquals("-0.000000", f("%f", -0.0));
    }

    @Test
    public void ignoresLocale() {
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("3.14", f("%.2f", 3.14159));
            assertEquals("1.23457E+06", f("%G", 1234567));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void textNanAndInfinity() {
        assertEquals("x=3.1 %", f("x=%.1f %%", 3.14));
        assertEquals("NAN", f("%G", Double.NaN));
        assertEquals("nan", f("%f", Double.NaN));
        assertEquals("-INF", f("%E", Double.NEGATIVE_INFINITY));
    }

    @Test
    public void badPatternsThrow() {
        for (String p : new String[] {null, "", "abc", "%", "%d", "%.2", "%.2f %f", "%5.2f"}) {
            try {
                new PrintfFormat(p);
                fail(p);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
