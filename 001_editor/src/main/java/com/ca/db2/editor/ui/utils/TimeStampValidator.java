package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Validates the timestamp and timestamptz values that are entered for a row in
 * the data grid during insert or update
 */
public class TimeStampValidator implements IInputValidator, ICellEditorValidator {
    static final String cacopyright = "Copyright © 2016 Example Corp";

    private final static Logger logger = Logger.getLogger(TimeStampValidator.class);

    /**
     * Filled once in the constructor from the column scale and used only in the error message
     * format.
     */
    private String nanoSecondsPattern = "";

    private Pattern pattern;
    private String errMsg;
    private ColumnModel columnModel;
    private DataType dataType;
    private boolean scaleExists;

    public final static String TIMESTAMP_PATTERN = "YYYY-MM-DD-hh.mm.ss";
    public final static String TIMESTAMPTZ_PATTERN = "[[ ]±th[:tm]]";

    private String NANO_SECONDS_REGEX = "([.]([0-9]{1,n}))?";
    private final static String TIMEZONE_REGEX = "(( )?[+-]([0-9]{1,2})(:([0-9]{2}))?)?";
    public final static String ISO_TIME_FORMAT_REGEX = "([0-9]{1,2})[.]([0-9]{2})[.]([0-9]{2})";

    public final static String TIMESTMP_FORMAT_REGEX = "([0-9]{4})-([0-9]{1,2})-([0-9]{1,2})[-]" +
            "([0-9]{1,2})[.]([0-9]{2})[.]([0-9]{2})";
    public final static String TIMESTMPTZ_FORMAT_REGEX = TIMESTMP_FORMAT_REGEX + "( )?[+-]([0-9]{1,2}):([0-9]{2})";

    public final static Pattern TIMESTMP_FORMAT_PATTERN_INSTANCE = Pattern.compile(TIMESTMP_FORMAT_REGEX);
    public final static Pattern TIMESTMPTZ_FORMAT_PATTERN_INSTANCE = Pattern.compile(TIMESTMPTZ_FORMAT_REGEX);

    public TimeStampValidator(ColumnModel columnModel, DataType dataType, String format) {
        this.columnModel = columnModel;
        this.dataType = dataType;
        this.scaleExists = columnModel.getScale() != 0;

        nanoSecondsPattern = getNanoSecondsPattern();

        this.errMsg = DWBundle.bind(DWBundle.ERR_INVALID_TIMESTMP_FORMAT, getTimeStampFormat());
        this.pattern = Pattern.compile(getRegex());
    }

    private String getTimeStampFormat() {
        String pattern = TIMESTAMP_PATTERN;
        if (scaleExists) {
            pattern = pattern + "[" + StringUtils.DOT + nanoSecondsPattern + "]";
        }

        return (dataType == DataType.TIMESTMP) ? pattern : pattern + TIMESTAMPTZ_PATTERN;
    }

   /**
    * Constructs the regular expression depending upon datatype(TIMESTAMP or TIMESTAMPTZ),
    * scale.
    */
    private String getRegex() {
        String nanoSecondsRegex = "";
        if (scaleExists) {
            // Replacing "n" with the scale turns "{1,n}" into a bounded digit count, so with scale
            // 6 the fraction accepts 1 to 6 digits and a seventh digit fails the match.
            nanoSecondsRegex = NANO_SECONDS_REGEX.replace("n", String.valueOf(columnModel.getScale()));
        }

        // Only TIMESTZ gets the optional zone suffix; any other data type, including TIMESTMP, is
        // matched without one.
        if (dataType == DataType.TIMESTZ) {
            return TIMESTMP_FORMAT_REGEX + nanoSecondsRegex + TIMEZONE_REGEX;
        } else {
            return TIMESTMP_FORMAT_REGEX + nanoSecondsRegex;
        }
    }

    /**
     * Validates the time stamp or time stamp tz value
     *
     * @param  input
     * @return validation error message if the value is invalid
     */
    @Override
    public String isValid(String input) {
        // An empty value is accepted; the Object overload trims first, so whitespace alone is also
        // accepted. A null String here throws.
        if (!input.isEmpty()) {
            return isValidTimeStampFormat(input);
        }

        return null;
    }

    /**
     * Validates the time stamp or time stamp tz value
     *
     * @param  input
     * @return validation error message if the value is invalid
     */
    @Override
    public String isValid(Object input) {
        return input != null ? isValid(input.toString().trim()) : null;
    }

