package at.gv.justiz.erv.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts dates to and from ISO 8601 date-times with milliseconds and zone offset, for example
 * 2005-05-16T10:15:30.250+02:00.
 */
public final class ISO8601 {

  private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

  private ISO8601() {
  }

  /**
   * @param date The date to present.
   * @return The date as an ISO 8601 date-time in the default time zone.
   */
  public static String dateToString(Date date) {
    // SimpleDateFormat is not thread-safe, so each call makes its own.
    return new SimpleDateFormat(PATTERN).format(date);
  }

  /**
   * The counterpart of dateToString.
   *
   * @param value An ISO 8601 date-time as dateToString writes it.
   * @return The date it stands for.
   * @exception ParseException If the value is not such a date-time.
   */
  public static Date stringToDate(String value) throws ParseException {
    return new SimpleDateFormat(PATTERN).parse(value);
  }

}
