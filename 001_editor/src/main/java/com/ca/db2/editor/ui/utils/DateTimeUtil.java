package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.i18n.DWBundle;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Utility class to handle date and time.
 * It has the following functionalities related to formats,
 * 1. Validation of date, timestamp with specific format
 * 2. Get current system date
 * 3. Get current system date and time for timestamp
 * 4. Get current system time
 *
 */
@SuppressWarnings("nls")
public class DateTimeUtil {

    static final String cacopyright = "Copyright © 2016 Example Vendor";

    public static final String ISO_EUR_TIME_PATTERN = "HH.mm.ss";
    public static final String USA_TIME_PATTERN = "hh:mm a";
    public static final String JIS_TIME_PATTERN = "HH:mm:ss";

    public static final String ISO_DATE_PATTERN = "yyyy-MM-dd";
    public static final String USA_DATE_PATTERN = "MM/dd/yyyy";
    public static final String EUR_DATE_PATTERN = "dd.MM.yyyy";
    public static final String JIS_DATE_PATTERN = "yyyy-MM-dd";

    public static final String ISO_TIMESTAMP_PATTERN = "yyyy-MM-dd-HH.mm.ss";
    public static final String USA_TIMESTAMP_PATTERN = "MM/dd/yyyy-hh:mm a";
    public static final String EUR_TIMESTAMP_PATTERN = "dd.MM.yyyy-HH.mm.ss";
    public static final String JIS_TIMESTAMP_PATTERN = "yyyy-MM-dd-HH.mm.ss";

    // Date pattern values
    public static final String ISO_DATE_REGEX = "[\\d]{4}[-][\\d]{2}[-][\\d]{2}"; // yyyy-mm-dd
    public static final String USA_DATE_REGEX = "[\\d]{2}[/][\\d]{2}[/][\\d]{4}"; // mm/dd/yyyy
    public static final String EUR_DATE_REGEX = "[\\d]{2}[.][\\d]{2}[.][\\d]{4}"; // dd.mm.yyyy
    public static final String IND_DATE_REGEX = "[\\d]{2}[-][\\d]{2}[-][\\d]{4}"; // dd-mm-yyyy

    // Date formats for various locales, used to validate the input
    public static final String ISO_DATE_FORMAT_REGEX = "([0-9]{4})-([0-9]{1,2})-([0-9]{1,2})";
    public static final String USA_DATE_FORMAT_REGEX = "([0-9]{1,2})/([0-9]{1,2})/([0-9]{4})";
    public static final String EUR_DATE_FORMAT_REGEX = "([0-9]{1,2})[.]([0-9]{1,2})[.]([0-9]{4})";
    public static final String JIS_DATE_FORMAT_REGEX = "([0-9]{4})-([0-9]{1,2})-([0-9]{1,2})";

    public static final Pattern ISO_DATE_FORMAT_PATTERN_INSTANCE = Pattern.compile(ISO_DATE_FORMAT_REGEX);
    public static final Pattern USA_DATE_FORMAT_PATTERN_INSTANCE = Pattern.compile(USA_DATE_FORMAT_REGEX);
    public static final Pattern EUR_DATE_FORMAT_PATTERN_INSTANCE = Pattern.compile(EUR_DATE_FORMAT_REGEX);

    /**
     * Simple date formats for various date formats, these would be used for class wide
     */
    private static final SimpleDateFormat ISO_SDF;
    private static final SimpleDateFormat USA_SDF;
    private static final SimpleDateFormat EUR_SDF;
    private static final SimpleDateFormat JIS_SDF;

