package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNSQL table.
 */
public class TunsqlRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    // Filterable fields

    /** Field name for number (for STATEMENT_NUM)*/
    public static final String STATEMENT_NUM = "number";

    /** Field name for crc */
    public static final String CRC = "crc";

    /** Field name for name */
    public static final String SQLNAME = "name";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * The name of this statement.
     */
    String name;

    /**
     * The CRC of the SQL statement.
     */
    String crc;

    /**
     * The section name.
     */
    String sec;
    /**
     * The statement number within the application.
     */
    String number;
    /**
     * The length of the statement.
     */
    String length;
    /**
     * The line/statement number within the application.
     */
    String line;
    /**
     * The time the statement was issued.
     */
    String time;
    /**
     * The source of the statement.
     */
    String source;

    /**
     * The current plan information.
     */
    String plan;

    /**
     * The entire SQL statement text.
     */
    String text;

    /**
     * The original source of the SQL statement.
     */
    private String orig = "";
    /**
     * The original source of the SQL statement as full text, computed on first use.
     */
    private String origFull = null;

    /**
     * The block code of the SQL statement.
     */
    private String block = "";

    /**
     * The block code as full text, computed on first use.
     */
    private String blockFull = null;

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TunsqlRowModel(MATTableModel model) {
        super(model);
    }
    public TunsqlRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNSQL table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TunsqlRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model; the receiver is only used as a factory.
        TunsqlRowModel result;
        String value = null;

        result = new TunsqlRowModel(model);

        value = attr.getValue("SQLNAME");
        if (value != null) {
            // Fields from name to text have no default, so an absent attribute leaves them null;
            // orig and block default to empty strings.
            result.name = value.trim();
        }

        value = attr.getValue("SQLCRC");
        if (value != null) {
            result.crc = value.trim();
        }

        value = attr.getValue("SQLSEC");
        if (value != null) {
            result.sec = value.trim();
        }

        value = attr.getValue("SQLNR");
        if (value != null) {
            result.number = value.trim();
        }

        value = attr.getValue("SQLLEN");
        if (value != null) {
            result.length = value.trim();
        }

        value = attr.getValue("SQLLINE");
        if (value != null) {
            result.line = value.trim();
        }

        value = attr.getValue("SQLTIME");
        if (value != null) {
            result.time = value.trim();
        }

        value = attr.getValue("SQLSRCE");
        if (value != null) {
            result.source = value.trim();
        }

        value = attr.getValue("SQLPLAN");
        if (value != null) {
            result.plan = value.trim();
        }

        value = attr.getValue("SQLTEXT");
        if (value != null) {
            result.text = value.trim();
        }

        value = attr.getValue("SQLORIG");
        if (value != null) {
            // orig and block default to empty strings, which getOrigFull and getBlockFull depend
            // on to call equals without a null check.
            result.orig = value.trim();
        }

        value = attr.getValue("SQLBLOCK");
        if (value != null) {
            result.block = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunsqlRowModel
    */
    @Override
    protected Object[] getArray() {
        // Only six values form the columns, with the statement text first; line, time, source,
        // plan, orig and block are not shown as columns.
        return new Object[] { text, name, crc, sec, number, length };
    }

    /**
     * Getter.
     *
     * @return the number
     */
    public String getStmtNum() {
        return number;
    }

    /**
     * Getter.
     *
     * @return the time
     */
    public String getTimestamp() {
        return time;
    }

    /**
     * getter.
     * @return the original source of the SQL statement as the full string.
     */
    public String getOrigFull() {
        // The label is cached after the first call, so later changes to orig would not be
        // reflected.
        if (origFull != null) return origFull;
        // Codes are matched exactly and case-sensitively: "C", "S" and "I" map to labels, anything
        // else gives "Unknown".
        if (orig.equals("C")) {
            origFull = "Catalog";
        } else if (orig.equals("S")) {
            origFull = "Sample";
        } else if (orig.equals("I")) {
            origFull = "Harvest";
        } else {
            origFull = "Unknown";
        }
        return origFull;
    }

    /**
     * getter.
     * @return the block of the SQL statement as the full string.
     */
    public String getBlockFull() {
        // Cached after first use, like origFull.
        if (blockFull != null) return blockFull;
        if (block.equals("S")) {
            blockFull = "SPA";
        } else if (block.equals("")) {
            // An empty block code, which is also the value when SQLBLOCK is absent, maps to "RDI".
            blockFull = "RDI";
        } else if (block.equals("C")) {
            blockFull = "DB2";
        } else {
            blockFull = "unknown";
        }
        return blockFull;
    }

    /**
     * @see com.ca.mat.common.table.FilterableTableRow#compliesWithFilter(java.lang.String, java.lang.Object)
     */
    @Override
    public boolean compliesWithFilter(String fieldName, Object value) {

        if (STATEMENT_NUM.equals(fieldName)) {
            // Exact, case-sensitive match against the trimmed text; a null field or a non-String
            // filter value never matches.
            return number != null && number.equals(value);

        } else if (CRC.equals(fieldName)) {
            return crc != null && crc.equals(value);

        } else if (SQLNAME.equals(fieldName)) {
            return name != null && name.equals(value);

        } else {
            // Unlike Tun4GLSRowModel, an unknown or null field name simply fails the filter
            // instead of throwing.
            return false;
        }
    }
}
