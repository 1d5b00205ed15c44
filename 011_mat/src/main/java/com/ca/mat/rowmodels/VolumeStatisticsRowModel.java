/*
 * Builds volume statistics rows from the attributes of an XML element. handleAttributes creates a
 * new row bound to the given model and name, parses each attribute that is present into a text,
 * integer or double field, and leaves absent ones at their defaults. getArray hands the fifteen
 * values to the table in a fixed column order. compliesWithFilter lets the table keep only the
 * rows whose volume serial equals a given value.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/** Volume statistics row, filterable by volume serial */
public class VolumeStatisticsRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
    static final String cacopyright = "Copyright " + ((char) 0xA9) + " 2015 CA";
    private static final String sourceClass = TranViewRowModel.class.getName();
    /**
     * This is the only field name that compliesWithFilter accepts.
     */
    public static final String VOLSER = "volser";
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();

    private String volser = "";
    private String voldevn = "";
    private String voldevt = "";
    private Integer volalloc = null;
    private Integer volopen = null;
    private String volmount = "";
    private String volccach = "";
    private Double volcresp = null;
    private Double volcactr = null;
    private Double volcdvrs = null;
    private Double volcdvut = null;
    private Double volciosq = null;
    private Double volcpend = null;
    private Double volcconn = null;
    private Double volcdisc = null;

    private String locationName;

    /**
     * Creates a row with no model and an empty location name; handleAttributes called on such an
     * instance returns new rows and leaves itself unchanged.
     */
    public VolumeStatisticsRowModel() {
        this(null, "");
    }

    public VolumeStatisticsRowModel(MATTableModel dataset, String locationName) {
        super(dataset);
        this.locationName = locationName;
    }

    @Override
    protected Object[] getArray() {
        return new Object[] { this.volser, this.voldevn, this.voldevt, this.volalloc,
            this.volopen, this.volmount, this.volccach, this.volcresp, this.volcactr,
            this.volcdvrs, this.volcdvut, this.volciosq, this.volcpend, this.volcconn,
            this.volcdisc };
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {

        // Fields are set on a new row, not on this one, so one handler instance can produce a row
        // for every element.
        VolumeStatisticsRowModel result = new VolumeStatisticsRowModel(dataset, datasetName);

        String value = null;

        value = attr.getValue("VOLALLOC");
        if (value != null) {
            // Integer.valueOf and Double.valueOf throw NumberFormatException on text that is not a
            // number, and that exception reaches the caller; numeric attributes are not trimmed
            // first, unlike the text fields.
            result.volalloc = Integer.valueOf(value);
        }

        value = attr.getValue("VOLCACTR");
        if (value != null) {
            result.volcactr = Double.valueOf(value);
        }

        value = attr.getValue("VOLCCACH");
        if (value != null) {
            result.volccach = value.trim();
        }

        value = attr.getValue("VOLCCONN");
        if (value != null) {
            result.volcconn = Double.valueOf(value);
        }

        value = attr.getValue("VOLCDISC");
        if (value != null) {
            result.volcdisc = Double.valueOf(value);
        }

        value = attr.getValue("VOLCDVRS");
        if (value != null) {
            result.volcdvrs = Double.valueOf(value);
        }

        value = attr.getValue("VOLCDVUT");
        if (value != null) {
            result.volcdvut = Double.valueOf(value);
        }

        value = attr.getValue("VOLCIOSQ");
        if (value != null) {
            result.volciosq = Double.valueOf(value);
        }

        value = attr.getValue("VOLCPEND");
        if (value != null) {
            result.volcpend = Double.valueOf(value);
        }

        value = attr.getValue("VOLCRESP");
        if (value != null) {
            result.volcresp = Double.valueOf(value);
        }

        value = attr.getValue("VOLDEVN");
        if (value != null) {
            result.voldevn = value.trim();
        }
        // This runs even when VOLDEVN is absent, on the empty default. For example "00A3" becomes
        // "A3", "000" becomes "0" and "" stays "".
        result.voldevn = trimLeadingZeroes(result.voldevn);

        value = attr.getValue("VOLDEVT");
        if (value != null) {
            result.voldevt = value.trim();
        }

        value = attr.getValue("VOLMOUNT");
        if (value != null) {
            result.volmount = value.trim();
        }

        value = attr.getValue("VOLOPEN");
        if (value != null) {
            result.volopen = Integer.valueOf(value);
        }

        value = attr.getValue("VOLSER");
        if (value != null) {
            result.volser = value.trim();
        }

        return result;
    }

    @Override
    public boolean compliesWithFilter(String fieldName, Object value) {
        if (VOLSER.equals(fieldName)) {
            // Matching is exact and case-sensitive through String.equals, so a value that is not a
            // String never matches.
            if (this.volser != null && this.volser.equals(value)) {
                return true;
            } else {
                return false;
            }
        } else {
            // Any name other than VOLSER, including null, is rejected rather than treated as a
            // match.
            throw new IllegalArgumentException(String.format(
                "Field name unknown or null: %s", fieldName));
        }
    }

    /**
     * Removes leading zeroes from a string, always keeping at least its last
     * character
     */
    private String trimLeadingZeroes(String toTrim) {
        int x;
        // The bound length > x + 1 stops before the last character, so that character is never
        // removed; empty input gives x = 0 and returns the empty string.
        for (x = 0; toTrim.length() > x + 1; x++) {
            if (!(toTrim.charAt(x) == '0')) {
                break;
            }
        }
        return toTrim.substring(x);
    }

}
