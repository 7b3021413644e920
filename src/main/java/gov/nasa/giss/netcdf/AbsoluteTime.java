/*
 * Turns numbers in "<unit> as <format>" time units, where each pair of decimal digits holds one
 * date or time field, into strings such as "12:30". init parses the units once: it takes the unit
 * step from the prefix, and the largest and smallest fields from the %Y %m %d %H %M %S codes in
 * the format. format then peels two digits per field from the low end upward, starting at the unit
 * step and stopping at the largest field. One DecimalFormat held by the instance is reconfigured
 * for each field on every call.
 */
package gov.nasa.giss.netcdf;

import java.text.DecimalFormat;
import java.text.ParseException;

import ucar.nc2.Variable;

/**
* AbsoluteTime formats values given in absolute time units
* (like "day as %Y%m%d.%f"), where successive pairs of decimal
* digits of the value hold the date and time fields, into
* readable date/time strings.
**/
public class AbsoluteTime {
    /**
     * Field ranks run from SECOND=1 up to YEAR=6, so a test such as biggestField > X asks whether
     * a larger field still follows; MONTH is declared after YEAR but ranks below it.
     */
    private static final int SECOND  = 1;
    private static final int MINUTE = 2;
    private static final int HOUR    = 3;
    private static final int DAY     = 4;
    private static final int YEAR    = 6;
    private static final int MONTH   = 5;

    /**
     * These hold the largest and smallest fields named in the format and the field the unit prefix
     * steps by; format starts at incrementField and stops at biggestField.
     */
    private int biggestField;
    private int smallestField;
    private int incrementField;
    /**
     * This is set when the format contains %f; the field equal to smallestField is then printed
     * with three decimals.
     */
    private boolean hasFraction = false;
    /**
     * This is the text before " as ", returned by getUnits.
     */
    private String unitsName;
    private DecimalFormat numberFormat = new DecimalFormat();

    /**
     * The units are parsed at construction, so an unrecognized string fails here with a
     * ParseException rather than later in format.
     */
    public AbsoluteTime(String units) throws ParseException {
        init(units);
    }

    /**
     * Any exception while reading the "units" attribute is rethrown as a ParseException with
     * offset -1.
     */
    public AbsoluteTime(Variable dimVar) throws ParseException {
        String units;
        try {
            units = dimVar.findAttribute("units").getStringValue();
        } catch(Exception exc) {
            throw new ParseException("Variable has no units!", -1);
        }
        init(units);
    }

    private void init(String units) throws ParseException {
        // An index below 1 rejects both a missing " as " and one at the very start, where the unit
        // name would be empty.
        int asIndex = units.indexOf(" as ");
        if(asIndex < 1) {
            throw new ParseException("Not absolute time units", -1);
        }
        unitsName = units.substring(0, asIndex);
        String formatString = units.substring(asIndex+4);

        // The unit step comes from the prefix of the whole units string, so "days as ..." and "day
        // as ..." both give DAY, and "sec" also matches "second" and "seconds".
        if(units.startsWith("year") || units.startsWith("calendar_year")) {
            incrementField = YEAR;

        } else if(units.startsWith("month") || units.startsWith("calendar_month")) {
            incrementField = MONTH;

        } else if(units.startsWith("day")) {
            incrementField = DAY;

        } else if(units.startsWith("hour")) {
            incrementField = HOUR;

        } else if(units.startsWith("minute")) {
            incrementField = MINUTE;

        } else if(units.startsWith("sec")) {
            incrementField = SECOND;

        } else {
            throw new ParseException("Unrecognized abs. time units '" +
                units + "'", -1);
        }
        if(formatString.indexOf("%f") > -1) {
            hasFraction = true;
        }

        // biggestField is the first code found when scanning from %Y downward; a format with only
        // %f takes the unit step itself, and a format with no codes is rejected.
        if(formatString.indexOf("%Y") > -1) {
            biggestField = YEAR;

        } else if(formatString.indexOf("%m") > -1) {
            biggestField = MONTH;

        } else if(formatString.indexOf("%d") > -1) {
            biggestField = DAY;

        } else if(formatString.indexOf("%H") > -1) {
            biggestField = HOUR;

        } else if(formatString.indexOf("%M") > -1) {
            biggestField = MINUTE;

        } else if(formatString.indexOf("%S") > -1) {
            biggestField = SECOND;

        } else if(hasFraction) {
            biggestField = incrementField;

        } else {
            throw new ParseException("Unrecognized abs. time format '" +
                formatString + "'", -1);
        }


        // smallestField scans the other way, from %S upward; for example "%H%M" gives MINUTE, and
        // "%f" alone again falls back to the unit step.
        if(formatString.indexOf("%S") > -1) {
            smallestField = SECOND;

        } else if(formatString.indexOf("%M") > -1) {
            smallestField = MINUTE;

        } else if(formatString.indexOf("%H") > -1) {
            smallestField = HOUR;

        } else if(formatString.indexOf("%d") > -1) {
            smallestField = DAY;

        } else if(formatString.indexOf("%m") > -1) {
            smallestField = MONTH;

        } else if(formatString.indexOf("%Y") > -1) {
            smallestField = YEAR;

        } else if(hasFraction) {
            smallestField = incrementField;

        } else {
            throw new ParseException("Unrecognized abs. time format '" +
                formatString + "'", -1);
        }
    }

    /**
     * Returns the part before " as ", for example "minute" for "minute as %H%M".
     */
    public String getUnits() {
        return unitsName;
    }

