/*
 * Holds one histogram row of delay percentages for a code location: CSECT, offset, length,
 * statement and source text. handleAttributes builds the row from XML attributes, addRow or
 * addPercent merge amounts into it, normalize rescales it, and getArray shows it. The padded
 * offset is cached in formattedOffset, so setOffset clears that cache whenever the offset changes.
 * compliesWithFilter matches the row against one of five named fields by exact equality.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class HistogramRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow, Cloneable {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	Logger log = Logger.getLogger(getClass().getName());

	private String cset = "";
	private String offn = "";
	private Long len = null;
	private Double actp = null;
	private Double waitp = null;
	private Double dtotal = null;
	private String modt = "";
	private Integer tstmt = null;
	private String tsrc1 = "";
	
	public static final String CSECT_ID = "cset";
	public static final String MODULE_ID = "modt";
	public static final String TASK_ID = "taskId";
	public static final String TRANSACTION_ID = "transactionId";
	public static final String DBRM = "dbrm";
	
	StringBuffer formattedOffset = null;
	private String taskId = "";
	private String transactionId = "";
	private String dbrm = "";
	private String locationName;
	
    public HistogramRowModel() {
		this(null, "");
	}
    /**
     * A comparison row starts its three percentages at zero instead of null, so later addPercent
     * or addRow calls add onto zero.
     */
    public HistogramRowModel(boolean isComparison) {
		this(null, "");
		if (isComparison) {
			actp = 0.0;
			waitp = 0.0;
			dtotal = 0.0;
		}
	}

	public HistogramRowModel(MATTableModel source,
			String metriclabel) {
		this(null, "", null, null, null, null);
	}

	public HistogramRowModel(MATTableModel source,
			String metriclabel, String modt, 
			String cset, String offn, Long len) {
		super(source);
		locationName = metriclabel;
		this.cset = cset;
		this.modt = modt;
		this.offn = offn;
		this.len = len;
	}

	@Override
	protected Object[] getArray() {
		// Statement number -1 is shown as .END, a null statement shows as an empty cell, and any
		// other number shows as its decimal text.
		String stmtString = tstmt == null ? "" : tstmt.toString();
		if(tstmt != null && tstmt == -1){
			stmtString = ".END";
		}
		return new Object[]{ cset, getFormattedOffn(), len, stmtString, tsrc1, actp, waitp, dtotal, tsrc1};
	}

	// Left-pads the offset with zeros to eight characters and caches the result.
	private String getFormattedOffn() {
		if(offn == null){
			return "        ";
		}
		if(formattedOffset == null){
			formattedOffset = new StringBuffer();
			// Offsets of eight or more characters get no padding and are not cut short. For
			// example, offset "1A4" gets five zeros and becomes "000001A4".
			for (int i = 0; i < 8 - offn.length(); i++) {
				formattedOffset.append("0");
			}
			formattedOffset.append(offn);
		}
		return formattedOffset.toString();
	}
	@Override
	public MATTableRow handleAttributes(Attributes attr,
			MATTableModel dataset, String metricLabel) {
		// A fresh row is built for each XML element. Each attribute that is present overwrites a
		// default, and absent ones leave the empty string or null set at construction.
		HistogramRowModel result = new HistogramRowModel(dataset, metricLabel);
		String value = null;
		value = attr.getValue("ACTP");
		if (value != null) {
			result.actp = Double.valueOf(value.trim());
		}
		value = attr.getValue("CSET");
		if (value != null) {
			result.cset = value.trim();
		}
		value = attr.getValue("TSTMT");
		if (value != null) {
			result.tstmt = Integer.valueOf(value.trim());
		}
		value = attr.getValue("DTOTAL");
		if (value != null) {
			result.dtotal = Double.valueOf(value.trim());
		}		
		value = attr.getValue("LEN");
		if (value != null) {
			result.len = Long.valueOf(value);
		}
		value = attr.getValue("MODT");
		if (value != null) {
			result.modt = value.trim();
		}
		value = attr.getValue("OFFN");
		if (value != null) {
			result.offn = value.trim();
		}
		value = attr.getValue("WAITP");
		if (value != null) {
			result.waitp = Double.valueOf(value.trim());
		}

		value = attr.getValue("TTASKID");
		if (value != null) {
			result.taskId = value.trim();
		}	
		value = attr.getValue("TTRAN");
		if (value != null) {
			result.transactionId = value.trim();
		}	
		value = attr.getValue("TDBRM");
		if (value != null) {
			result.dbrm = value.trim();
		}
		
		// TCPU, TWAIT and TPCT are read after ACTP, WAITP and DTOTAL and fill the same fields, so
		// when both forms appear the later T-prefixed value wins.
		value = attr.getValue("TCPU");
		if (value != null) {
			result.actp= Double.valueOf(value.trim());
		}		
		value = attr.getValue("TWAIT");
		if (value != null) {
			result.waitp = Double.valueOf(value.trim());
		}
		
		value = attr.getValue("TPCT");
		if (value != null) {
			result.dtotal = Double.valueOf(value.trim());
		}	
		value = attr.getValue("TSRC1");
		if (value != null) {
			result.tsrc1 = value.trim();
		}
		
		return result;
	}

	public String getOffset() {
		return offn;
	}
	
	public Double getDelay() {
		return dtotal;
	}

	public void addRow(HistogramRowModel histRow) {
		// Each total is summed. A null own total takes the other row's value, so the first merge
		// into an empty row copies rather than adds.
		actp = actp == null ? histRow.actp : histRow.actp + actp;
		waitp = waitp == null ? histRow.waitp : histRow.waitp + waitp;
		dtotal = dtotal == null ? histRow.dtotal : histRow.dtotal + dtotal;
	}
	/**
	 * Adds raw amounts: actp 10.0 plus act2 2.5 gives 12.5, and a null actp simply becomes 2.5.
	 */
	public void addPercent(double act2, double wait2, double tot2) {
		actp = actp == null ? act2 : actp + act2;
		waitp = waitp == null ? wait2 : waitp + wait2;
		dtotal = dtotal == null ? tot2 : dtotal + tot2;
	}


	public String getModule() {
		return modt;
	}
	public String getCSECT() {
		return cset;
	}

	public void setCSECT(String name) {
		this.cset = name;
	}


	public void setLength(long length) {
		this.len = length;
	}

	public void setOffset(String offset) {
		this.offn = offset;
		// Clearing the cached padded offset makes getFormattedOffn rebuild it from the new value.
		this.formattedOffset =  null;
	}

	public void setStatement(Integer statement) {
		this.tstmt = statement;
	}

	public void setSourceLine(String sourceLine) {
		this.tsrc1 = sourceLine;
	}

	public void normalize(Double totalDelay) {
		// Turns each amount into a percentage of totalDelay, so dtotal 30 over totalDelay 120
		// gives 25.0. A zero totalDelay yields Infinity or NaN, and a null field throws
		// NullPointerException on unboxing.
		actp = actp * 100 / totalDelay;
		waitp = waitp * 100 / totalDelay;	
		dtotal = dtotal * 100 / totalDelay;			
	}

	@Override
	public HistogramRowModel clone() {
		// The copy receives the location and value fields below. taskId, transactionId, dbrm and
		// locationName are not copied and keep the copy's own defaults.
		HistogramRowModel result = new HistogramRowModel(model, locationName);
		result.cset = this.cset;
		
		result.offn = this.offn;
		result.len = this.len;
		result.actp = this.actp;
		result.waitp = this.waitp;
		result.dtotal = this.dtotal;
		result.modt = this.modt;

		result.tstmt = this.tstmt;
		result.tsrc1 = this.tsrc1;	
		
		this.formattedOffset =  null;
		return result;
	}

	/**
	 * Unboxes dtotal, so a row whose total was never set throws NullPointerException here.
	 */
	public double getTotal() {
		return dtotal;
	}

	public Integer getStatement() {
		return tstmt;
	}
	
	public String getVerb () {
		return tsrc1;
	}
	
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
	
		// Each known field is matched against the value with exact equals, so a non-String value
		// never matches. A null field name, or any other name, throws IllegalArgumentException.
		if (CSECT_ID.equals(fieldName)) {
		
			if (cset != null && cset.equals(value)) {
				return true;
			} else {
				return false;
			}
		
		} else if(MODULE_ID.equals(fieldName)) {
			
			if (modt != null && modt.equals(value)) {
				return true;
			} else {
				return false;
			}
			
		} else if(TASK_ID.equals(fieldName)) {
			
			if (taskId != null && taskId.equals(value)) {
				return true;
			} else {
				return false;
			}
			
		} else if(TRANSACTION_ID.equals(fieldName)) {	
			
			if(transactionId != null && transactionId.equals(value)) {
				return true;
			} else {
				return false;
			}
			
		} else if(DBRM.equals(fieldName)) {
			if(dbrm != null && dbrm.equals(value)) {
				return true;
			} else {
				return false;
			}
			
		} else {		
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
		}
	}
	
}
