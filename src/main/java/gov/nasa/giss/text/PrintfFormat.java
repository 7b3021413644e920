/*
 * Parses the pattern once in the constructor into prefix, precision, conversion letter and suffix;
 * sprintf then formats each value from those fields. Digits come from a BigDecimal holding the
 * double's exact binary value, rounded half-even, and the sign is handled separately and added
 * back at the end. %g picks between the f and e helpers and then strips trailing zeros.
 */
package gov.nasa.giss.text;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Formats one double by a C printf pattern with one conversion, %[.precision] followed by f, e,
 * E, g or G, with any text and %% around it. The output follows C, whatever the locale: for
 * example "%.2f" gives 3.14 for 3.14159, "%G" gives 1.23457E+06 for 1234567.
 */
public class PrintfFormat {

    private final String prefix;
    private final String suffix;
    private final int precision;
    private final char conversion;

    /**
     * Throws IllegalArgumentException for a null pattern or one without exactly one conversion.
     */
    public PrintfFormat(String pattern) {
        if (pattern == null)
            throw new IllegalArgumentException("Null printf pattern.");
        StringBuilder pre = new StringBuilder();
        int i = 0, n = pattern.length();
        // Copies literal text and turns each "%%" into "%", stopping at the first single "%": for
        // "T=%.1f%%" the prefix is "T=".
        while (i < n) {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < n && pattern.charAt(i + 1) == '%') {
                pre.append('%');
                i += 2;
            } else if (c == '%')
                break;
            else {
                pre.append(c);
                i++;
            }
        }
        // Reaching the end means the pattern had no single "%".
        if (i >= n)
            throw new IllegalArgumentException("No conversion in printf pattern: " + pattern);
        i++;
        // With no precision given, 6 is used, as in C.
        int prec = 6;
        if (i < n && pattern.charAt(i) == '.') {
            int start = ++i;
            while (i < n && Character.isDigit(pattern.charAt(i)))
                i++;
            // A dot with no digits, as in "%.f", means precision 0.
            prec = (i == start) ? 0 : Integer.parseInt(pattern.substring(start, i));
        }
        // A width or flag, as in "%8.2f", lands here and is rejected, because '8' is not a
        // conversion letter.
        if (i >= n || "feEgG".indexOf(pattern.charAt(i)) < 0)
            throw new IllegalArgumentException("Bad printf conversion: " + pattern);
        conversion = pattern.charAt(i);
        precision = prec;
        String rest = pattern.substring(i + 1);
        // Once "%%" pairs are removed, any "%" left would start a second conversion.
        if (rest.replace("%%", "").indexOf('%') >= 0)
            throw new IllegalArgumentException("More than one conversion: " + pattern);
        prefix = pre.toString();
        suffix = rest.replace("%%", "%");
    }

    public String sprintf(double value) {
        // An upper-case letter gives an upper-case exponent mark and "NAN" or "INF".
        boolean upper = Character.isUpperCase(conversion);
        String body;
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            body = Double.isNaN(value) ? "nan" : "inf";
            if (upper)
                body = body.toUpperCase();
        } else {
            // The BigDecimal is exact, so 2.675, stored just below that value, gives "2.67" with
            // "%.2f".
            BigDecimal abs = new BigDecimal(Math.abs(value));
            switch (Character.toLowerCase(conversion)) {
            case 'f':
                body = fixed(abs, precision);
                break;
            case 'e':
                body = exponential(abs, precision, upper);
                break;
            default:
                // %g: P significant digits, fixed when -4 <= X < P, and no trailing zeros.
                int p = (precision == 0) ? 1 : precision;
                int x = exponent(abs, p);
                if (x >= -4 && x < p)
                    body = stripZeros(fixed(abs, p - 1 - x));
                else {
                    String s = exponential(abs, p - 1, upper);
                    int ei = s.indexOf(upper ? 'E' : 'e');
                    // Zeros are stripped from the mantissa only, so the exponent stays whole.
                    body = stripZeros(s.substring(0, ei)) + s.substring(ei);
                }
            }
        }
        // C keeps the sign of negative values that round to zero, and of -0.0.
        if (Double.isNaN(value) || Math.copySign(1.0, value) > 0)
            return prefix + body + suffix;
        return prefix + "-" + body + suffix;
    }

    private static String fixed(BigDecimal abs, int decimals) {
        // toPlainString keeps plain digits where toString would switch to exponent notation.
        return abs.setScale(decimals, RoundingMode.HALF_EVEN).toPlainString();
    }

    /**
     * Decimal exponent of abs once rounded to the given number of significant digits.
     */
    private static int exponent(BigDecimal abs, int digits) {
        // Zero has no leading digit, so its exponent is set to 0; "%e" on 0 gives "0.000000e+00".
        if (abs.signum() == 0)
            return 0;
        BigDecimal r = abs.round(new MathContext(digits, RoundingMode.HALF_EVEN));
        // Precision minus scale minus 1 is the power of ten of the leading digit after rounding:
        // 9.996 to 3 digits is 10.0, precision 3 and scale 1, giving 1.
        return r.precision() - r.scale() - 1;
    }

    private static String exponential(BigDecimal abs, int decimals, boolean upper) {
        // The exponent is taken after rounding, so a carry moves to the next power: 9.996 with
        // "%.2e" gives "1.00e+01".
        int x = exponent(abs, decimals + 1);
        BigDecimal m = abs.round(new MathContext(decimals + 1, RoundingMode.HALF_EVEN))
                .movePointLeft(x).setScale(decimals, RoundingMode.HALF_EVEN);
        int ax = Math.abs(x);
        // The exponent always has at least two digits, as in e+05 or e-12.
        return m.toPlainString() + (upper ? 'E' : 'e') + (x < 0 ? '-' : '+')
                + (ax < 10 ? "0" : "") + ax;
    }

    /**
     * Text without '.' is returned as is, so "100" keeps its zeros; "1.500" becomes "1.5" and
     * "2.000" becomes "2".
     */
    private static String stripZeros(String s) {
        if (s.indexOf('.') < 0)
            return s;
        int end = s.length();
        while (s.charAt(end - 1) == '0')
            end--;
        if (s.charAt(end - 1) == '.')
            end--;
        return s.substring(0, end);
    }
}
