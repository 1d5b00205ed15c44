/*
 * Filters the rows of a table viewer by text the user types, such as ">=5", "!abc", "12:30" or
 * "a*b". The constructor splits an operator prefix off the text, classifies the rest by trying
 * date, time, decimal, float, hex and then string readings, and compiles an upper-cased, anchored
 * regex from it. Before filtering, isFilterValidForTheColumnList looks up which column type codes
 * suit that pair of input type and operator, prunes the column list and records whether the filter
 * is valid. The viewer then calls select for each row, and a row is kept when any remaining
 * column's cell matches, whether by number, by string comparison or by the regex. After
 * construction, only the column list, the validity flag and the internal flag change.
 */
package com.ca.mat.common.table;

import com.ca.mat.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Each instance is built once for one filter text. ViewerFilter.select is then called by the
 * viewer for every row and reads fields set by the constructor and, for the column list, by
 * isFilterValidForTheColumnList.
 */
public class MATTableFilter extends ViewerFilter {

    static final String cacopyright = "Copyright \u00A9 2015 Example Vendor";

    /**
     * Operator value of a filter whose text is null or blank. select passes every row for it, and
     * getText and toString treat it as no filter.
     */
    public static final int NULL_FILTER = 0;

    // 200+ numbrid on filtri operaatorid > < = ~

    private static final int operatorType_GREATER_THAN = 200;
    /**
     * The NOT_EQUAL value 212 is out of sequence, but each operator still has distinct digits, so
     * each verificationMap key stays unique.
     */
    private static final int operatorType_GREATER_OR_EQUAL = 201;
    private static final int operatorType_EQUAL = 202;
    private static final int operatorType_NOT_EQUAL = 212;
    private static final int operatorType_LESSER_OR_EQUAL = 203;
    private static final int operatorType_LESSER = 204;
    /**
     * Marks text with no operator prefix. compareByOperator treats it like EQUAL, and it is the
     * only operator that lets a cell that does not parse as a number fall back to the regex match.
     */
    private static final int operatorType_NONE = 205;

    /**
     * Input types set by getInputTextType, which tries date, time, double, float and hex before
     * settling on one of the three string kinds. The value selects the branch in
     * doesTheCellContentMatch and, together with the operator, forms the verificationMap key.
     */
    private static final int INPUT_TEXT_HEX = 1;
    private static final int INPUT_TEXT_DATE = 2;
    private static final int INPUT_TEXT_TIME = 3;
    private static final int INPUT_TEXT_DOUBLE = 4;
    private static final int INPUT_TEXT_FLOAT = 5;
    private static final int INPUT_TEXT_STRING = 6;
    private static final int INPUT_TEXT_STRING_WITH_WILDCARDS = 7; // Represents
                                                                   // explicit
                                                                   // usage of
                                                                   // wildcards.
    private static final int INPUT_TEXT_STRING_NA = 8;

    private static final Pattern filter = Pattern.compile("[\\*%\\?]");
    /**
     * Tooltip template that the constructor fills with the raw text, so "abc" becomes a newline
     * followed by "Filter: 'abc'".
     */
    private static final String TIPFORMAT = "\nFilter: '%s'";

    /**
     * Stored and exposed through isInternal and setInternal; no other code in this class reads it.
     */
    private boolean internal = false;
    /**
     * Starts true and is recomputed only by isFilterValidForTheColumnList.
     */
    private boolean valid = true;

    /**
     * Viewer this filter was built for. select rejects any other viewer, and column types and
     * names are read from this one.
     */
    IMATTableViewer viewer;

    static final int FILTER_TYPE_SPECIFIC_COLUMN = 0;
    static final int FILTER_TYPE_QUICK_FILTER = 1;

    /**
     * Separators of the default locale, read once in the static block. They turn localized numbers
     * in the filter text and in cells into the dot-decimal form that Double.valueOf parses.
     */
    private static final String decimalSeparator;
    private static final String groupingSeparator;

    /**
     * isFilterValidForTheColumnList replaces this list with a new list of the compatible columns.
     * The list passed in by the caller is not modified by this class, but it is no longer
     * referenced after validation.
     */
    private List<Integer> filteredColumns; // For which data columns the filter
                                           // was applied.

    private int dataColumn;
    /**
     * getInputTextType may rewrite it afterwards: dates and times are reformatted, and for hex and
     * string input with an ordering operator it becomes the whole trimmed raw text.
     */
    private String expression; // Input text without the operator prefix

