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
 * Validator class for Date
 * Checks whether the input is valid as per the given date's format
 *
 */
public class DateValidator implements IInputValidator, ICellEditorValidator {

    static final String cacopyright = "Copyright © 2016 Example Vendor";

    private static final Logger logger = Logger.getLogger(DateValidator.class);

    private String format;
    private Pattern pattern;

    public DateValidator(ColumnModel columnModel, DataType dataType, String format) {

        this.format = format;

        // The pattern is chosen once per validator, and any format other than ISO, JIS or USA is
        // validated as EUR.
        pattern = DateTimeUtil.getDatePatternInstance(format);
    }

    @Override
    public String isValid(String newText) {

        // Empty input counts as valid, and null input throws NullPointerException here.
        if(!newText.isEmpty()) {
            return isValidDateFormat(newText);
        }

        return null;
    }

    private String getErrMsg() {

        String errMsg = DateTimeUtil.getDatePattern(format);

        if (errMsg != null) {

            errMsg = new StringBuilder(format).append(" ").append("(").append(errMsg).append(")").toString();
        }
        else {

            errMsg = format;
        }

        return errMsg;
    }

    @Override
    public String isValid(Object newTextObj) {

        String newText = null;
        if(newTextObj != null){

            // Surrounding whitespace is trimmed before validation, but only on this cell-editor
            // path.
            newText = newTextObj.toString().trim();
            return(this.isValid(newText));
        }
        return null;
    }

    /**
     * Checks for char digits and valid format and calls  <br>
     * method to check for day, month and year range.
     *
     * @param date date text to check
     * @return error message, or null if the date is valid
     */
    private String isValidDateFormat(String date) {

        try {
            Matcher matcher = pattern.matcher(date);

            // matches() requires the whole text to fit the pattern, not just a prefix.
            if (!matcher.matches()) {

                return DWBundle.bind(DWBundle.ERR_MSG_INVALID_DATA_FOR_DATE, getErrMsg());
            }

            return validateRanges(matcher);
        }
        catch (Exception e) {
            // Treated as valid
        }

        return null;
    }

    /**
     * Checks for appropriate values of day, month and year.
     *
     * @param matcher matcher that matched the date text
     * @return error message, or null if the values are in range
     */
    private String validateRanges(Matcher matcher) {

        try {

            int year = getYear(matcher);
            int month = getMonth(matcher);
            int day = getDay(matcher);

            return DateTimeUtil.validateRangesForDate(year, month, day);
        }
        catch(Exception e) {
            logger.error("Exception occured while validating ranges for date : " + matcher.group(), e); //$NON-NLS-1$
        }

        return DWBundle.ERR_INVALID_DATE;
    }

    /**
     * Group numbers follow the regex layout: ISO and JIS are year-month-day, USA is
     * month/day/year, and EUR is day.month.year.
     */
    private int getYear(Matcher matcher) {

        String yearVal = null;

        if(DateTimeUtil.isISOformat(format) || DateTimeUtil.isJISformat(format)) {

            yearVal = matcher.group(1);
        }
        else {

            yearVal = matcher.group(3);
        }

        // An overlong field maps to -1 so that the range check rejects it. The regexes already
        // limit the digit counts, so parseInt cannot overflow.
        return yearVal.trim().length() > 4 ? -1 : Integer.parseInt(yearVal);
    }

    private int getMonth(Matcher matcher) {

        String monthVal = null;

        if(DateTimeUtil.isUSAformat(format)) {

            monthVal = matcher.group(1);
        }
        else {

            monthVal = matcher.group(2);
        }

        return monthVal.trim().length() > 2 ? -1 : Integer.parseInt(monthVal);
    }

    private int getDay(Matcher matcher) {

        String dayVal = null;

        if(DateTimeUtil.isISOformat(format) || DateTimeUtil.isJISformat(format)) {

            dayVal = matcher.group(3);
        }
        else if(DateTimeUtil.isUSAformat(format)) {

            dayVal = matcher.group(2);
        }
        else {

            dayVal = matcher.group(1);
        }

        return dayVal.trim().length() > 2 ? -1 : Integer.parseInt(dayVal);
    }


}
