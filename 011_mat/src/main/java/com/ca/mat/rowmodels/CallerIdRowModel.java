/*
 * Represents one caller row: where a call came from (caller, CSECT, offset, statement, function),
 * with total, active and wait figures and a set of identifiers used for filtering.
 * handleAttributes builds a row from XML attributes, and compliesWithFilter matches one identifier
 * against a value. clone, addRow and the add methods let a row be copied and have figures
 * accumulated into it. getArray supplies eight display values. The identifier fields are read by
 * compliesWithFilter and clone, and csectId also by getCsectId.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class CallerIdRowModel extends MATTableRow implements IXmlAttrHandler,	FilterableTableRow, Cloneable {

    static final String cacopyright = "Copyright © 2015 Example Corp";
	private static final String sourceClass = CodeViewRowModel.class.getName();
    /**
     * These constants are the field names accepted by compliesWithFilter; any other name passed
     * there throws.
     */
    public static final String TASK_ID = "taskId";
    public static final String CSECT_ID = "csectId";
    public static final String MODULE_ID = "moduleId";
    public static final String MINOR_CAT_ID = "minorCatId";
    /* For DB2 */
    public static final String TRAN_ID = "ttran";
    public static final String DBRM_ID = "tdbrm";
    public static final String DBRMNR_ID = "tdbrmnr";
    /* For MQ and IMS */
    public static final String OFFSET_ID = "offsetId";

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	private String outcalid = "";
	private String outccsct = "";
	private String outcoff = "";
	/* This / those are optional(s) */
	private Integer stmt = null;
	private String function = "";
	/**
	 * The three figures start at 0.0 rather than null, so the primitive getters and addRow can
	 * unbox them. handleAttributes sets only total, from PCT, so active and wait stay 0.0 until
	 * they are added to.
	 */
	private Double active = 0.0;
	private Double wait = 0.0;
	private Double total = 0.0;
	/* Task id is optional only for DB2 */
	private String taskId = null;
	/* Tran id is restricted to DB2 */
	private String tranId = null;
	private String moduleId = null;
	/* Always exists */
	private String csectId = "";
	/* relevant for MQ and IMS */
	private String offsetId = null;
	/* relevant for DB2 */
	private String tdbrm = null;
	private String tdbrmnr = null;
	private String minorCatId = null;
	/* relevance of this vs caller id is related to the following:
	 * if it's "use as filter" channel - then irrelevant - else summarizes the filter */
	private String locationName;
	
	public CallerIdRowModel() {
    	this(null, "");
    }

	/**
	 * Used by handleAttributes, with the dataset name as the location name; every other field
	 * keeps its default.
	 */
	public CallerIdRowModel( MATTableModel dataset, String locationName ) {
        super(dataset);
        this.locationName = locationName;
        
	}
	
	/**
	 * Sets the location and the caller, CSECT, offset and function display values.
	 */
	public CallerIdRowModel( MATTableModel dataset, String locationName, String callerId, String csect,
			String offset, String statement, String csectDesc ) {
        super(dataset);
        this.locationName = locationName;
        this.outcalid = callerId;
        this.outccsct = csect;
        this.outcoff = offset;
        this.function = csectDesc;
	}

    @Override
    protected Object[] getArray() {
         // Cell order is caller, CSECT, offset, statement and function, then total before active
         // and wait, which differs from the order the fields are declared in.
         return new Object[] { outcalid, outccsct, outcoff,stmt, function, total, active, wait };
    }
	
    /**
     * Factory that can be called on any instance: it returns a new row bound to dataset, with
     * datasetName as its location name, and leaves this one unchanged. Missing attributes keep
     * their defaults, and PCT fills total. STMT is parsed with Integer.valueOf, which does not
     * trim, so a padded or non-numeric value throws NumberFormatException; an unparsable PCT
     * throws the same.
     */
    @Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {
		CallerIdRowModel result = new CallerIdRowModel(dataset, datasetName);

		String value = null;
		if ((value = attr.getValue("FUNCTION")) != null) {
			result.function = value.trim();
		}
		if ((value = attr.getValue("OUTCALID")) != null) {
			result.outcalid = value.trim();
		}
		if ((value = attr.getValue("OUTCCSCT")) != null) {
			result.outccsct = value.trim();
		}
		if ((value = attr.getValue("OUTCOFF")) != null) {
			result.outcoff = value.trim();
		}
		if ((value = attr.getValue("PCT")) != null) {
			result.total = Double.valueOf(value);
		}
		if ((value = attr.getValue("STMT")) != null) {
			result.stmt = Integer.valueOf(value);
		}
		if ((value = attr.getValue("TTASKID")) != null) {
			result.taskId = value.trim();
		}
		if ((value = attr.getValue("TTRAN")) != null) {
			result.tranId = value.trim();
		}
		if ((value = attr.getValue("CSET")) != null) {
			result.csectId = value.trim();
		}
		if ((value = attr.getValue("MODT")) != null) {
			result.moduleId = value.trim();
		}
		if ((value = attr.getValue("OFFSET")) != null) {
			result.offsetId = value.trim();
		}
		if ((value = attr.getValue("TDBRM")) != null) {
			result.tdbrm = value.trim();
		}
		if ((value = attr.getValue("TDBRMNR")) != null) {
			result.tdbrmnr = value.trim();
		}
		if ((value = attr.getValue("MINCAT")) != null) {
			result.minorCatId = value.trim();
		}

		return result;
	}

	/**
	 * Compares the identifier selected by fieldName with value through String.equals, so a null
	 * identifier, a null value or a non-String value never matches. For example, with csectId
	 * "A1", ("csectId", "A1") gives true and ("csectId", "a1") gives false. An unknown or null
	 * fieldName throws IllegalArgumentException.
	 */
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		/* The given fields are currently the only ones supported and for the sake of simplicity are returned by atomic values */
		if (TASK_ID.equals(fieldName)) {
			if (taskId != null && taskId.equals(value)) {
				return true;
			}
			else return false;
		} else if (TRAN_ID.equals(fieldName)) {
			if (tranId != null && tranId.equals(value)) {
				return true;
			}
			else return false;
		} else if (CSECT_ID.equals(fieldName)) {
			if (csectId != null && csectId.equals(value)) {
				return true;
			}
			else return false;
		} else if (MODULE_ID.equals(fieldName)) {
			if (moduleId != null && moduleId.equals(value)) {
				return true;
			}
			else return false;
		} else if (OFFSET_ID.equals(fieldName)) {
			if (offsetId != null && offsetId.equals(value)) {
				return true;
			}
			else return false;
		} else if (DBRM_ID.equals(fieldName)) {
			if (tdbrm != null && tdbrm.equals(value)) {
				return true;
			}
			else return false;
		} else if (DBRMNR_ID.equals(fieldName)) {
			if (tdbrmnr != null && tdbrmnr.equals(value)) {
				return true;
			}
			else return false;
		} else if (MINOR_CAT_ID.equals(fieldName)) {
			if (minorCatId != null && minorCatId.equals(value)) {
				return true;
			}
			else return false;
		} else {
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
		}
	}

	@Override
	public CallerIdRowModel clone() {
		// The copy is made with the no-argument constructor, so its dataset is null. Only the
		// fields assigned below are copied; the rest keep their
		// defaults.
		CallerIdRowModel result = new CallerIdRowModel();
		result.outcalid = this.outcalid;
		result.outccsct = this.outccsct;
		result.outcoff = this.outcoff;
		result.stmt = this.stmt;
		result.function = this.function;
		result.total = this.total;
		result.active = this.active;
		result.wait = this.wait;
		result.locationName = this.locationName;
		result.tranId = this.tranId;
		result.offsetId = this.offsetId;
		result.taskId = this.taskId;
		result.moduleId = this.moduleId;
		result.csectId = this.csectId;
		result.tdbrm = this.tdbrm;
		result.tdbrmnr = this.tdbrmnr;
		result.minorCatId = this.minorCatId;
		return result;
	}
	
	/**
	 * A null total counts as zero. Starting from null, addTotal(2.0) gives 2.0; starting from 1.5,
	 * it gives 3.5.
	 */
	public void addTotal(double total) {
		this.total = this.total == null ? total : this.total + total;
	}
	
	public void addActive(double active) {
		this.active = this.active == null ? active : this.active + active;
	}
	
	public void addWait(double wait) {
		this.wait = this.wait == null ? wait : this.wait + wait;
	}
	
	/**
	 * Adds the other row's three figures to this row's; identifiers and location are left
	 * untouched. For example, a total of 1.5 plus a row whose total is 2.0 leaves 3.5.
	 */
	public void addRow(CallerIdRowModel callerRow) {
		this.total += callerRow.total;
		this.active += callerRow.active;
		this.wait += callerRow.wait;
	}

	public String getCsectId() {
		return csectId;
	}
	
	public String getOutCsect() {
		return outccsct;
	}
	
	public String getOutModule() {
		return outcalid;
	}
	
	public String getOutOffset() {
		return outcoff;
	}
	
	public void setStatement(Integer stmt) {
		this.stmt = stmt;
	}
	
	public Integer getStatement() {
		return stmt;
	}
	
	public void setOutOffset(String outcoff) {
		this.outcoff = outcoff;
	}

	/**
	 * Unboxes the stored figure, which is 0.0 unless it was set from PCT or added to.
	 */
	public double getTotal() {
		return this.total;
	}

	public double getActive() {
		return this.active;
	}

	public double getWait() {
		return this.wait;
	}
	
}