    private String inputText; // Raw filter text
    /**
     * Decimal value of the expression. It is set only when the expression parses as a number of
     * type INPUT_TEXT_DOUBLE and stays null otherwise.
     */
    private Double inputNumber;
    /**
     * Base-16 reading of the expression, so "10" gives 16.0. It is set for hex input and for
     * decimal input that is also valid hex, and is null otherwise.
     */
    private Double inputNumberHex;

    /**
     * Parsed date or time. The comparisons use the reformatted expression string rather than this
     * value.
     */
    private Date inputDate;

    /**
     * One of the INPUT_TEXT_* values; it stays 0 for an empty filter.
     */
    private int inputTextType;
    private boolean isQuickFilter;
    private int operatorType; // greater then, lower, equal, more or equal,
                              // lower or equal...
    private String operatorText;
    /**
     * Compiled from the upper-cased expression. It is null for an empty filter, but select returns
     * before any use in that case.
     */
    private Pattern pattern;
    protected Logger log = Logger.getLogger(this.getClass().getName());
    private String toolTip;
    private int type;

    /** Table with valid column types for filter types */
    private static HashMap<String, int[]> verificationMap;

    static {
        // The cast requires the default locale's number instance to be a DecimalFormat; otherwise
        // class initialization fails with a ClassCastException.
        DecimalFormat format = (DecimalFormat) NumberFormat
                .getNumberInstance();
        DecimalFormatSymbols dfs = format.getDecimalFormatSymbols();
        decimalSeparator = String.valueOf(dfs.getDecimalSeparator());
        groupingSeparator = String.valueOf(dfs.getGroupingSeparator());

        // This map presents arrays with column type values with which this kind
        // of filter input text is applicable against.
        verificationMap = new HashMap<String, int[]>();
        // Every input type below gets an entry for each of the seven operators. Hex input fits
        // column type 10, whose cell text doesTheCellContentMatch parses as base 16, and types 1
        // and 0, where it is matched as text.
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_NONE), new int[] { 10, 1, 0 });
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_EQUAL), new int[] { 10, 1, 0 });
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_LESSER), new int[] { 10, 1, 0 });
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_LESSER_OR_EQUAL), new int[] { 10, 1, 0 });
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_NOT_EQUAL), new int[] { 10, 1, 0 });
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_GREATER_OR_EQUAL), new int[] { 10, 1, 0 });
        verificationMap.put(String.valueOf(INPUT_TEXT_HEX)
                + String.valueOf(operatorType_GREATER_THAN), new int[] { 10, 1, 0 });
        // Date input, with any operator, fits only column types 4 and 5.
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_NONE), new int[] { 4, 5 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_LESSER), new int[] { 4, 5 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_LESSER_OR_EQUAL), new int[] { 4, 5 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_NOT_EQUAL), new int[] { 4, 5 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_EQUAL), new int[] { 4, 5 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_GREATER_OR_EQUAL), new int[] { 4, 5 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DATE)
                + String.valueOf(operatorType_GREATER_THAN), new int[] { 4, 5 });
        // Time input fits only type 6, whose cell text is padded and then compared as a string.
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_NONE), new int[] { 6 });
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_LESSER), new int[] { 6 });
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_LESSER_OR_EQUAL),
                new int[] { 6 });
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_NOT_EQUAL), new int[] { 6 });
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_EQUAL), new int[] { 6 });
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_GREATER_OR_EQUAL),
                new int[] { 6 });
        verificationMap.put(String.valueOf(INPUT_TEXT_TIME)
                + String.valueOf(operatorType_GREATER_THAN), new int[] { 6 });

        // Double input with no prefix or '=' fits ten types, including 1, 0 and 6. The ordering
        // and not-equal operators drop 1, 0 and 6 and keep only the numeric-looking types.
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_NONE), new int[] {
                1, 0, 2, 3, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_EQUAL), new int[] {
                1, 0, 2, 3, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_LESSER), new int[] {
                2, 3, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_LESSER_OR_EQUAL), new int[] {
                2, 3, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_NOT_EQUAL), new int[] {
                2, 3, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_GREATER_OR_EQUAL), new int[] {
                2, 3, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_DOUBLE)
                + String.valueOf(operatorType_GREATER_THAN), new int[] {
                2, 3, 8, 9, 10, 11, 12 });
        // Float input follows the same pattern with fewer types: 1 and 0 are allowed only with no
        // prefix or '='.
        verificationMap.put(
                String.valueOf(INPUT_TEXT_FLOAT)
                        + String.valueOf(operatorType_NONE),
                new int[] { 1, 0, 2, 3, 9, 12 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_FLOAT)
                        + String.valueOf(operatorType_EQUAL),
                new int[] { 1, 0, 2, 3, 9, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_FLOAT)
                + String.valueOf(operatorType_LESSER),
                new int[] { 2, 3, 9, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_FLOAT)
                + String.valueOf(operatorType_LESSER_OR_EQUAL),
                new int[] { 2, 3, 9, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_FLOAT)
                + String.valueOf(operatorType_NOT_EQUAL),
                new int[] { 2, 3, 9, 12 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_FLOAT)
                        + String.valueOf(operatorType_GREATER_OR_EQUAL),
                new int[] { 2, 3, 9, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_FLOAT)
                + String.valueOf(operatorType_GREATER_THAN),
                new int[] { 2, 3, 9, 12 });
        // Plain string input fits only types 1 and 0, for every operator.
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_NONE),
                new int[] { 1, 0 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_EQUAL),
                new int[] { 1, 0 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_LESSER),
                new int[] { 1, 0 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_LESSER_OR_EQUAL),
                new int[] { 1, 0 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_NOT_EQUAL),
                new int[] { 1, 0 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_GREATER_OR_EQUAL),
                new int[] { 1, 0 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING)
                        + String.valueOf(operatorType_GREATER_THAN),
                new int[] { 1, 0 });
        // Wildcard strings also fit types 4, 5, 6 and 10. Type 6 is listed twice, which has no
        // effect because a single hit is enough in the lookup loop.
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_NONE),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_LESSER),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_LESSER_OR_EQUAL),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_NOT_EQUAL),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_EQUAL),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_GREATER_OR_EQUAL),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        verificationMap.put(
                String.valueOf(INPUT_TEXT_STRING_WITH_WILDCARDS)
                        + String.valueOf(operatorType_GREATER_THAN),
                new int[] { 1, 0, 4, 5, 6, 6, 10 });
        // N/A-like strings have the widest list, covering every type code used in this map.
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_NONE), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_LESSER), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_LESSER_OR_EQUAL), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_NOT_EQUAL), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_EQUAL), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_GREATER_OR_EQUAL), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });
        verificationMap.put(String.valueOf(INPUT_TEXT_STRING_NA)
                + String.valueOf(operatorType_GREATER_THAN), new int[] {
                1, 0, 2, 3, 4, 5, 6, 6, 8, 9, 10, 11, 12 });

    }

    /**
     * Parses the text once. Null or blank text yields NULL_FILTER and no pattern. Otherwise the
     * operator is split off first because getInputTextType reads both expression and operatorType.
     * The regex is compiled last, from the expression as getInputTextType may have rewritten it.
     */
    public MATTableFilter(IMATTableViewer viewer, List<Integer> dataColumns,
            String inputText, boolean internal,
            boolean isQuickFilter) {
        super();
        this.viewer = viewer;
        this.setFilteredColumns(dataColumns);
        this.internal = internal;
        this.inputText = inputText;
        // Uses the raw text as given, so null text gives a tooltip ending in "Filter: 'null'".
        this.toolTip = String.format(TIPFORMAT, this.inputText);

        this.isQuickFilter = isQuickFilter;

        if (inputText != null && !inputText.trim().isEmpty()) {
            // The returned value is ignored; the method does its work through the operatorType,
            // operatorText and expression fields.
            this.getInputTextOperatorType(inputText); // Sets the operator type
                                                      // and the expression
            this.inputTextType = this.getInputTextType();

            // Upper-casing here and upper-casing every cell text make the regex case-insensitive,
            // so "abc" matches a cell "AbCdef".
            String regex = this.composeRegex(this.expression
                    .toUpperCase());
            this.pattern = Pattern.compile(regex);
        } else {
            this.operatorType = NULL_FILTER;
        }
    }

    /**
     * Selection method for the viewer. Selects or not the table row as a
     * function of whether the filter selection criterion matches or not.
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Uses reference comparison. The filter depends on one viewer's column types, so using it
        // on another viewer throws a RuntimeException.
        if (viewer != this.viewer) {
            throw new RuntimeException(
                    "Filtering applied for a different table than this filter was created for.");
        }
        if (this.operatorType == NULL_FILTER) {
            return true;
        }

        // Elements supplied by the viewer must be MATTableRow, or the cast throws
        // ClassCastException.
        MATTableRow row = (MATTableRow) element;
        boolean atLeastOneMatchFound = false;
        // Every listed column is evaluated even after a hit, and a row is kept if any one matches.
        // With columns [2, 5], a row passes when either cell matches.
        for (int i = 0; i < this.filteredColumns.size(); i++) {
            int columnIndex = this.filteredColumns.get(i);
            if (this.doesTheCellContentMatch(row, columnIndex)) {
                atLeastOneMatchFound = true;
            }
        }
        if (atLeastOneMatchFound) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Assess whether the cell contents satisfy the comparison function.
     */
    final boolean doesTheCellContentMatch(MATTableRow row, int columnIndex) {
        // The raw object is used only in the Number branch, the type code chooses the comparison,
        // and the text serves all string and regex comparisons.
        Object item = row.getObject(columnIndex);
        int cellType = this.viewer.getColumnType(columnIndex);
        String cellText = row.getText(columnIndex);
        // Most cases return inside the switch. Double input, and empty type-6 cells, break out to
        // the numeric code that follows it.
        switch (this.inputTextType) {
        case INPUT_TEXT_HEX:
            if (cellType == 10) {
                // Target column is hex and maximum compatibility is
                // desired...
                if (cellText == null || cellText.trim().isEmpty()) {
                    cellText = "0";
                }

                // For input "ff" (inputNumberHex 255.0) and cell "FF", the cell reads as 255.0, so
                // "=ff" compares equal and the row matches.
                Double d = new Double(Long.parseLong(cellText, 16));
                return this.compareByOperator(this.inputNumberHex, d);
            } else {
                // Just interpret as a string
                if (this.operatorType == operatorType_NOT_EQUAL) {
                    // Just negate the pattern matcher for consistency of
                    // looks.
                    return !this.pattern.matcher(cellText.toUpperCase())
                            .matches();
                } else {
                    return this.pattern.matcher(cellText.toUpperCase())
                            .matches();
                }
            }
        case INPUT_TEXT_DATE:
            if (cellType == 4) {
                // The filter date was re-rendered by DATE_FORMAT, so both sides are Strings and
                // ordering operators compare them character by character with String.compareTo.
                return this.compareByOperator(this.expression, cellText);
            } else if (cellType == 1 || cellType == 0) {
                // compare by formatted date string, disregarding dates parsed
                // from text
                return this.pattern.matcher(cellText.toUpperCase()).matches();
            } else {
                return false;
            }
        case INPUT_TEXT_TIME:
            if (cellType == 6) {
                // Complete shorter cell times to the long time format
                // before comparing
                if (!cellText.isEmpty()) {
                    // A cell "12:30" is extended to "12:30:00.0" and "12:30:45" to "12:30:45.0";
                    // cell text of any other length is compared unchanged.
                    if (cellText.length() == 5) {
                        return this
                                .compareByOperator(this.expression, cellText
                                        + ":00.0");
                    } else if (cellText.length() == 8) {
                        return this
                                .compareByOperator(this.expression, cellText
                                        + ".0");
                    } else {
                        return this.compareByOperator(this.expression,
                                cellText);
                    }
                }
                // Empty cells continue with the numeric comparison below
                break;
            } else if (cellType == 1 || cellType == 0) {
                // Text columns match the time against the regex built from the reformatted
                // expression.
                return this.pattern.matcher(cellText.toUpperCase()).matches();
            } else {
                return false;
            }
        case INPUT_TEXT_STRING:
        case INPUT_TEXT_STRING_NA:
        case INPUT_TEXT_STRING_WITH_WILDCARDS:
            // For NOT_EQUAL the expression carries no operator, so the same prefix pattern is
            // reused and negated. For ordering operators the expression includes the operator
            // characters, so ">abc" matches only cells starting with ">ABC".
            if (this.operatorType == operatorType_NOT_EQUAL) {
                // Just negate the pattern matcher for consistency of
                // looks.
                return !this.pattern.matcher(cellText.toUpperCase()).matches();
            } else {
                return this.pattern.matcher(cellText.toUpperCase()).matches();
            }
        case INPUT_TEXT_DOUBLE:
            break;
        default:
            return false;
        }
        // Decimal input that is also valid hex, such as "10", is compared as 16.0 against a
        // base-16 reading of type-10 cells instead of as 10.0.
        if (cellType == 10 && (this.inputNumberHex != null)) {
            // User probably wants to filter by hex
            if (cellText == null || cellText.trim().isEmpty()) {
                cellText = "0";
            }

            Double d = new Double(Long.parseLong(cellText, 16));
            return this.compareByOperator(this.inputNumberHex, d);
        }
        // Numeric objects skip text parsing. The cell value is rounded half up to 6 places for
        // type 11 and to 2 places otherwise, so 3.14159 becomes 3.14 and matches "=3.14"; the
        // filter value itself is not rounded.
        if (item instanceof Number) {
            // Sort of uses more objective measures when
            // able to:
            BigDecimal bd = new BigDecimal(((Number) row.getObject(columnIndex)).doubleValue());
            if (cellType == 11) {
                bd = bd.setScale(6,
                        BigDecimal.ROUND_HALF_UP);
            } else {
                bd = bd.setScale(2,
                        BigDecimal.ROUND_HALF_UP);
            }
            Double d = bd.doubleValue();
            return this.compareByOperator(this.inputNumber, d);
        }
        try {
            // Localized cell text is normalized before parsing: with '.' as decimal and ',' as
            // grouping, "1,234.5" becomes "1234.5".
            String cellTextEdited = decimalSeparator == "." ? cellText
                    : cellText.replace(decimalSeparator, ".");
            cellTextEdited = ".".equals(groupingSeparator) ? cellTextEdited
                    : cellTextEdited.replace(groupingSeparator, "");
            Double d = Double
                    .valueOf(cellTextEdited);
            return this.compareByOperator(this.inputNumber, d);
        } catch (NumberFormatException e) {
            // Only a filter with no operator falls back to a text match on cells that are not
            // numbers. With any operator, such cells never match.
            if (this.operatorType == operatorType_NONE) {
                // Just a text search on the string text.
                return this.pattern.matcher(cellText.toUpperCase())
                        .matches();
            }
            // Filters simply do not apply for text values
            return false;
        }
    }

    /**
     * Compares the two values according to the operator type of this filter.
     * 
     * @return For no supported operator type it returns false.
     */
    private boolean compareByOperator(Comparable comp1, Comparable comp2) {
        // comp1 is the filter value and comp2 the cell value, so a negative result means the cell
        // is larger. For ">5" and cell 7, 5.0 compareTo 7.0 is negative and GREATER_THAN returns
        // true. Both arguments must be the same class, Double or String, or compareTo throws
        // ClassCastException.
        int result = comp1.compareTo(comp2);
        switch (this.operatorType) {
        // Keeps cells at or above the filter value, which is why a result of zero or less counts
        // as a match.
        case operatorType_GREATER_OR_EQUAL:
            if (result <= 0) {
                return true;
            } else {
                return false;
            }
        case operatorType_GREATER_THAN:
            if (result < 0) {
                return true;
            } else {
                return false;
            }
        case operatorType_EQUAL:
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        // Mirror of the case above: the cell must be at or below the filter value, so the result
        // must be zero or more.
        case operatorType_LESSER_OR_EQUAL:
            if (result >= 0) {
                return true;
            } else {
                return false;
            }
        case operatorType_LESSER:
            if (result > 0) {
                return true;
            } else {
                return false;
            }
        // With no operator, values must be exactly equal, just as for '='.
        case operatorType_NONE:
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        case operatorType_NOT_EQUAL:
            if (result != 0) {
                return true;
            } else {
                return false;
            }
        }
        // Reached only for operator values outside the seven cases above, such as NULL_FILTER.
        return false;
    }

    /**
     * Last validity check for filters removing invalid rows from the model
     * before quick filtering
     */
    public boolean isFilterValidForTheColumnList() {
        // The key is built the same way as in the static block, so "<5" gives input type 4 and
        // operator 204, and the key is "4204".
        int[] validColumnsForInputType = verificationMap.get(String
                .valueOf(this.inputTextType)
                + String.valueOf(this.operatorType));
        boolean atLeastOneValidColumnFound = false;
        List<Integer> temporaryFilteredColumns = new ArrayList<Integer>();

        // Keep only the columns whose type is valid for the input type
        for (int i = 0; i < this.filteredColumns.size(); i++) {
            // Reset for each column so a hit on an earlier column does not carry over.
            atLeastOneValidColumnFound = false;
            for (int j = 0; j < validColumnsForInputType.length; j++) {
                // Compares the viewer's type code for this column with each allowed code; any
                // single equal code qualifies the column.
                if (this.viewer
                        .getColumnType(this.filteredColumns.get(i)) == validColumnsForInputType[j]) {
                    atLeastOneValidColumnFound = true;
                }
            }
            if (atLeastOneValidColumnFound) { // Valid filter is applied
                // Then, add to intermediate model list
                temporaryFilteredColumns.add(this.filteredColumns.get(i));
            }
        }

        // With no compatible column, for example "abc" applied only to columns of type 2 and 3,
        // the filter becomes invalid.
        if (temporaryFilteredColumns.isEmpty()) {
            // Means that the filter is not valid for the columns.
            String columnNamesSequence = "";
            this.valid = false;
            // Quick filters fail without a dialog. Header filters show a warning naming every
            // requested column, such as "x is not a valid value for A, B columns."
            if (!this.isQuickFilter) {
                for (int i = 0; i < this.filteredColumns.size(); i++) {
                    String columnName = this.viewer.getColumnName(this.filteredColumns.get(i));
                    columnNamesSequence = columnNamesSequence
                            + (i == 0 ? columnName : (", " + columnName));
                }
                String plural = this.filteredColumns.size() > 1 ? "s" : "";
                MessageDialog.openWarning(null, "Invalid data format", this.inputText
                        + " is not a valid value for " + columnNamesSequence
                        + " column" + plural + ".");
            }
        } else {
            this.valid = true;
        }

        // Assigned in both outcomes. An invalid filter therefore ends with an empty column list,
        // and select then rejects every row.
        this.filteredColumns = temporaryFilteredColumns;

        return this.valid;
    }

    /**
     * Extracts operator type from the raw input string. Also sets the
     * expression to the input without the operator prefix.
     * 
     * @param rawFilterText
     * @return
     */
    private int getInputTextOperatorType(String rawFilterText) {
        /*
         * ¢ ¬ - differing character codes for negation
         */
        rawFilterText = rawFilterText.trim();
        if (rawFilterText == "") {
            this.expression = "";
            return NULL_FILTER;
        }
        // Two-character operators are tested before the one-character ones that prefix them, so
        // ">=5" is not read as ">" with expression "=5".
        this.operatorType = operatorType_NONE;
        // Makes use of prefixes in the String input
        if (rawFilterText.startsWith(">=") || rawFilterText.startsWith("=>")) {
            this.operatorType = operatorType_GREATER_OR_EQUAL;
            this.operatorText = rawFilterText.substring(0, 2);
            this.expression = rawFilterText.substring(2);
        } else if (rawFilterText.startsWith("<=")
                || rawFilterText.startsWith("=<")) {
            this.operatorType = operatorType_LESSER_OR_EQUAL;
            this.operatorText = rawFilterText.substring(0, 2);
            this.expression = rawFilterText.substring(2);
        } else if (rawFilterText.startsWith("<>")
                || rawFilterText.startsWith("!=")) {
            this.operatorType = operatorType_NOT_EQUAL;
            this.operatorText = rawFilterText.substring(0, 2);
            this.expression = rawFilterText.substring(2);
        } else if (rawFilterText.startsWith(">")) {
            this.operatorType = operatorType_GREATER_THAN;
            this.operatorText = rawFilterText.substring(0, 1);
            this.expression = rawFilterText.substring(1);
        } else if (rawFilterText.startsWith("<")) {
            this.operatorType = operatorType_LESSER;
            this.operatorText = rawFilterText.substring(0, 1);
            this.expression = rawFilterText.substring(1);
        } else if (rawFilterText.startsWith("=")) {
            this.operatorType = operatorType_EQUAL;
            this.operatorText = rawFilterText.substring(0, 1);
            this.expression = rawFilterText.substring(1);
        } else if (rawFilterText.startsWith("~") // Negation of the input
                || rawFilterText.startsWith("!")
                || rawFilterText.startsWith("¢")
                || rawFilterText.startsWith("¬")) {
            // "~", "!", "¢" and "¬" all mean not-equal; "!=" was already consumed above as a
            // two-character operator.
            this.operatorType = operatorType_NOT_EQUAL;
            this.operatorText = rawFilterText.substring(0, 1);
            this.expression = rawFilterText.substring(1);
        } else { // There is no operator, without which the filter is
                 // assumed
                 // be a text simple match filter
            this.operatorType = operatorType_NONE;
            // operatorText stays null on this path.
            this.expression = rawFilterText;
        }

        // Spaces between the operator and the value are dropped, so "> 5" gives expression "5".
        this.expression = this.expression.trim();

        // Returns 0 on this path whatever the operator is; the results are in the fields.
        return 0;
    }

    /**
     * Use after initializing operator type and refined expression.
     * 
     * @return
     */
    private int getInputTextType() {
        /*
         * First: a date filter.
         */
        try {

            // if we succeed, we have a date
            Date date = Constants.DATE_FORMAT.parse(this.expression);
            // The first format that parses wins. The expression is replaced by that format's own
            // rendering so it lines up with cell text in the same format when compared as strings.
            this.inputDate = date;
            this.expression = Constants.DATE_FORMAT.format(date);

            return INPUT_TEXT_DATE;

        } catch (Exception e) {
            try {
                Date date = Constants.TIME_FORMAT_LONG.parse(this.expression);

                // if we succeed, we have a date/time
                this.inputDate = date;
                this.expression = Constants.TIME_FORMAT_LONG
                        .format(date);
                return INPUT_TEXT_TIME;
            } catch (Exception e1) {
                try {
                    Date date = Constants.TIME_FORMAT.parse(this.expression);

                    // if we succeed, we have a date/time
                    this.inputDate = date;
                    // All three time formats are rendered with TIME_FORMAT_LONG, so one string
                    // form is compared whichever format was typed.
                    this.expression = Constants.TIME_FORMAT_LONG
                            .format(date);
                    return INPUT_TEXT_TIME;
                } catch (Exception e2) {
                    try {
                        Date date = Constants.TIME_FORMAT_SHORT
                                .parse(this.expression);

                        // if we succeed, we have a date/time
                        this.inputDate = date;
                        this.expression = Constants.TIME_FORMAT_LONG
                                .format(date);
                        return INPUT_TEXT_TIME;
                    } catch (Exception e3) {
                        try {
                            // Normalizes localized separators and removes spaces, so with '.' as
                            // decimal "1 234.5" becomes "1234.5".
                            String inputTextEdited = decimalSeparator == "." ? this.expression
                                    : this.expression.replace(decimalSeparator, ".");
                            inputTextEdited = ".".equals(groupingSeparator) ? inputTextEdited
                                    : inputTextEdited
                                            .replace(groupingSeparator,
                                                    "");
                            inputTextEdited = inputTextEdited.replace(" ", "");
                            // The result is discarded: this call only rejects text that is not
                            // numeric by throwing, which moves on to the next attempt.
                            Float.valueOf(inputTextEdited);

                            Double inputNumberObject = new Double(
                                    inputTextEdited);
                            this.inputNumber = inputNumberObject
                                    .doubleValue();
                            // "10" gives inputNumber 10.0 and inputNumberHex 16.0. "12.5" is not
                            // valid base 16, so inputNumberHex stays null.
                            try {
                                this.inputNumberHex = Integer
                                        .valueOf(inputTextEdited, 16)
                                        .doubleValue();
                            } catch (NumberFormatException e4) {
                            }
                            return INPUT_TEXT_DOUBLE;
                        } catch (Exception e4) {
                            try {
                                String inputTextEdited = decimalSeparator == "." ? this.expression
                                        : this.expression.replace(decimalSeparator, ".");
                                inputTextEdited = groupingSeparator == "." ? inputTextEdited
                                        : inputTextEdited.replace(
                                                groupingSeparator,
                                                "");
                                inputTextEdited = inputTextEdited.replace(" ",
                                        "");
                                // Reached only after the double attempt failed. It returns
                                // INPUT_TEXT_FLOAT without setting inputNumber.
                                Float.valueOf(inputTextEdited);
                                return INPUT_TEXT_FLOAT;
                            } catch (Exception e5) {
                                // Test is it a hex number?
                                if (this.expression.startsWith("0x")
                                        || this.expression
                                                .matches("-?[0-9a-fA-F]+")) {
                                    try {
                                        this.inputNumberHex = Integer
                                                .valueOf(this.expression, 16)
                                                .doubleValue();
                                        // For ordering operators the expression becomes the whole
                                        // trimmed raw text with the operator included, so ">ff"
                                        // builds its regex from ">FF". With '=', not-equal or no
                                        // operator, the bare value is kept.
                                        if (this.operatorType != operatorType_NONE
                                                && this.operatorType != operatorType_NOT_EQUAL
                                                && this.operatorType != operatorType_EQUAL) {
                                            this.expression = this.inputText.trim();
                                        }
                                        return INPUT_TEXT_HEX;
                                    } catch (NumberFormatException e6) {
                                        // ...continue!
                                    }
                                }

                                if (this.operatorType != operatorType_NONE
                                        && this.operatorType != operatorType_NOT_EQUAL
                                        && this.operatorType != operatorType_EQUAL) {
                                    this.expression = this.inputText.trim();
                                }

                                // Tested on the raw text: an N followed by an A, with an optional
                                // backspace, comma, backslash or slash between them, in either
                                // case, such as "n/a", "NA" or "N,A". It runs before the wildcard
                                // test, so "n/a*" counts as N/A.
                                if (this.inputText
                                        .matches(".*[N,n][\b,\\\\,/]?[A,a].*")) {
                                    return INPUT_TEXT_STRING_NA;
                                }
                                // Any '?', '%' or '*' in the raw text marks an explicit wildcard
                                // string.
                                if (this.inputText
                                        .matches(".*[?%*].*")) {
                                    return INPUT_TEXT_STRING_WITH_WILDCARDS;
                                }
                                return INPUT_TEXT_STRING;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Quick filters skip the warning dialog in validation, and equals keeps them distinct from
     * header filters with the same text.
     */
    public boolean isQuickFilter() {
        return this.isQuickFilter;
    }

    /**
     * Builds an anchored prefix regex: regex metacharacters in the list are escaped, '*' becomes
     * any run, '%' one digit and '?' one character.
     */
    private String composeRegex(String expression) {

        // Leaves 20 extra characters of capacity for the escapes and expansions added below.
        StringBuilder regex = new StringBuilder(expression.length() + 20);
        regex.append(expression);

        // Escapes regex characters and translates the wildcards
        Object[][] replacements = new Object[][] {
                { "\\", "\\\\" },
                { ".", "\\." },
                { "[", "\\[" },
                { "^", "\\^" },
                { "|", "\\|" },
                { "+", "\\+" },
                { "$", "\\$" },
                { "(", "\\(" },
                { ")", "\\)" },
                { "{", "\\{" },
                { "}", "\\}" },
                { "*", ".*" },
                { "%", "[0-9]" },
                { "?", "." } };

        // The order matters. The backslash is escaped first so later inserted backslashes are not
        // doubled, and '.' is escaped before '*' and '?' insert their own unescaped dots.
        for (Object[] item : replacements) {
            int index = 0;
            while ((index = regex.indexOf((String) item[0], index)) != -1) {
                int start = index;
                int end = start + ((String) item[0]).length();
                regex.replace(start, end, (String) item[1]);
                // For one-character targets the next search starts just past the inserted text:
                // replacing "." at index 3 with "\." resumes the search at index 5.
                index = end + ((String) item[1]).length() - 1;
            }
        }
        // "A*B.C" becomes "^A.*B\.C.*$", matching any cell that starts with A and later contains
        // "B.C"; the trailing ".*" makes every pattern a prefix match.
        expression = "^" + regex.toString() + ".*$";

        // Logged at FINE only, with the generated regex and the raw text as parameters.
        this.log.log(Level.FINE, "Generated Regular Expression {0} from {1}",
                new Object[] { expression, this.inputText });
        return expression;
    }

    public int getoperatorType() {
        return this.operatorType;
    }

    /**
     * Returns the same list as getFilteredColumns, which after validation is the pruned list.
     */
    public List<Integer> getDataColumns() {
        return this.filteredColumns;
    }

    /**
     * Gives "" for an empty filter so blank input displays as blank, whereas toString returns a
     * marker text.
     */
    public String getText() {
        if (this.operatorType == NULL_FILTER) {
            return "";
        } else {
            return this.inputText;
        }
    }

    @Override
    public String toString() {
        if (this.operatorType == NULL_FILTER) {
            return "** no filter **";
        } else {
            return this.inputText;
        }
    }

    /**
     * Order-sensitive element-wise comparison using Integer.equals, so [1, 2] and [2, 1] are not
     * the same columns.
     */
    public boolean isFilteredBySameColumns(List<Integer> filteredColumns) {
        if (this.getFilteredColumns().size() == filteredColumns.size()) {
            for (int i = 0; i < filteredColumns.size(); i++) {
                if (this.getFilteredColumns().get(i).equals(filteredColumns.get(i))) {
                    continue;
                } else {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        MATTableFilter other = (MATTableFilter) obj;

        // Filters are equal only with the same columns in the same order, the same quick flag, the
        // same operator and the same raw text, so ">5" and "> 5" are different filters.
        if (this.filteredColumns.size() == other.filteredColumns.size()) {
            for (int i = 0; i < filteredColumns.size(); i++) {
                if (this.filteredColumns.get(i) == other.filteredColumns
                        .get(i)) {
                    continue;
                } else {
                    return false;
                }
            }

            // A quick filter and a header filter with the same text are
            // distinct.
            if (this.isQuickFilter != other.isQuickFilter) {
                return false;
            }

            if (this.operatorType != other.operatorType) {
                return false;
            }

            return this.inputText.equals(other.inputText);

        } else {
            return false;
        }

    }

    /**
     * Fixed at construction from the raw text; later column or validity changes do not update it.
     */
    public String getToolTip() {
        return this.toolTip;
    }

    public boolean isInternal() {
        return this.internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * Stays true until isFilterValidForTheColumnList finds no compatible column.
     */
    public boolean isValid() {
        return this.valid;
    }

    public List<Integer> getFilteredColumns() {
        return this.filteredColumns;
    }

    /**
     * Stores the reference without copying it; a later validation replaces it with a new list.
     */
    public void setFilteredColumns(List<Integer> filteredColumns) {
        this.filteredColumns = filteredColumns;
    }

}
