/*
 * Converts between text, java.util.Date, Joda LocalDate and DateTime, and yyyyMMdd integer keys.
 * parseDate tries several patterns in turn, while the Joda parsers and the formatters use
 * MM/dd/yyyy, or MM/dd/yy for the short form. Most format helpers turn a null date into an empty
 * string.
 */
package app.fund2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public final class DateUtils {
   /**
    * Patterns parseDate tries in this order; the first that parses wins, so adding one earlier
    * changes how an ambiguous string is read.
    */
   public static final ArrayList<String> dateFormats;

   static {
      dateFormats = new ArrayList<>();
      dateFormats.add("MMM dd. yyyy");
      dateFormats.add("MM/dd/yyyy");
      dateFormats.add("yyyy-MM-dd");
   }

   public static int currentYear() {
      return Calendar.getInstance().get(Calendar.YEAR);
   }

   public static Date parseDate(String text) {
      if (text != null && !text.isEmpty()) {
         for (String pattern : dateFormats) {
            try {
               DateFormat format = new SimpleDateFormat(pattern);
               // Non-lenient, so an out-of-range field such as month 13 throws instead of rolling
               // over into the next year.
               format.setLenient(false);
               Date date = format.parse(text);
               if (date != null) {
                  return date;
               }
            } catch (ParseException e) {
               // try the next pattern
            }
         }
      }

      // Null, empty, or text that no pattern accepts all end here.
      return null;
   }

   public static int parseDateKey(String text) {
      return toDateKey(parseDate(text));
   }

   public static LocalDate parseLocalDate(String text) {
      LocalDate date;
      if (text != null && !text.isEmpty()) {
         try {
            // Any parse failure is swallowed and reported as null.
            date = DateTimeFormat.forPattern("MM/dd/yyyy").parseLocalDate(text);
         } catch (Exception e) {
            date = null;
         }
      } else {
         date = null;
      }

      return date;
   }

   public static DateTime parseDateTime(String text) {
      DateTime time;
      if (text != null && !text.isEmpty()) {
         try {
            // The result is midnight of that day in Joda's default time zone.
            time = DateTimeFormat.forPattern("MM/dd/yyyy").parseDateTime(text);
         } catch (Exception e) {
            time = null;
         }
      } else {
         time = null;
      }

      return time;
   }

   public static String todayString() {
      return formatDate(new Date());
   }

   /** Returns the date as a number of the form yyyyMMdd. */
   public static int toDateKey(Date date) {
      // Uses the default time zone, so the key is the local calendar date.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      int year = calendar.get(Calendar.YEAR);
      // Calendar.MONTH counts from 0, hence the +1; 5 March 2024 gives 2024*10000 + 3*100 + 5 =
      // 20240305.
      return year * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
   }

   public static String formatDate(Date date) {
      String text;
      if (date != null) {
         text = (new SimpleDateFormat("MM/dd/yyyy")).format(date);
      } else {
         text = "";
      }

      return text;
   }

   public static String formatDateTime(DateTime time) {
      return DateTimeFormat.forPattern("MM/dd/yyyy").print(time);
   }

   public static String formatLocalDate(LocalDate date) {
      String text;
      if (date != null) {
         text = DateTimeFormat.forPattern("MM/dd/yyyy").print(date);
      } else {
         text = "";
      }

      return text;
   }

   public static String formatLocalDateShort(LocalDate date) {
      String text;
      if (date != null) {
         // Two-digit year, e.g. 03/05/24.
         text = DateTimeFormat.forPattern("MM/dd/yy").print(date);
      } else {
         text = "";
      }

      return text;
   }
}
