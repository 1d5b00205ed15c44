package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNMODL table.
 */
public class TunmodlRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents an attribute of the TUNMODL table.
     * 
     */
    private String modnm = "";

    /**
     * This variable represents an attribute of the TUNMODL table.
     * 
     */
    private String modaddr = "";

    /**
     * This variable represents an attribute of the TUNMODL table.
     * 
     */
    private String modlen = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TunmodlRowModel(MATTableModel model) {
        super(model);
    }
    public TunmodlRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNMODL table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TunmodlRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model from the element's attributes.
        TunmodlRowModel result;
        String value = null;

        result = new TunmodlRowModel(model);

        value = attr.getValue("MODNM");
        if (value != null) {
            result.modnm = value.trim();
        }

        value = attr.getValue("MODADDR");
        if (value != null) {
            // Address and length are kept as trimmed text without numeric parsing, so any format
            // is accepted.
            result.modaddr = value.trim();
        }

        value = attr.getValue("MODLEN");
        if (value != null) {
            result.modlen = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunmodlRowModel
    */
    @Override
    protected Object[] getArray() {
        // Column order for the table; must match the table model's columns.
        return new Object[] { modnm, modaddr, modlen };
    }

    /**
     * Getter.
     *
     * @return the modnm
     */
    public String getModuleName() {
        return modnm;
    }
    /**
     * Getter.
     *
     * @return the modaddr (aka address)
     */
    public String getAddress() {
        return modaddr;
    }

}