    /**
     * The int is widened to double so both overloads share one path.
     */
    public String format(int timeval) {
        return format((double)timeval);
    }

    /**
     * Builds the string right to left: each case takes the lowest two digits with % 100, shifts
     * them off with /100, inserts the formatted field at the front, then adds a separator or
     * returns once biggestField is reached. For "minute as %H%M" and 1230, MINUTE takes 30 and
     * leaves 12, then inserts ":"; HOUR takes 12 and returns "12:30".
     */
    public String format(double timeval) {
        StringBuffer sb = new StringBuffer();

        double thisOne = 0;

        // Cases fall through from the increment field up to the biggest field
        switch(incrementField) {
        case SECOND:
            // On the seconds field % keeps the fractional part, while the (long) cast drops it, so
            // every larger field is a whole number.
            thisOne = timeval % 100;
            timeval = (long)(timeval/100);

            if(hasFraction && smallestField == SECOND) {
                numberFormat.setMinimumFractionDigits(3);
                numberFormat.setMaximumFractionDigits(3);
            } else {
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);
            }

            // Inner fields are padded and cut to exactly two digits, so 5 prints as "05"; the
            // largest field is left unpadded.
            if(biggestField > SECOND) {
                numberFormat.setMinimumIntegerDigits(2);
                numberFormat.setMaximumIntegerDigits(2);
            } else {
                numberFormat.setMinimumIntegerDigits(1);
                numberFormat.setMaximumIntegerDigits(12);
            }

            sb.insert(0, numberFormat.format(thisOne));

            if(biggestField > SECOND) {
                // Seconds, minutes and hours are joined by ":"; a space goes before the hour, and
                // "-" joins day, month and year.
                sb.insert(0, ":");
            } else {
                return sb.toString();
            }

        case MINUTE:
            thisOne = timeval % 100;
            timeval = (long)(timeval/100);

            if(hasFraction && smallestField == MINUTE) {
                numberFormat.setMinimumFractionDigits(3);
                numberFormat.setMaximumFractionDigits(3);
            } else {
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);
            }

            if(biggestField > MINUTE) {
                numberFormat.setMinimumIntegerDigits(2);
                numberFormat.setMaximumIntegerDigits(2);
            } else {
                numberFormat.setMinimumIntegerDigits(1);
                numberFormat.setMaximumIntegerDigits(12);
            }

            sb.insert(0, numberFormat.format(thisOne));

            if(biggestField > MINUTE) {
                sb.insert(0, ":");
            } else {
                return sb.toString();
            }

        case HOUR:
            thisOne = timeval % 100;
            timeval = (long)(timeval/100);

            if(hasFraction && smallestField == HOUR) {
                numberFormat.setMinimumFractionDigits(3);
                numberFormat.setMaximumFractionDigits(3);
            } else {
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);
            }

            if(biggestField > HOUR) {
                numberFormat.setMinimumIntegerDigits(2);
                numberFormat.setMaximumIntegerDigits(2);
            } else {
                numberFormat.setMinimumIntegerDigits(1);
                numberFormat.setMaximumIntegerDigits(12);
            }

            sb.insert(0, numberFormat.format(thisOne));

            if(biggestField > HOUR) {
                sb.insert(0, " ");
            } else {
                return sb.toString();
            }

        case DAY:
            thisOne = timeval % 100;
            timeval = (long)(timeval/100);

            if(hasFraction && smallestField == DAY) {
                numberFormat.setMinimumFractionDigits(3);
                numberFormat.setMaximumFractionDigits(3);
            } else {
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);
            }

            if(biggestField > DAY) {
                numberFormat.setMinimumIntegerDigits(2);
                numberFormat.setMaximumIntegerDigits(2);
            } else {
                numberFormat.setMinimumIntegerDigits(1);
                numberFormat.setMaximumIntegerDigits(12);
            }

            sb.insert(0, numberFormat.format(thisOne));

            if(biggestField > DAY) {
                sb.insert(0, "-");
            } else {
                return sb.toString();
            }


        case MONTH:
            thisOne = timeval % 100;
            timeval = (long)(timeval/100);

            if(hasFraction && smallestField == MONTH) {
                numberFormat.setMinimumFractionDigits(3);
                numberFormat.setMaximumFractionDigits(3);
            } else {
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);
            }

            if(biggestField > MONTH) {
                numberFormat.setMinimumIntegerDigits(2);
                numberFormat.setMaximumIntegerDigits(2);
            } else {
                numberFormat.setMinimumIntegerDigits(1);
                numberFormat.setMaximumIntegerDigits(12);
            }

            sb.insert(0, numberFormat.format(thisOne));

            if(biggestField > MONTH) {
                sb.insert(0, "-");
            } else {
                return sb.toString();
            }



        // The year takes the whole remaining value instead of two digits, and a grouping size of
        // 12 keeps separators out of it, so 12345 prints as "12345" rather than "12,345".
        case YEAR:

            if(hasFraction && smallestField == YEAR) {
                numberFormat.setMinimumFractionDigits(3);
                numberFormat.setMaximumFractionDigits(3);
            } else {
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(0);
            }

            numberFormat.setMinimumIntegerDigits(1);
            numberFormat.setMaximumIntegerDigits(12);
            numberFormat.setGroupingSize(12);

            sb.insert(0, numberFormat.format(timeval));
        }
        // This is reached only after the YEAR case; every other case returns itself once it is the
        // biggest field.
        return sb.toString();
    }
}
