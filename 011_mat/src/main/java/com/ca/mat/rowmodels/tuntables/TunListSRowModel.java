package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class is the model for TUNLISTS table rows.
 */
public class TunListSRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /** Field name for library */
    public static final String LIBRARY = "library";

    /** Field name for routine */
    public static final String ROUTINE = "routine";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * The module name.
     */
    private String module = "";

    /**
     * The csect of the module.
     */
    private String csect = "";

    /**
     * Program type.
     */
    private String ltype = "";

    /**
     * The data set name.
     */
    private String dsn = "";

    /**
     * The volume serial number.
     */
    private String volser = "";

    /**
     * Compile date
     */
    private String ldate = "";

    /**
     * Linkage time
     */
    private String ltime = "";

    /**
     * Size
     */
    private String lsize = "";

    /**
     * List Manager
     */
    private String listmngr = "";

    /**
     * Constructor, which simply calls the super con.
     */
    public TunListSRowModel() {
        super(null);
    }
    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TunListSRowModel(MATTableModel model) {
        super(model);
    }

    /**
     * This method handles attributes of TUNLISTS table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TunListSRowModel
     */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a new row for the given model; the receiver is only used as a factory.
        TunListSRowModel result;
        String value = null;

        result = new TunListSRowModel(model);

        value = attr.getValue("MODULE");
        if (value != null) {
            // All nine attributes are stored as trimmed text, including date, time and size, so no
            // parsing error can occur here; absent attributes stay empty strings.
            result.module = value.trim();
        }

        value = attr.getValue("CSECT");
        if (value != null) {
            result.csect = value.trim();
        }

        value = attr.getValue("LTYPE");
        if (value != null) {
            result.ltype = value.trim();
        }

        value = attr.getValue("DSN");
        if (value != null) {
            result.dsn = value.trim();
        }

        value = attr.getValue("VOLSER");
        if (value != null) {
            result.volser = value.trim();
        }

        value = attr.getValue("LDATE");
        if (value != null) {
            result.ldate = value.trim();
        }

        value = attr.getValue("LTIME");
        if (value != null) {
            result.ltime = value.trim();
        }

        value = attr.getValue("LSIZE");
        if (value != null) {
            result.lsize = value.trim();
        }

        value = attr.getValue("LISTMNGR");
        if (value != null) {
            result.listmngr = value.trim();
        }

        return result;
    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunListSRowModel
     */
    @Override
    protected Object[] getArray() {
        // Column order for the table; reordering fields here reorders the displayed columns.
        return new Object[] { module, csect, ltype, dsn, volser, ldate, ltime, lsize, listmngr };
    }

    /**
     * Getter.
     *
     * @return the csect
     */
    public String getCsect() {
        return csect;
    }
    /**
     * Getter.
     *
     * @return the dsn
     */
    public String getDSN() {
        return dsn;
    }

    /**
     * Getter.
     *
     * @return the List Manager
     */
    public String getListManager() {
        return listmngr;
    }

    /**
     * Getter.
     *
     * @return the program type
     */
    public String getLanguage() {
        // The value returned comes from the LTYPE attribute.
        return ltype;
    }

    /**
     * Getter.
     *
     * @return the compile date
     */
    public String getCompileDate() {
        return ldate;
    }

    /**
     * Getter.
     *
     * @return the size
     */
    public String getSize() {
        return lsize;
    }

}