    /**
     * Simple date format class which will be re-used every time a date needs to be formatted
     * or validated
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    // Time pattern message
    public static final String ISO_TIME_PATTERN_MSG = "hh.mm[.ss]";
    public static final String USA_TIME_PATTERN_MSG = "hh[:mm] AM or PM";
    public static final String EUR_TIME_PATTERN_MSG = "hh.mm[.ss]";
    public static final String JIS_TIME_PATTERN_MSG = "hh:mm[:ss]";

    // Time formats for various locales, used to validate the input
    public static final String ISO_TIME_FORMAT_REGEX = "([0-9]{1,2})[.]([0-9]{2})([.]([0-9]{2}))?"; // hh.mm[.ss]
    public static final String USA_TIME_FORMAT_REGEX = "([0-9]{1,2})(:([0-9]{2}))?( )(AM|am|aM|Am|PM|pm|pM|Pm)"; // hh[:mm] AM or PM
    public static final String EUR_TIME_FORMAT_REGEX = "([0-9]{1,2})[.]([0-9]{2})([.]([0-9]{2}))?"; // hh.mm[.ss]
    public static final String JIS_TIME_FORMAT_REGEX = "([0-9]{1,2}):([0-9]{2})(:([0-9]{2}))?"; // hh:mm[:ss]

    public static final Pattern ISO_TIME_FORMAT_PATTERN_INSTANCE = Pattern.compile(ISO_TIME_FORMAT_REGEX);
    public static final Pattern USA_TIME_FORMAT_PATTERN_INSTANCE = Pattern.compile(USA_TIME_FORMAT_REGEX);
    public static final Pattern JIS_TIME_FORMAT_PATTERN_INSTANCE = Pattern.compile(JIS_TIME_FORMAT_REGEX);

    private static final SimpleDateFormat GMT_ISO_TIME_SDF;

    // Static initialization block to initialize the simple date formats for various date formats
    static {
        // Every date parser is strict, so an input like 02/30/2016 fails to parse instead of
        // rolling over into March.
        ISO_SDF = new SimpleDateFormat(ISO_DATE_PATTERN);
        ISO_SDF.setLenient(false);
        USA_SDF = new SimpleDateFormat(USA_DATE_PATTERN);
        USA_SDF.setLenient(false);
        EUR_SDF = new SimpleDateFormat(EUR_DATE_PATTERN);
        EUR_SDF.setLenient(false);
        JIS_SDF = new SimpleDateFormat(JIS_DATE_PATTERN);
        JIS_SDF.setLenient(false);

        // SimpleDateFormat for HH.mm.ss with GMT timezone
        GMT_ISO_TIME_SDF = new SimpleDateFormat(ISO_EUR_TIME_PATTERN);
        // Time values here are formatted in GMT rather than the JVM default zone, so the same
        // instant always gives the same text wherever it runs.
        GMT_ISO_TIME_SDF.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
    }

    /**
     * @param format date format name (ISO, USA, EUR or JIS)
     * @return date on system in specified format
     */
    public static String getSystemDate(String format) {
        return getSimpleDateFormat(format).format(new Date());
    }

    /**
     * @param format date format name (ISO, USA, EUR or JIS)
     * @param scale scale of time
     * @return timestamp on system in specified format and scale
     */
    public static String getSystemTimestamp(String format, short scale) {
        // The pattern is built in ISO form whatever format is passed in, because
        // getTimestampPattern replaces the format with "ISO".
        String timestampPattern = getTimestampPattern(format, scale, false);

        // dateFormat is one shared mutable instance whose pattern is rewritten on every call, so
        // these methods must not run at the same time on several threads.
        dateFormat.applyPattern(timestampPattern.toString());
        StringBuffer timestamp = new StringBuffer(dateFormat.format(new Date()));

        // The pattern always has three S for the milliseconds, so for scale 1 or 2 the fraction is
        // trimmed by deleting the digits beyond the scale at the end of the pattern's length. With
        // the 19 characters of "yyyy-MM-dd-HH.mm.ss", scale 2 gives a 23-character pattern and
        // deletes one character at index 22.
        if(scale == 1 || scale == 2){
            int padIndex = timestampPattern.length() - (3 - scale);
            timestamp.delete(padIndex, padIndex + (3 - scale));
        }

        return timestamp.toString();
    }

    private static String getTimestampPattern(String format, short scale, boolean isWithTZ) {
        // The format argument is ignored here, so callers always get an ISO date and time layout.
        format = "ISO";
        StringBuffer timestampPattern = new StringBuffer(getDatePattern(format));
        timestampPattern.append("-");
        // The time part is taken from getSystemTime, which returns the current clock time rather
        // than a pattern, so the time text goes into the pattern as a literal.
        timestampPattern.append(getSystemTime(format));

        // A dot and three S are added only for a positive scale, followed by a literal 0 for each
        // digit of scale beyond three. For example, scale 3 appends ".SSS".
        if(scale > 0){
            timestampPattern.append(".SSS");
        }

        for (int i=3; i < scale; i++){
            timestampPattern.append("0");
        }

        // Z makes SimpleDateFormat emit the offset as +hhmm, five characters long.
        if(isWithTZ){
            timestampPattern.append("Z");
        }

        return timestampPattern.toString();
    }

    /**
     * getSystemTimestampTZ
     * @param format time format
     * @param scale time scale
     * @return timestamp on system with timezone
     */
    public static String getSystemTimestampTZ(String format, short scale){

        String timestampTZPattern = getTimestampPattern(format, scale, true);

        dateFormat.applyPattern(timestampTZPattern);
        StringBuffer timestz = new StringBuffer(dateFormat.format(new Date()));

        if(scale == 1 || scale == 2){
            // The minus one accounts for the trailing Z, which the scale trimming must skip.
            int padIndex = timestampTZPattern.length() - 1 - (3 - scale);
            timestz.delete(padIndex, padIndex + (3 - scale));
        }

        // This inserts a colon into the last four offset digits, turning +0530 into +05:30.
        timestz.insert(timestz.length()-2, ":");
        return timestz.toString();
    }