    /**
     * Validates the time stamp or time stamp tz value by checking for valid format and validating the ranges
     * of individual units of DateTime Value
     *
     * @param  input
     * @return validation error message if the value is invalid
     */
    private String isValidTimeStampFormat(String input) {
        try {
            Matcher matcher = pattern.matcher(input);
            if (!matcher.matches()) {
                return errMsg;
            } else {
                return validateRanges(matcher);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Validates the ranges of year, month, day, hour, minute, second, nanoseconds(optional)
     * and timezone hrs,mins(optional)
     *
     * @param  matcher
     * @return validation error message if the value is invalid
     */
    private String validateRanges(Matcher matcher) {
        try {
            int year = Integer.parseInt(matcher.group(1));
            int month = Integer.parseInt(matcher.group(2));
            int day = Integer.parseInt(matcher.group(3));

            String errMsg = DateTimeUtil.validateRangesForDate(year, month, day);

            int hours = Integer.parseInt(matcher.group(4));

            int minutes = Integer.parseInt(matcher.group(5));
            int seconds = Integer.parseInt(matcher.group(6));
            long fractionalseconds = 0;

            int th = 0;
            int tm = 0;

            if(errMsg == null) {
                errMsg = DateTimeUtil.validateRangesForTime(false,hours, minutes, seconds);
            }

            if (errMsg == null) {
                // Group 7 is the dot plus the digits, so the dot is cut off before parsing;
                // without a scale the fraction is never read.
                String nanoseconds = scaleExists ? matcher.group(7) : null;
                nanoseconds = (nanoseconds == null) ? null : nanoseconds.substring(1);

                if (nanoseconds != null) {
                    fractionalseconds = Long.parseLong(nanoseconds);
                    if (hours == 24 && fractionalseconds > 0) {
                        errMsg = DWBundle.ERR_INVALID_TIMESTAMP_NANOSECONDS;
                    }
                }

                if (errMsg == null && dataType == DataType.TIMESTZ) {
                    // The zone groups move by two when the fraction groups exist: 9 and 10 without
                    // a scale, 11 and 12 with one. Changing either regex shifts these indexes.
                    if (!scaleExists) {
                        if (matcher.group(9) != null) {
                            th = Integer.parseInt(matcher.group(9));
                            // The minutes group includes the leading colon, which substring(1)
                            // drops; an absent minutes part counts as 0.
                            tm = matcher.group(10) == null ? 0 : Integer.parseInt(matcher.group(10).substring(1));

                            errMsg = validateTimeZone(th, tm);
                           }
                    } else {
                        if (matcher.group(11) != null) {
                            th = Integer.parseInt(matcher.group(11));
                            tm = matcher.group(12) == null ? 0 : Integer.parseInt(matcher.group(12).substring(1));
                            errMsg = validateTimeZone(th, tm);
                        }
                    }
                }
            }

            // The && binds tighter than ||, so any value on 9999-12-31 is rejected, while
            // 9999-12-30 is rejected only when some time unit is above zero.
            if (errMsg == null &&
                year == 9999 &&
                month == 12 &&
                (day == 31 || day == 30 &&
                (hours > 0 || minutes > 0 || seconds > 0 || fractionalseconds > 0))) {
                errMsg = (dataType == DataType.TIMESTMP) ? DWBundle.ERR_MAXDATE_TIMESTAMP: DWBundle.ERR_MAXDATE_TIMESTZ;
            }

            return errMsg;

        } catch (Exception e) {
            logger.error("error occured while validating ranges for timestamp : " + matcher.group(), e);
            return DWBundle.ERR_INVALID_TIMESTAMP;
        }
    }

    /**
     * Validates the time zone component of timestamp tz value. Timezone is in the form of
     * [[ ] ± th[:tm]] (+/-xx:xx), where "th" represents hours and "tm" represents minutes,
     * and is valid only if 00 <= th <= 24, and 00 <= tm <= 59. When th is 24, tm must be 00.
     *
     * @param  th - time zone hours
     * @param  tm - time zone minutes
     * @return validation error message if the time zone component of the timestamp tz value is invalid
     */
    private String validateTimeZone(int th, int tm) {
        // Zone hours run 0 to 24; at 24 the minutes must be 0, otherwise minutes run 0 to 59.
        if (th < 0 || th > 24) {
            return DWBundle.bind(DWBundle.ERR_INVALID_TZHOUR, 0, 24);
        } else if (th == 24 && tm != 0) {
            return DWBundle.ERR_INVALID_TIMESTMPTZ_MINS;
        } else if (tm < 0 || tm > 59) {
                return DWBundle.bind(DWBundle.ERR_INVALID_MINUTE, "00" , 59);
            }

        return null;
    }

    private String getNanoSecondsPattern() {
        String n = "nnnnnnnnnnnn";
        // The pattern shown in the error message has one "n" per digit of scale, e.g. scale 3
        // gives "nnn"; a scale above 12 throws here.
        n = scaleExists ? n.substring(0, columnModel.getScale()) : "";

        return n;
    }
}
