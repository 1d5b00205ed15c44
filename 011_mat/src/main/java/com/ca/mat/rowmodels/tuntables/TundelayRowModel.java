package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNDELAY table.
 */
public class TundelayRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /** Field name for tmodule */
    public static final String MODULE_ID = "tmodule";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents a Type 1 attribute of TUNDELAY table.
     */
    private Integer type1 = -1;

    /**
     * This variable represents a Type 2 attribute of TUNDELAY table.
     */
    private Integer type2 = -1;

    /**
     * This variable represents a description attribute of TUNDELAY table.
     */
    private String desc = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TundelayRowModel(MATTableModel model) {
        super(model);
    }
    public TundelayRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNDELAY table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TundelayRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model from the element's attributes.
        TundelayRowModel result;
        String value = null;

        result = new TundelayRowModel(model);

        value = attr.getValue("TYPE1");
        if (value != null) {
            // TYPE1 and TYPE2 are parsed after trimming; blanks or non-numeric text throw
            // NumberFormatException. When absent they keep -1.
            result.type1 = Integer.valueOf(value.trim());
        }

        value = attr.getValue("TYPE2");
        if (value != null) {
            result.type2 = Integer.valueOf(value.trim());
        }

        value = attr.getValue("DESC");
        if (value != null) {
            result.desc = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TundelayRowModel
     */
    @Override
    protected Object[] getArray() {
        // Column order for the table: the two type numbers, then the description.
        return new Object[] { type1, type2, desc };
    }

    /**
     * Getter.
     *
     * @return the type1
     */
    public Integer getType1() {
        return type1;
    }
    /**
     * Getter.
     *
     * @return the type2
     */
    public Integer getType2() {
        return type2;
    }
    /**
     * getter
     *
     * @return the description
     */
    public String getDescription() {
        return desc;
    }

}
