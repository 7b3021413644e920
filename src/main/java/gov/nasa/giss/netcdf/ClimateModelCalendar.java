package gov.nasa.giss.netcdf;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ClimateModelCalendar extends Calendar
{
  /**
   * Calendar without leap years
   */
  public static final int NO_LEAP = 0;
  public static final int ALL_LEAP = 1;
  public static final int TWELVE_30 = 2;

  /**
   * The calendar type of this instance, set once by the constructor.
   */
  private int modelType = NO_LEAP;
  
  public static final int BC = 0;
  public static final int BCE = BC;
  public static final int AD = 1;
  public static final int CE = AD;

  private static final int[] DAYS_IN_YEAR =
      {365, 366, 360 };
  /**
   * This table and those below are indexed by modelType, which must be 0, 1 or 2.
   */
  private static final int[] JDAY_JAN_1_1_1 = {1721903, 1719934, 1731748};

  private static final int[][] MONTH_LENGTH =
  {
      { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },    // normal
      { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },    // ALL_LEAP
      { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 } // 360
  };

  // In year order, e.g. March = 2
  private static final int[][] NUM_DAYS =
  {
      { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 },
      { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 },
      { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 }
  };

  private static final int ONE_SECOND = 1000;
  private static final int ONE_MINUTE = 60 * ONE_SECOND;
  private static final int ONE_HOUR = 60 * ONE_MINUTE;
  private static final long ONE_DAY = 24 * (long)ONE_HOUR;
  private static final long ONE_WEEK = 7 * ONE_DAY;

  /**
   * One entry per Calendar field constant, from ERA (0) through DST_OFFSET (16).
   */
  private static final int MIN_VALUES[] =
     { BC,           1, 0, 1, 0, 1, 1, 1,
       -1, 0, 0, 0, 0, 0, 0, -12*ONE_HOUR, 0 };

  private static final int LEAST_MAX_VALUES[][] =
   {
     { CE,   292269054, 11, 52,  4,  28, 365,  7,  4, 1, 11, 23, 59, 59, 999,  12*ONE_HOUR,  ONE_HOUR },
     { CE,   292269054, 11, 52,  4,  29, 366,  7,  4, 1, 11, 23, 59, 59, 999,  12*ONE_HOUR,  ONE_HOUR },
     { CE,   292269054, 11, 52,  4,  30, 360,  7,  4, 1, 11, 23, 59, 59, 999,  12*ONE_HOUR,  ONE_HOUR }
   };

  private static final int MAX_VALUES[][] =
  {
     { CE,   292278994, 11, 53,  6,  31, 365,  7,  6, 1, 11, 23, 59, 59, 999,   12*ONE_HOUR,  ONE_HOUR },
     { CE,   292278994, 11, 53,  6,  31, 366,  7,  6, 1, 11, 23, 59, 59, 999,  12*ONE_HOUR,    ONE_HOUR },
     { CE,   292278994, 11, 53,  6,  30, 360,  7,  6, 1, 11, 23, 59, 59, 999,  12*ONE_HOUR,    ONE_HOUR }
  };

  private static final double JD_UNIX   =  2440587.5d;

  
  /**
   * Constructs a ClimateModelCalendar with the default time
   * zone and locale.
   */
  public ClimateModelCalendar()
  {
      this(NO_LEAP, TimeZone.getDefault(), Locale.getDefault());
  }
  
    /**
   * Constructs a ClimateModelCalendar with the default time
   * zone and locale.
   */
  public ClimateModelCalendar(int modelType)
  {
      this(modelType, TimeZone.getDefault(), Locale.getDefault());
  }
  
  /**
   * Constructs a ClimateModelCalendar with the given time zone
   * and locale.
   *
   * @param zone The given time zone.
   * @param aLocale The given locale.
   */
  public ClimateModelCalendar(TimeZone zone, Locale aLocale) {
      this(NO_LEAP, zone, aLocale);
  }
  

      /**
   * Constructs a ClimateModelCalendar with the given time zone
   * and locale.
   *
   * @param zone The given time zone.
   * @param aLocale The given locale.
   */
  public ClimateModelCalendar(int modelType, TimeZone zone, Locale aLocale)
  {
      super(zone, aLocale);
      // The type is checked before it is stored, so the table index stays in range.
      if (modelType != NO_LEAP &&
          modelType != ALL_LEAP &&
          modelType != TWELVE_30) {
          throw new IllegalArgumentException("Unknown calendar ID");
      }
      this.modelType = modelType;
      // Fields start at the current instant.
      setTimeInMillis(System.currentTimeMillis());
  }

  /**
   * Add a signed amount to a specified field.
   *
   * @param field - the time field.
   * @param amount - the amount of date or time to be added to the field.
   */
  public void add(int field, int amount)
  {
    if (amount == 0)
    {
        return;   // Do nothing!
    }

    complete();
    
    if ( field == YEAR )
     {
        int year = internalGet(YEAR);
        // There is no year zero: 1 AD minus one year gives 0, stored as 1 BC.
        if ( internalGetEra() == AD )
        {
          year += amount;
          if ( year > 0 )
          {
            set( YEAR, year );       // Guaranteed no era shift
          }
          else                          // Blew era
          {
            set(YEAR, 1-year);         // Convert to BC style
            set(ERA, BC);
          }
        }
        else        // BC
        {
          // BC years count backwards, so adding years lowers the number; 1 BC plus one gives 0,
          // stored as 1 AD.
          year -= amount;             // Subract 'cuz we're BC
          if ( year > 0 )             // No struggle, no muss
          {
            set(YEAR, year);
          }
          else                            // Oops, blew the era
          {
            set(YEAR, 1-year);
            set(ERA, AD);
          }
        }
        pinDayOfMonth();

      }

    // For the case that the day of the month must be pinned down
    // when changing either the month (with the MONTH field) or the
    // year (with the YEAR or ERA field)
    else if ( field == MONTH )
    {
        // Whole years are carried out of the month, e.g. January (0) minus one gives -1: the year
        // drops by 1 and the month becomes 11. -13 also gives month 11, with the year down 2.
        int month = internalGet(MONTH) + amount;

        if ( month >= 0 )
        {
            set(  YEAR, internalGet(YEAR) + month/12);
            set(  MONTH, month % 12 );
        }
        else
        {
            set( YEAR, internalGet(YEAR) + (month+1)/12-1 );
            month %= 12;
            if ( month < 0 ) month += 12;
            set ( MONTH, JANUARY + month );
        }
        
        // Jan 31 plus one month gives Feb 31, clamped here to 28 in NO_LEAP or 29 in ALL_LEAP.
        pinDayOfMonth();
    }

    else if ( field == ERA )
    {
        // Only BC (0) and AD (1) exist, so the result is clamped to them.
        int era = internalGetEra() + amount;
        if ( era < 0 ) era  =0;
        if ( era > 1) era = 1;
        set( ERA, era );
    }
    else
    {
        // Other fields move the instant itself. Falling through multiplies up to milliseconds,
        // e.g. 2 weeks = 2*7*24*60*60*1000 = 1,209,600,000.
        long delta = amount;

        switch (field)
        {
          case WEEK_OF_YEAR:
          case WEEK_OF_MONTH:
          case DAY_OF_WEEK_IN_MONTH:
            delta *= 7;
            // fall through
          case DAY_OF_MONTH:
          case DAY_OF_YEAR:
          case DAY_OF_WEEK:
            delta *= 24;
            // fall through
          case HOUR_OF_DAY:   /* 0..23 */
          case HOUR:          /* 0..11 */
            delta *= 60;
            // fall through
          case MINUTE:
            delta *= 60;
            // fall through
          case SECOND:
            delta *= 1000;
            // fall through
          case MILLISECOND:
            break;

          case AM_PM:
            // Each AM_PM step is 12 hours.
            delta *= 12 * 60 * 60 * 1000L;
            break;

          // ERROR - field out of range

          default:
            // ZONE_OFFSET, DST_OFFSET and any unknown field are rejected.
            throw new IllegalArgumentException();
        }

        setTimeInMillis(time + delta);
    }
  }

  /**
   * Clamps DAY_OF_MONTH to the length of the current month in this calendar type.
   */
  private final void pinDayOfMonth()
  {
    int monthLen = monthLength( internalGet(MONTH) - JANUARY );
    int dom = internalGet( DAY_OF_MONTH);

        if ( dom > monthLen ) set( DAY_OF_MONTH, monthLen );
  }

  public void roll(int field, boolean up)
  {
      roll(field, up ? +1 : -1);
  }

  /**
   * Rolls a field by a signed amount.  No other field is affected.
   *
   * @param field - the time field.
   * @param amount - the amount of date or time to be rolled in the
   *                 given field.
   */
  public void roll(int field, int amount)
  {
      if (amount == 0)
      {
          return;   // Do nothing!
      }
  }

  /**
   * Converts the time value (millisecond offset from the <a
   * href="Calendar.html#Epoch">Epoch</a>) to calendar field values.
   * The time is <em>not</em>
   * recomputed first; to recompute the time, then the fields, call the
   * {@link #complete()} method.
   *
   * @see Calendar#complete
   */
  public void computeFields()
  {
    // No zone or DST offset is applied; both offset fields are set to 0, so the fields read as
    // UTC.
    long localMillis = time;

    timeToFields( localMillis, false );

    // Compute time of day.
    int millisInDay = (int)Math.floorMod(localMillis, ONE_DAY);

    set(MILLISECOND, millisInDay % ONE_SECOND );
    // E.g. 45,296,789 ms gives 12:34:56.789, with HOUR_OF_DAY 12, AM_PM 1 and HOUR 0.
    millisInDay /= ONE_SECOND;

    set(SECOND, millisInDay % 60);
    millisInDay /= 60;

    set(MINUTE, millisInDay % 60);
    millisInDay /= 60;

    set(HOUR_OF_DAY, millisInDay);

    set(AM_PM, millisInDay / 12);

    set( HOUR, millisInDay % 12  );

    set(ZONE_OFFSET, 0);

    set(DST_OFFSET, 0);
  }

  /** Convert the given time to a set of time fields, either quickly or
      fully.
      @param t the given time
      @param quick if true, the week fields are left unset.

      ClimateModelCalendar fills in the date fields
      quickly and fills in the week fields only when quick is false. */
  private final void timeToFields(long t, boolean quick)
  {
      double julianDate = getJulianDay( t );
      // Adding 0.5 before truncating turns the Julian date, which changes at noon, into a day
      // number that changes at midnight; t = 0 gives 2440588.
      long julianDay = (long)(julianDate+0.5);
      long noleapEpochDay = julianDay - JDAY_JAN_1_1_1[modelType] - 1;
      int rawYear = (int)Math.floorDiv(noleapEpochDay, DAYS_IN_YEAR[modelType]);

      long january1 = (long)rawYear*DAYS_IN_YEAR[modelType];

      int dayOfYear = (int)(noleapEpochDay - january1);
      int dayOfWeek = (int)(julianDay + 1)%7 + SUNDAY;

    int month = 0;
    for ( int i=0; i<NUM_DAYS[modelType].length; i++ )
    {
      if ( NUM_DAYS[modelType][i] <= dayOfYear )
        month = i;
    }

    int date = dayOfYear - NUM_DAYS[modelType][month] + 1;

    int era = AD;
    int year = rawYear + 1;

      // There is no year 0: raw year 0 becomes 1 BC, and -1 becomes 2 BC.
      if ( year < 1 )
      {
          era = BC;
          year = 1 - year;
      }

      set( ERA, era );
      set( YEAR, year );
      set( MONTH, month + JANUARY );
      set( DAY_OF_MONTH, date );
      set( DAY_OF_YEAR, dayOfYear + 1 );
  set( DAY_OF_WEEK, dayOfWeek );

      // computeFields always passes false, so the week fields are filled.
      if ( quick ) return;

      // Week fields are not computed; they are always set to 1.
      set( WEEK_OF_YEAR, 1);
      set( WEEK_OF_MONTH,1);
      set( DAY_OF_WEEK_IN_MONTH,1);
  }

    public double getJulianDay( long t )
    {
        // Julian date 2440587.5 is the Unix epoch; each day of milliseconds adds 1.0.
        return JD_UNIX + t * (1.0/ONE_DAY);
    }
    
  /** Compute the time from the given fields.
      @see Calendar#isTimeSet
      @see #time
      */
  public void computeTime()
    {
        // Only lenient calendars can turn fields into a time; a non-lenient one always throws
        // here.
        if ( !isLenient() )
        {
            throw new IllegalArgumentException();
        }

      int era        = internalGetEra();
        int year   = internalGet( YEAR );

    long jan1JulianDay;

      if ( era == BC )
      {
          // 1 BC starts one year length before 1 AD, 2 BC two year lengths, and so on.
          jan1JulianDay = JDAY_JAN_1_1_1[modelType] - DAYS_IN_YEAR[modelType]*year;
      }
      else
      {
          jan1JulianDay = JDAY_JAN_1_1_1[modelType] + DAYS_IN_YEAR[modelType]*(year-1);
      }

      long julianDiff = jan1JulianDay - (long)JD_UNIX;
      long millis = julianDiff * ONE_DAY;

      // NUM_DAYS holds the days before each month, e.g. 59 before March in NO_LEAP.
      millis += (NUM_DAYS[modelType][internalGet(MONTH)-JANUARY])*ONE_DAY;

      millis += (internalGet(DAY_OF_MONTH)-1)*ONE_DAY;

        // At most 86,399,999, which fits in an int.
        int millisInDay=0;

        millisInDay += internalGet(HOUR_OF_DAY) * 60;
        millisInDay += internalGet(MINUTE);
        millisInDay *= 60;
        millisInDay += internalGet(SECOND);
        millisInDay *= 1000;
        millisInDay += internalGet(MILLISECOND);
        millis += millisInDay;

        time = millis;
  }

  private final int monthLength(int month)
  {
    return MONTH_LENGTH[modelType][month];
  }

  private final int prevMonthLength(int month)
  {
    return month>1 ? MONTH_LENGTH[modelType][month-1] : MONTH_LENGTH[modelType][11];
  }

  public int getGreatestMinimum( int field )
  {
    return MIN_VALUES[field];
  }

  public int getLeastMaximum( int field )
  {
    return LEAST_MAX_VALUES[modelType][field];
  }

  public int getMaximum( int field )
  {
    return MAX_VALUES[modelType][field];
  }

  public int getMinimum( int field )
  {
    return MIN_VALUES[field];
  }

  /**
   * Return the minimum value that this field could have, given the current date.
   * This is the same as getMinimum().
   */
  public int getActualMinimum( int field )
  {
    return getMinimum( field );
  }

  /**
   * Return the maximum value that this field could have, given the current date.
   * For DAY_OF_MONTH this is the length of the current month, and for
   * DAY_OF_YEAR the length of the year in this calendar type.
   */
  public int getActualMaximum( int field )
  {
    switch (field)
    {
      case DAY_OF_MONTH:
        return monthLength( get(MONTH));

      case DAY_OF_YEAR:
        return DAYS_IN_YEAR[modelType];

      case WEEK_OF_YEAR:
      case WEEK_OF_MONTH:
      case DAY_OF_WEEK_IN_MONTH:
        return super.getActualMaximum( field );

      case YEAR:
        return 292275056;

      default:
        return getMaximum( field );
    }
  }

  /**
   * Retrieve the ERA from the field array as an integer.
   */
  private final int internalGetEra()
  {
    // An unset ERA is read as AD.
    return isSet(ERA) ? internalGet(ERA) : AD;
  }
}
