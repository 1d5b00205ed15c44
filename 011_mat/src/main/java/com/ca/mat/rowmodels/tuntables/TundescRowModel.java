package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNDESC table.
 */
public class TundescRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents an attribute of TUNDESC table.
     */
    private String csed = "";

    /**
     * This variable represents an attribute of TUNDESC table.
     */
    private String fund = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TundescRowModel(MATTableModel model) {
        super(model);
    }
    public TundescRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNDESC table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TundescRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model from the element's attributes.
        TundescRowModel result;
        String value = null;

        result = new TundescRowModel(model);

        value = attr.getValue("CSED");
        if (value != null) {
            // Both attributes are trimmed; a missing one keeps the empty-string default.
            result.csed = value.trim();
        }

        value = attr.getValue("FUND");
        if (value != null) {
            result.fund = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TundescRowModel
     */
    @Override
    protected Object[] getArray() {
        // Column order for the table; must match the table model's columns.
        return new Object[] { csed, fund };
    }

    /**
     * Getter.
     *
     * @return the csed
     */
    public String getCsect() {
        return csed;
    }
    /**
     * getter
     *
     * @return the description
     */
    public String getDescription() {
        // The description returned is the FUND attribute.
        return fund;
    }

}