    /**
     * @param format time format name (ISO, USA, EUR or JIS)
     * @return time on system in specified format
     */
    public static String getSystemTime(String format) {
        // An unrecognised format name is used as the SimpleDateFormat pattern itself.
        String timePattern = format;

        if (isISOformat(format) || isEURformat(format)) {
            timePattern = ISO_EUR_TIME_PATTERN;
        } else if (isUSAformat(format)) {
            timePattern = USA_TIME_PATTERN;
        } else if (isJISformat(format)) {
            timePattern = JIS_TIME_PATTERN;
        }
        dateFormat.applyPattern(timePattern);
        return dateFormat.format(new Date());
    }

    /**
     * @param format time format name (ISO, USA, EUR or JIS)
     * @return time pattern
     */
    public static String getTimePattern(String format) {
        // An unrecognised format name is returned unchanged as the pattern.
        String timePattern = format;

        if (isISOformat(format) || isEURformat(format)) {
            timePattern = ISO_EUR_TIME_PATTERN;
        } else if (isUSAformat(format)) {
            timePattern = USA_TIME_PATTERN;
        } else if (isJISformat(format)) {
            timePattern = JIS_TIME_PATTERN;
        }

        return timePattern;
    }

    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    // Timestamp format from DB2 does not have any separation between date and time,
    // Convert it to JAVA style timestamp
    public static String DB2ToJavaTimestamp(String timestamp) {
        StringBuilder builder = new StringBuilder(timestamp);
        // This expects a DB2 timestamp like 2016-01-31-12.30.45 of at least 17 characters, and
        // rewrites it as 2016-01-31 12:30:45. Shorter input throws
        // StringIndexOutOfBoundsException.
        builder.replace(10, 11, " "); // Between date and time
        builder.replace(13, 14, ":");
        builder.replace(16, 17, ":");
        return builder.toString();
    }

    /**
     * @param format date format name (ISO, USA, EUR or JIS)
     * @return simple date format for the given date format
     */
    public static SimpleDateFormat getSimpleDateFormat(String format) {
        if (isISOformat(format)) {
            return ISO_SDF;
        } else if (isUSAformat(format)) {
            return USA_SDF;
        } else if (isJISformat(format)) {
            return JIS_SDF;
        } else if (isEURformat(format)) {
            return EUR_SDF;
        }
        // Unknown or null format names fall back to the ISO formatter.
        return ISO_SDF;
    }

    /**
     * @param format date format name (ISO, USA, EUR or JIS)
     * @return date format for the given date format
     */
    public static String getDatePattern (String format) {
        if (isISOformat(format)) {
            return ISO_DATE_PATTERN;
        } else if (isUSAformat(format)) {
            return USA_DATE_PATTERN;
        } else if (isJISformat(format)) {
            return JIS_DATE_PATTERN;
        } else if (isEURformat(format)) {
            return EUR_DATE_PATTERN;
        }
        // This returns null for an unknown format name, unlike getSimpleDateFormat, which falls
        // back to ISO.
        return null;
    }

    public static Date getDate(String format, String value) throws ParseException {
        // The shared SimpleDateFormat instances are not thread-safe, and parse throws
        // ParseException on text that does not fit the strict pattern.
        return getSimpleDateFormat(format).parse(value);
    }

    public static boolean isISOformat(String format) {
        return "ISO".equals(format);
    }

    public static boolean isUSAformat(String format) {
        return "USA".equals(format);
    }

    public static boolean isJISformat(String format) {
        return "JIS".equals(format);
    }

    public static boolean isEURformat(String format) {
        return "EUR".equals(format);
    }

    // Returns the pattern instance for a given date format
    public static Pattern getDatePatternInstance(String format) {
        if (isISOformat(format) || isJISformat(format)) {
            return ISO_DATE_FORMAT_PATTERN_INSTANCE;
        } else if (isUSAformat(format)) {
            return USA_DATE_FORMAT_PATTERN_INSTANCE;
        }
        // Any format other than ISO, JIS or USA, including null, gets the EUR dd.mm.yyyy pattern.
        return EUR_DATE_FORMAT_PATTERN_INSTANCE;
    }

    // Returns the pattern instance for a given time format
    public static Pattern getTimePatternInstance(String format) {
        if (isISOformat(format) || isEURformat(format)) {
            return ISO_TIME_FORMAT_PATTERN_INSTANCE;
        } else if (isUSAformat(format)) {
            return USA_TIME_FORMAT_PATTERN_INSTANCE;
        }
        // Any format other than ISO, EUR or USA gets the JIS hh:mm[:ss] pattern.
        return JIS_TIME_FORMAT_PATTERN_INSTANCE;
    }

