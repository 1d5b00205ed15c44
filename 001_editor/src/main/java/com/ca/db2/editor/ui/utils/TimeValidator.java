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
 * Validates the time value that are entered for a row in the data grid during insert or update
 */
public class TimeValidator implements IInputValidator, ICellEditorValidator {
    static final String cacopyright = "Copyright © 2016 Example Corp";

    private final static Logger logger = Logger.getLogger(TimeValidator.class);
    private String format;

    private Pattern pattern;

    public TimeValidator(ColumnModel columnModel, DataType dataType, String format) {
        this.format = format;
        this.pattern = DateTimeUtil.getTimePatternInstance(format);
     }

    /**
     * Validates the time value
     *
     * @param  input
     * @return validation error message if the value is invalid
     */
    @Override
    public String isValid(String input) {
        if (!input.isEmpty()) {
            return isValidTimeFormat(input);
        }

        return null;
    }

    /**
     * Validates the time value
     *
     * @param  input
     * @return validation error message if the value is invalid
     */
    @Override
    public String isValid(Object input) {
        return input != null ? isValid(input.toString().trim()) : null;
    }

    /**
     * Validates the time value by matching it against the pattern of the configured
     * time format.
     *
     * If it is a valid time format, calls validateRanges to verify the ranges of the
     * time units, otherwise return an error message if the given time value is invalid
     *
     * @param  input
     * @return validation error message if the value is invalid
     */
    private String isValidTimeFormat(String input) {
        try {
            Matcher matcher = pattern.matcher(input);
            if(!matcher.matches()) {
               return DWBundle.bind(DWBundle.ERR_INVALID_TIME_FORMAT, getErrMsg());
            } else {
                return validateRanges(matcher);
            }
        } catch(Exception e) {
            // A matching failure is swallowed and reported as valid.
            return null;
        }
    }

    /**
     * Validates the ranges of hours, minutes, seconds.
     *
     * @param  matcher
     * @return validation error message if the value is invalid
     */
    private String validateRanges(Matcher matcher) {
        String errMsg = null;
        try {
            // The group layout depends on the format, so the noon check decides which group
            // indexes apply.
            boolean isNoonFormat = DateTimeUtil.isUSAformat(format);

            int hours = Integer.parseInt(matcher.group(1));
            int minutes = 0;
            int seconds = 0;

            if (isNoonFormat) {
               if (matcher.group(2) != null) {
                   // Minutes come from group 3 only when group 2 is present; they stay 0
                   // otherwise.
                   minutes = Integer.parseInt(matcher.group(3));
               }
               String noon = matcher.group(5);
               // With the USA format, hour 0 is accepted only as AM with zero minutes; "00 PM" or
               // "00:30" is rejected before the range check.
               if (hours == 0 && (noon.equalsIgnoreCase("PM") || minutes > 0)) {
                   return DWBundle.ERR_INVALID_TIME_00_PM;
               }
            } else {
               minutes = Integer.parseInt(matcher.group(2));
               if (matcher.group(3) != null) {
                   // Group 3 holds the separator before the seconds, which substring(1) strips;
                   // missing seconds count as 0.
                   seconds = Integer.parseInt(matcher.group(3).substring(1));
                }
            }

            return DateTimeUtil.validateRangesForTime(isNoonFormat,hours, minutes, seconds);
        } catch (Exception e) {
            logger.error("Exception occured while validating ranges for time : " + matcher.group(), e);
            errMsg = DWBundle.ERR_INVALID_TIME;
        }
        return errMsg;
    }

    private String getErrMsg() {
        String pattern = DateTimeUtil.getTimePatternMsg(format);
        // Shows the format with its readable pattern in brackets, or the bare format when none is
        // known.
        return pattern != null ? (format + " (" + pattern + ")"): format;
    }
}
