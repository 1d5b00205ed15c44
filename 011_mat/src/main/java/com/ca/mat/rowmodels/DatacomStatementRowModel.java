/*
 * Holds one statement row of table name, key, call type and three numeric measures.
 * handleAttributes fills a new row from XML attributes, and getArray shows the six values in that
 * order. getWait returns the TPCT value, getAct the TCPU value and getTot the DTOT value.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * RowModel of DATACOM DB Statements.
 */
public class DatacomStatementRowModel extends MATTableRow implements IXmlAttrHandler {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";
	
	public static final int TYPE_PSB = 0;
	public static final int TYPE_DBD = 1;
	
    public static final String DBD_NAME = "dbdname";
    public static final String TRAN_ID = "tranid";
    
    public DatacomStatementRowModel(MATTableModel model) {
		super(model);
	}
	
	public DatacomStatementRowModel() {
		this(null);
	}

    Logger log = Logger.getLogger(getClass().getName());
    
    private String tblname = "";
    private String tblkey = "";
    private String calltype = "";
    private Double tcpu = null;
    private Double tpct = null;
    private Double dtot = null;        
    
	@Override
	protected Object[] getArray() {
		return new Object[] {tblname, tblkey, calltype, tcpu, tpct, dtot};			
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
		// Built with the no-argument constructor, so the model passed in is not attached to the
		// returned row.
		DatacomStatementRowModel result = new DatacomStatementRowModel();
		String value = null;
		value = attr.getValue("CALLTYPE");
		if (value!=null) { result.calltype = value.trim(); }
		value = attr.getValue("DTOT");
		// Numeric attributes go through Double.valueOf, which throws NumberFormatException on text
		// that is not a number.
		if (value!=null) { result.dtot = Double.valueOf(value); }
		value = attr.getValue("TBLKEY");
		if (value!=null) { result.tblkey = value.trim(); }
		value = attr.getValue("TBLNAME");
		if (value!=null) { result.tblname = value.trim(); }
		value = attr.getValue("TCPU");
		if (value!=null) { result.tcpu = Double.valueOf(value); }
		value = attr.getValue("TPCT");
		if (value!=null) { result.tpct = Double.valueOf(value); }

		return result;
	}
	
	public Double getWait() {
		return tpct;
	}
	
	public Double getAct() {
		return tcpu;
	}
	
	public Double getTot() {
		return dtot;
	}	
}
