/*
 * Models one statement delay row that can be shown by PSB or by DBD. handleAttributes builds a row
 * without a table model from XML attributes, and setType chooses the column layout. addRow sums
 * the three numeric totals when rows are grouped. compliesWithFilter matches the row on DBD name
 * or transaction code.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class IMSStatementRowModel extends MATTableRow	implements IXmlAttrHandler, FilterableTableRow, Cloneable {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	public IMSStatementRowModel(MATTableModel source) {
		super(source);
	}
	public IMSStatementRowModel() {
		this(null);
	}
	
	Logger log = Logger.getLogger(getClass().getName());

	/**
	 * These fields are public, so other code can read and change them directly as well as through
	 * the getters.
	 */
	public String trancode = "";
	public String psbname = "";
	public Integer psboff = null ;
	public String dbdname = "";
	public String segment = "";
	public String calltype = "";
	public String procopts = "";
	
	public Double tcpu = null;
	public Double tpct = null;
	public Double dtot = null;
	
	/**
	 * TYPE_PSB is a compile-time constant, so using it before its declaration still yields 0.
	 */
	public int modType = TYPE_PSB;
	
	public static final int TYPE_PSB = 0;
	public static final int TYPE_DBD = 1;
	
	
	public static final String DBD_NAME = "dbdname";
	public static final String TRAN_ID = "tranid";

	
	@Override
	protected Object[] getArray() {	
		// The PSB layout gives nine columns led by PSB name and offset. The DBD layout gives the
		// DBD name and the three numbers. Any other type yields null.
		if(modType == TYPE_PSB){
			return new Object[] { psbname, psboff, dbdname, segment, calltype, procopts, tcpu, tpct, dtot };
		} else if (modType == TYPE_DBD){
			return new Object[] { dbdname, tcpu, tpct, dtot};
		} else {
			return null;
		}
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String metricLabel) {
		// Text attributes are trimmed, while DTOT, PSBOFF, TCPU and TPCT go straight to valueOf.
		// Integer.valueOf rejects surrounding blanks with NumberFormatException, whereas
		// Double.valueOf ignores them.
		IMSStatementRowModel result = new IMSStatementRowModel();
		String value = null;
		value = attr.getValue("TRANCODE");
		if (value != null)
			result.trancode = value.trim();
		value = attr.getValue("CALLTYPE");
		if (value != null)
			result.calltype = value.trim();
		value = attr.getValue("DBDNAME");
		if (value != null)
			result.dbdname = value.trim();
		value = attr.getValue("DTOT");
		if (value != null)
			result.dtot = Double.valueOf(value);
		value = attr.getValue("PROCOPTS");
		if (value != null)
			result.procopts = value.trim();
		value = attr.getValue("PSBNAME");
		if (value != null)
			result.psbname = value.trim();
		value = attr.getValue("PSBOFF");
		if (value != null)
			result.psboff = Integer.valueOf(value);
		value = attr.getValue("SEGMENT");
		if (value != null)
			result.segment = value.trim();
		value = attr.getValue("TCPU");
		if (value != null)
			result.tcpu = Double.valueOf(value);
		value = attr.getValue("TPCT");
		if (value != null)
			result.tpct = Double.valueOf(value);

		return result;
	}

	@Override
	public IMSStatementRowModel clone(){
		
		// The transaction code and display type are copied along with the other fields.
		IMSStatementRowModel result = new IMSStatementRowModel();
		result.trancode = this.trancode;
		result.modType = this.modType;
		result.psbname = this.psbname;
		result.psboff = this.psboff;
		result.dbdname = this.dbdname;
		result.segment = this.segment;
		result.calltype= this.calltype;
		result.procopts = this.procopts;
		result.tcpu = this.tcpu;
		result.tpct = this.tpct;
		result.dtot = this.dtot;
		return result;
	}

	public void setType(int type) {
		modType = type;
	}


	public void addRow(IMSStatementRowModel statementRow) {
		// Values are unboxed, so a null total on either row throws NullPointerException. For
		// example, tcpu 2.0 plus 0.5 gives 2.5.
		tcpu = tcpu + statementRow.tcpu;
		tpct = tpct + statementRow.tpct;
		dtot = dtot + statementRow.dtot;
	}
	
	public Double getAct(){
		return tcpu;
	}

	public Double getWait(){
		return tpct;
	}
	
	public Double getTotal(){
		return dtot;
	}
	
	public String getPSB(){
		return psbname;
	}
	
	public String getDBD(){
		return dbdname;
	}

	public String getSegment(){
		return segment;
	}
	
	public String getCallType(){
		return calltype;
	}

	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// Matching uses exact String equals, so a non-String value never matches. Any field name
		// other than DBD_NAME or TRAN_ID, including null, throws IllegalArgumentException.
		if(DBD_NAME.equals(fieldName)){
			if(dbdname != null && dbdname.equals(value)){
				return true;
			} else {
				return false;
			}
		} else if(TRAN_ID.equals(fieldName)){
			if(trancode != null && trancode.equals(value)){
				return true;
			} else{
				return false;
			}
			
		} else {
			throw new IllegalArgumentException("field name unknown or null: " + fieldName);
		}
	}
	
	
}
