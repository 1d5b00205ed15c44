package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNPROF table.
 */
public class TunprofRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents an attribute of the TUNPROF table.
     * 
     */
    private String tunssid = "";

    /**
     * This variable represents an attribute of the TUNPROF table.
     * 
     */
    private String tunmdsn = "";

    /**
     * This variable represents an attribute of the TUNPROF table.
     * 
     */
    private String tunrpts = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TunprofRowModel(MATTableModel model) {
        super(model);
    }
    public TunprofRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNPROF table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TunprofRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model from the element's attributes.
        TunprofRowModel result;
        String value = null;

        result = new TunprofRowModel(model);

        value = attr.getValue("TUNSSID");
        if (value != null) {
            // All three attributes are trimmed; absent ones keep the empty-string default.
            result.tunssid = value.trim();
        }

        value = attr.getValue("TUNMDSN");
        if (value != null) {
            result.tunmdsn = value.trim();
        }

        value = attr.getValue("TUNRPTS");
        if (value != null) {
            result.tunrpts = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunprofRowModel
    */
    @Override
    protected Object[] getArray() {
        // Column order for the table; must match the table model's columns.
        return new Object[] { tunssid, tunmdsn, tunrpts };
    }

    /**
     * Getter.
     *
     * @return the tunrpts (aka batch reports)
     */
    public String getBatchRep() {
        return tunrpts;
    }

    /**
     * Getter.
     *
     * @return the tunmdsn MonDSN
     */
    public String getMonDSN() {
        return tunmdsn;
    }

    /**
     * Getter.
     *
     * @return the tunssid
     */
    public Object getServerId() {
        // Declared as Object although the field is always a String.
        return tunssid;
    }

}
