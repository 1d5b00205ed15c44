package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Model class for the rows of the TUN4GLS table.
 */
public class Tun4GLSRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    // Filterable fields

    /** Field name for library */
    public static final String LIBRARY = "library";

    /** Field name for routine */
    public static final String ROUTINE = "routine";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private String gl4key = "";
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private String gl4lang = "";
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private String gl4rtnnm = "";
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private String gl4libnm = "";
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private Integer gl4stmt = null;
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private String gl4src = "";
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private Double gl4cpu = null;
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private Double gl4wait = null;
    /**
     * This variable represents an attribute of TUN4GLS table.
     */
    private String gl4srcvr = "";

    /**
     * Default constructor.
     */
    public Tun4GLSRowModel() {
        super(null);
    }

    /**
     * Constructor with the owning table model.
     *
     * @param model the MATTableModel instance of this table
     */
    public Tun4GLSRowModel(MATTableModel model) {
        super(model);
    }

    /**
     * This method handles attributes of TUN4GLS table.
     *
     * @param attr
     *            Attributes of an XML element
     * @param model
     *            the MATTableModel instance of this table
     * @param modelName
     *            the name of this model (unused in this implementation)
     * @return a new Tun4GLSRowModel
     */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // The instance this is called on only serves as a factory; every call builds and returns a
        // fresh row bound to the given model.
        Tun4GLSRowModel result;
        String value = null;

        result = new Tun4GLSRowModel(model);

        value = attr.getValue("GL4KEY");
        if (value != null) {
            // Text attributes are trimmed; a missing attribute leaves the field at its
            // empty-string default rather than null.
            result.gl4key = value.trim();
        }

        value = attr.getValue("GL4LANG");
        if (value != null) {
            result.gl4lang = value.trim();
        }

        value = attr.getValue("GL4RTNNM");
        if (value != null) {
            result.gl4rtnnm = value.trim();
        }

        value = attr.getValue("GL4LIBNM");
        if (value != null) {
            result.gl4libnm = value.trim();
        }

        value = attr.getValue("GL4STMT");
        if (value != null) {
            // Numeric attributes are parsed without trimming, so surrounding blanks or non-numeric
            // text throw NumberFormatException and abort the row.
            result.gl4stmt = Integer.valueOf(value);
        }

        value = attr.getValue("GL4SRC");
        if (value != null) {
            result.gl4src = value.trim();
        }

        value = attr.getValue("GL4CPU");
        if (value != null) {
            // A missing GL4CPU or GL4WAIT leaves the field null, unlike the text fields.
            result.gl4cpu = Double.valueOf(value);
        }

        value = attr.getValue("GL4WAIT");
        if (value != null) {
            result.gl4wait = Double.valueOf(value);
        }

        value = attr.getValue("GL4SRCVR");
        if (value != null) {
            result.gl4srcvr = value.trim();
        }

        return result;
    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the Tun4GLSRowModel
     */
    @Override
    protected Object[] getArray() {
        // The element order here fixes the column order of the table, so it must stay in step with
        // the table model's columns.
        return new Object[] { gl4key, gl4lang, gl4rtnnm, gl4libnm, gl4stmt, gl4src, gl4cpu, gl4wait, gl4srcvr };
    }

    /**
     * Simple getter
     *
     * @return TUN4GLS statement number.
     */
    public Integer getStatement() {
        return gl4stmt;
    }

    /**
     * Simple getter
     *
     * @return TUN4GLS source line.
     */
    public String getSourceLine() {
        return gl4src;
    }

    /**
     * Simple getter
     *
     * @return TUN4GLS CPU time.
     */
    public double getCPU() {
        // Unboxing a null gl4cpu throws NullPointerException, so callers need rows whose GL4CPU
        // attribute was present.
        return gl4cpu;
    }

    /**
     * Simple getter
     *
     * @return TUN4GLS Wait time.
     */
    public double getWait() {
        // Same unboxing rule as getCPU: a row without GL4WAIT throws here.
        return gl4wait;
    }

    /**
     * Simple getter for the Routine name.
     *
     * @return TUN4GLS Routine name.
     */
    public String getRoutine() {
        return gl4rtnnm;
    }


    /**
     * @see com.ca.mat.common.table.FilterableTableRow#compliesWithFilter(java.lang.String, java.lang.Object)
     */
    @Override
    public boolean compliesWithFilter(String fieldName, Object value) {

        if (LIBRARY.equals(fieldName)) {
            // Matching is exact and case-sensitive against the trimmed value; a non-String filter
            // value never matches.
            return gl4libnm != null && gl4libnm.equals(value);

        } else if (ROUTINE.equals(fieldName)) {
            return gl4rtnnm != null && gl4rtnnm.equals(value);

        } else {
            // Unknown or null field names are rejected with an exception rather than treated as a
            // non-match.
            throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
        }
    }

}
