/*
 * Holds one explain message as a single-column row. handleAttributes copies the trimmed EMSG
 * attribute into a new row, leaving "" when the attribute is absent.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A row holding a DB2 explain message.
 */
public class ExplainDB2MessageRowModel extends MATTableRow implements IXmlAttrHandler {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";
    
	Logger log = Logger.getLogger(getClass().getName());
    
    private String EMSG = "";

    public ExplainDB2MessageRowModel() {
    	this(null);
    }

    public ExplainDB2MessageRowModel(MATTableModel model) {
        super(model);
    }

   @Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
    	   
    	   // Built with the no-argument constructor, so the model argument is not attached to the
    	   // returned row.
    	   ExplainDB2MessageRowModel result = new ExplainDB2MessageRowModel();

    	   String value = null;

    	   value = attr.getValue("EMSG");
    	   if (value!=null) { result.EMSG = value.trim(); }

        return result;
	}

	@Override
    protected Object[] getArray() {
        // A single column holding the message text.
        return new Object[] {EMSG};
    }
}
