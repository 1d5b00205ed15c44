package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * This class represents the model for the TUNSSP table.
 */
public class TunsspRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright © 2015 Example Corp";

    /**
     * The Logger for this class.
     */
    Logger log = Logger.getLogger(getClass().getName());

    /**
     * This variable represents an attribute of the TUNSSP table.
     * 
     */
    private String db2expl = "";

    /**
     * This variable represents an attribute of the TUNSSP table.
     * 
     */
    private String db2ctsql = "";

    /**
     * This variable represents an attribute of the TUNSSP table.
     * 
     */
    private String db2hvloc = "";

    /**
     * This variable represents an attribute of the TUNSSP table.
     * 
     */
    private String db2hvcor = "";

    /**
     * This variable represents an attribute of the TUNSSP table.
     * 
     */
    private String db2hviid = "";

    /**
     * This variable represents an attribute of the TUNSSP table.
     * 
     */
    private String db2hvthd = "";

    /**
     * Constructor with the owning table model.
     * @param model the MATTableModel instance of this table
     */
    public TunsspRowModel(MATTableModel model) {
        super(model);
    }
    public TunsspRowModel() {
        this(null);
    }

    /**
     * This method handles attributes of TUNSSP table.
     *
     * @param attr Attributes of an XML element
     * @param model the MATTableModel instance of this table
     * @param modelName the name of this model (unused in this implementation)
     * @return a new TunsspRowModel
    */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        TunsspRowModel result;
        String value = null;

        // Creates a fresh row for the given model from the element's attributes.
        result = new TunsspRowModel(model);

        value = attr.getValue("DB2EXPL");
        if (value != null) {
            // All six attributes are trimmed; absent ones keep the empty-string default.
            result.db2expl = value.trim();
        }

        value = attr.getValue("DB2CTSQL");
        if (value != null) {
            result.db2ctsql = value.trim();
        }

        value = attr.getValue("DB2HVLOC");
        if (value != null) {
            result.db2hvloc = value.trim();
        }

        value = attr.getValue("DB2HVCOR");
        if (value != null) {
            result.db2hvcor = value.trim();
        }

        value = attr.getValue("DB2HVIID");
        if (value != null) {
            result.db2hviid = value.trim();
        }

        value = attr.getValue("DB2HVTHD");
        if (value != null) {
            result.db2hvthd = value.trim();
        }

        return result;

    }

    /**
     * Return the attribute values of a result row as an object array.
     *
     * @return the values of each field in the TunsspRowModel
    */
    @Override
    protected Object[] getArray() {
        // Column order for the table; must match the table model's columns.
        return new Object[] { db2expl, db2ctsql, db2hvloc, db2hvcor, db2hviid, db2hvthd };
    }

    /**
     * Getter.
     *
     * @return the db2expl (aka Explain Harvested SQL)
     */
    public String getExplainHarvestedSQL() {
        return db2expl;
    }
    /**
     * Getter.
     *
     * @return the db2ctsql (aka Use DB2 Catalog)
     */
    public String getUseDB2Catalog() {
        return db2ctsql;
    }
    /**
     * Getter.
     *
     * @return the db2hvloc (aka Requestor Location)
     */
    public String getReqestorLocation() {
        return db2hvloc;
    }
    /**
     * Getter.
     *
     * @return the db2hvcor (aka Correlation ID)
     */
    public String getCorrelationId() {
        return db2hvcor;
    }
    /**
     * Getter.
     *
     * @return the db2hviid (aka Operator ID)
     */
    public String getOperatorId() {
        return db2hviid;
    }
    /**
     * Getter.
     *
     * @return the db2hvthd (aka Thread Address)
     */
    public String getThreadAddress() {
        return db2hvthd;
    }

}
