package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNCSECT table.
 */
public class TuncsectRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents an attribute of TUNCSECT table.
     */
    private String csmod = "";

    /**
     * This variable represents an attribute of TUNCSECT table.
     */
    private String cscsect = "";

    /**
     * This variable represents an attribute of TUNCSECT table.
     */
    private String csoff = "";

    /**
     * This variable represents an attribute of TUNCSECT table.
     */
    private String cslen = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TuncsectRowModel(MATTableModel model) {
        super(model);
    }
    public TuncsectRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNCSECT table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TuncsectRowModel
     */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model from the element's attributes.
        TuncsectRowModel result;
        String value = null;

        result = new TuncsectRowModel(model);

        value = attr.getValue("CSMOD");
        if (value != null) {
            result.csmod = value.trim();
        }

        value = attr.getValue("CSCSECT");
        if (value != null) {
            result.cscsect = value.trim();
        }

        value = attr.getValue("CSOFF");
        if (value != null) {
            // Offset and length are kept as trimmed text, not parsed, so any content is accepted.
            result.csoff = value.trim();
        }

        value = attr.getValue("CSLEN");
        if (value != null) {
            result.cslen = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TuncsectRowModel
     */
    @Override
    protected Object[] getArray() {
        // cslen is parsed and has a getter but is not part of the column array, so it is not shown
        // as a column.
        return new Object[] { csmod, cscsect, csoff };
    }

    /**
     * Getter.
     *
     * @return the csmod
     */
    public String getModule() {
        return csmod;
    }
    /**
     * Getter.
     *
     * @return the cscsect
     */
    public String getCsect() {
        return cscsect;
    }
    /**
     * getter
     *
     * @return the cslen
     */
    public String getLength() {
        return cslen;
    }

}
