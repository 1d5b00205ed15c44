package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * TunListIRowModel provides the accessors to the the attributes of the TUNLISTI table.
 */
public class TunListIRowModel extends MATTableRow implements IXmlAttrHandler {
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
     * This variable represents an attribute of TUNLISTI table.
     */
    private String ipgm = "";
    /**
     * This variable represents an attribute of TUNLISTI table.
     */
    private String over = "";
    /**
     * This variable represents an attribute of TUNLISTI table.
     */
    private String sver = "";
    /**
     * This variable represents an attribute of TUNLISTI table.
     */
    private String sid = "";
    /**
     * This variable represents an attribute of TUNLISTI table.
     */
    private String odsn = "";
    /**
     * This variable represents an attribute of TUNLISTI table.
     */
    private String sdsn = "";


    /**
     * Constructor, which simply calls the super con.
     */
    public TunListIRowModel() {
        super(null);
    }
    /**
     * Constructor with the owning table model.
     * 
     * @param model the MATTableModel instance of this table
     */
    public TunListIRowModel(MATTableModel model) {
        super(model);
    }

    /**
     * This method handles attributes of TUNLISTI table.
     * 
     * @param attr
     *            Attributes of an XML element
     * @param model
     *            the MATTableModel instance of this table
     * @param modelName
     *            the name of this model (unused in this implementation)
     * @return a new TunListIRowModel
     */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Builds a new row from the element's attributes; the receiver's own fields are never read
        // or changed.
        TunListIRowModel result;
        String value = null;

        result = new TunListIRowModel(model);

        value = attr.getValue("IPGM");
        if (value != null) {
            // Every attribute is trimmed, and an absent attribute keeps the empty-string default,
            // so no field is ever null.
            result.ipgm = value.trim();
        }

        value = attr.getValue("OVER");
        if (value != null) {
            result.over = value.trim();
        }

        value = attr.getValue("SVER");
        if (value != null) {
            result.sver = value.trim();
        }

        value = attr.getValue("SID");
        if (value != null) {
            result.sid = value.trim();
        }

        value = attr.getValue("ODSN");
        if (value != null) {
            result.odsn = value.trim();
        }

        value = attr.getValue("SDSN");
        if (value != null) {
            result.sdsn = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunListIRowModel
     */
    @Override
    protected Object[] getArray() {
        // Element order defines the column order and must match the table model's column
        // definitions.
        return new Object[] { ipgm, over, sver, sid, odsn, sdsn};
    }

}