    public static String getTimePatternMsg(String format) {
        String str = null;
        if (isISOformat(format) || isEURformat(format)) {
            str =  ISO_TIME_PATTERN_MSG;
        } else if (isUSAformat(format)) {
            str = USA_TIME_PATTERN_MSG;
        } else if (isJISformat(format)) {
            str = JIS_TIME_PATTERN_MSG;
        }
        return str;
    }

    /**
     * This returns a localized error message, or null when the year is 1..9999, the month is
     * 1..12, and the day fits the month. Leap years follow the Gregorian rule, so 2000 allows
     * February 29 and 1900 does not.
     */
    public static String validateRangesForDate(int year, int month, int day) {
        if (!(1 <= year && year <= 9999)) {
            return DWBundle.bind(DWBundle.ERR_INVALID_YEAR, "0001", 9999);
        }

        if (!(1 <= month && month <= 12)) {
            return DWBundle.bind(DWBundle.ERR_INVALID_MONTH, 1, 12);
        }

        boolean leapYear = ((year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0;
        if (leapYear == true) {
            if (month == 2) {
                if (!(1 <= day && day <= 29)) {
                    return DWBundle.bind(DWBundle.ERR_INVALID_DAY, 1, 29);
                }
            }
        } else {
            // February is checked first and then falls through to the 31-day branch, which cannot
            // reject a day that already passed the 28 or 29 limit.
            if (month == 2) {
                if (!(1 <= day && day <= 28)) {
                    return DWBundle.bind(DWBundle.ERR_INVALID_DAY, 1, 28);
                }
            }
        }

        if (month == 4 || month == 6 || month == 9 || month == 11) {
            if (!( 1 <= day && day <= 30)) {
                return DWBundle.bind(DWBundle.ERR_INVALID_DAY, 1, 30);
            }
        } else {
            if (!(1 <= day && day <= 31)) {
                return DWBundle.bind(DWBundle.ERR_INVALID_DAY, 1, 31);
            }
        }
        return null;
    }

    /**
     * Seconds are not checked in the AM/PM form, because that format has no seconds. In 24-hour
     * form, hour 24 is accepted only as exactly 24:00:00.
     */
    public static String validateRangesForTime(boolean isNoonFormat, int hours, int minutes, int seconds) {
        if (isNoonFormat) {
            // hh[:mm] AM or PM
            if (hours < 0 || hours > 12) {
                return DWBundle.bind(DWBundle.ERR_INVALID_HOUR, 0, 12);
            }
            if (minutes < 0 || minutes > 59) {
                return DWBundle.bind(DWBundle.ERR_INVALID_MINUTE, "00", 59);
            }
        } else {
            if (hours < 0 || hours > 24) {
                return DWBundle.bind(DWBundle.ERR_INVALID_HOUR, 0, 24);
            } else if (hours == 24) {
                if(minutes != 0 || seconds != 0) {
                    return DWBundle.ERR_INVALID_MINS_SECS;
                }
            }

            if (minutes < 0 || minutes > 59) {
                return DWBundle.bind(DWBundle.ERR_INVALID_MINUTE, "00", 59);
            }
            if (seconds < 0 || seconds > 59) {
                return DWBundle.bind(DWBundle.ERR_INVALID_SECOND, "00", 59);
            }
        }

        return null;
    }

    /**
     * This returns a GMT-formatted string for TIME or TIMESTAMP values, and null for other column
     * types or a null value. Only one fraction digit is emitted, whatever the scale above zero.
     */
    public static Object convertToUTC(int colType, short scale, Object dateTime) {

        //TIME, TIMESTAMP
        if(dateTime != null)
        {
            if(Types.TIME == colType)
            {
                return GMT_ISO_TIME_SDF.format(dateTime);
            }
            else if(Types.TIMESTAMP == colType)
            {
                StringBuffer timestampPattern = new StringBuffer(ISO_TIMESTAMP_PATTERN);

                if(scale > 0){
                    timestampPattern.append(".SSS");
                }

                // A new formatter is built on each call, because the pattern depends on scale.
                SimpleDateFormat GMT_ISO_TIMESTAMP_SDF = new SimpleDateFormat(timestampPattern.toString());
                GMT_ISO_TIMESTAMP_SDF.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("GMT")));

                String s = GMT_ISO_TIMESTAMP_SDF.format(dateTime);
                if(scale > 0){
                    s = s.substring(0, s.length() - 2);
                }

                return s;
            }
        }
        return null;
    }
}
