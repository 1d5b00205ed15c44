/*
 * Holds a pair of strings read from the CSED and FUND attributes of an XML element, shown as two
 * table columns in that order. getCsect and getDescription return the same two values that the
 * table displays.
 */
package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Row implementation holding a csect and its description.
 */
public class NextExecRowModel extends MATTableRow implements IXmlAttrHandler {

    static final String cacopyright = "Copyright © 2015 CA";
    Logger log = Logger.getLogger(this.getClass().getName());

    private String csed = "";
    private String fund = "";

    
    public NextExecRowModel(MATTableModel model) {
        super(model);
    }

    /**
     * A model-less instance is enough to call handleAttributes, which then binds its result to the
     * model it is given.
     */
    public NextExecRowModel() {
    	this(null);
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // The new row belongs to the model passed in, not to the receiver's model; absent
        // attributes leave "".
        NextExecRowModel result = new NextExecRowModel(model);
        String value = attr.getValue("CSED");
        if (value != null) {
            result.csed = value.trim();
        }
        value = attr.getValue("FUND");
        if (value != null) {
            result.fund = value.trim();
        }

        return result;
    }

    /**
     * Column order is csed, then fund.
     */
    @Override
	protected Object[] getArray() {
		return new Object[] {
				csed,
				fund
		};
	}

	public String getCsect() {
		return csed;
	}

	public String getDescription() {
		return fund;
	}
}
