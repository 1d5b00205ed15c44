package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNPSEDO table.
 */
public class TunpsedoRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents an attribute of the TUNPSEDO table.
     * 
     */
    private String modp = "";

    /**
     * This variable represents an attribute of the TUNPSEDO table.
     * 
     */
    private String pseudo = "";

    /**
     * This variable represents an attribute of the TUNPSEDO table.
     * 
     */
    private String psdesc = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TunpsedoRowModel(MATTableModel model) {
        super(model);
    }
    public TunpsedoRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNPSEDO table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TunpsedoRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // Creates a fresh row for the given model from the element's attributes.
        TunpsedoRowModel result;
        String value = null;

        result = new TunpsedoRowModel(model);

        value = attr.getValue("MODP");
        if (value != null) {
            // All three attributes are trimmed; absent ones keep the empty-string default.
            result.modp = value.trim();
        }

        value = attr.getValue("PSEUDO");
        if (value != null) {
            result.pseudo = value.trim();
        }

        value = attr.getValue("PSDESC");
        if (value != null) {
            result.psdesc = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunpsedoRowModel
    */
    @Override
    protected Object[] getArray() {
        // Column order for the table; must match the table model's columns.
        return new Object[] { modp, pseudo, psdesc };
    }

    /**
     * Getter.
     *
     * @return the modp (aka Module)
     */
    public String getModule() {
        return modp;
    }
    /**
     * Getter.
     *
     * @return the pseudo
     */
    public String getPseudo() {
        return pseudo;
    }

    /**
     * Getter.
     *
     * @return the psdesc (aka pseudo description)
     */
    public String getPseudoDescription() {
        return psdesc;
    }

}
