/*
 * Turns the XML attributes of one pool detail element into a table row of buffer pool statistics
 * and lets the row be filtered by pool group or pool type. handleAttributes, called on a template
 * instance, returns a new row, reading each attribute by its upper-case name, parsing counters
 * with Integer.valueOf and trimming text. getArray supplies the row's values, and the two string
 * getters format the pool id and buffer size.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class PoolDetailRowModel extends MATTableRow  implements IXmlAttrHandler, FilterableTableRow {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	private static final String sourceClass = 
			PoolDetailRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
    
	/**
	 * Field names accepted by compliesWithFilter; each is compared against the matching trimmed
	 * attribute value.
	 */
	public static final String FILTER_TYPE = "pooltype";
	public static final String FILTER_GROUP = "poolgrp";

	private Integer poolbalt  = null;
	private String poolbfix = "";
	private Integer poolbfno  = null;
	private Integer poolbfsz  = null;
	private Integer poolcerr  = null;
	private Integer poolfnd  = null;
	private Integer poolgets  = null;
	private String poolgrp = "";
	private Integer poolid  = null;
	private Integer poolises  = null;
	private Integer poolisks  = null;
	/**
	 * Read only by getPoolKey; it is the one parsed field that getArray leaves out.
	 */
	private String poolkey = "";
	private Integer poolnuw  = null;
	private Integer poolpbsz  = null;
	private Integer poolplhu  = null;
	private String poolptyp = "";
	private Integer poolrds  = null;
	private Integer poolrkey  = null;
	private Integer poolrrba  = null;
	private Integer poolscbf  = null;
	private Integer poolstrn  = null;
	private Integer poolterr  = null;
	private String pooltype = "";
	private Integer pooluiw  = null;
	private String trat = "";
	
	public PoolDetailRowModel() {
		this(null);
	}
	
	public PoolDetailRowModel(MATTableModel tableModel) {
		super(tableModel);
	}
	
	public MATTableRow handleAttributes(Attributes attrs, MATTableModel tableModel,
			String parameter) {
		// Built against the given table model; fields whose attribute is absent keep their
		// defaults, empty string for text and null for numbers.
		PoolDetailRowModel rowObject = new PoolDetailRowModel(tableModel);
		String tempStr = null;
		
		tempStr = attrs.getValue("POOLBALT");
		if (tempStr != null) {
			// Integer.valueOf throws NumberFormatException on a non-integer value, which ends the
			// parse, so each numeric attribute must be plain decimal text within int range.
			rowObject.poolbalt = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLBFIX");
		if (tempStr != null) {
			rowObject.poolbfix = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POOLBFNO") ;
		if (tempStr != null) {
			rowObject.poolbfno = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLBFSZ") ;
		if (tempStr != null) {
			rowObject.poolbfsz = Integer.valueOf(tempStr);
		}

		tempStr = attrs.getValue("POOLCERR") ;
		if (tempStr != null) {
			rowObject.poolcerr = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLFND") ;
		if (tempStr != null) {
			rowObject.poolfnd = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLGETS") ;
		if (tempStr != null) {
			rowObject.poolgets = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLGRP");
		if (tempStr != null) {
			rowObject.poolgrp = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POOLID");
		if (tempStr != null) {
			rowObject.poolid = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLISES");
		if (tempStr != null) {
			rowObject.poolises = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLISKS");
		if (tempStr != null) {
			rowObject.poolisks = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLKEY");
		if (tempStr != null) {
			rowObject.poolkey = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POOLNUW");
		if (tempStr != null) {
			rowObject.poolnuw = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLPBSZ");
		if (tempStr != null) {
			rowObject.poolpbsz = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLPLHU");
		if (tempStr != null) {
			rowObject.poolplhu = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLPTYP");
		if (tempStr != null) {
			rowObject.poolptyp = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POOLRDS");
		if (tempStr != null) {
			rowObject.poolrds = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLRKEY");
		if (tempStr != null) {
			rowObject.poolrkey = Integer.valueOf(tempStr);
		}

		tempStr = attrs.getValue("POOLRRBA");
		if (tempStr != null) {
			rowObject.poolrrba = Integer.valueOf(tempStr);
		}

		tempStr = attrs.getValue("POOLSCBF");
		if (tempStr != null) {
			rowObject.poolscbf = Integer.valueOf(tempStr);
		}

		tempStr = attrs.getValue("POOLSTRN");
		if (tempStr != null) {
			rowObject.poolstrn = Integer.valueOf(tempStr);
		}

		tempStr = attrs.getValue("POOLTERR");
		if (tempStr != null) {
			rowObject.poolterr = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLTYPE");
		if (tempStr != null) {
			// Trimmed, so FILTER_TYPE matches only a filter value without surrounding spaces.
			rowObject.pooltype = tempStr.trim();
		}

		tempStr = attrs.getValue("POOLUIW");
		if (tempStr != null) {
			rowObject.pooluiw = Integer.valueOf(tempStr);
		}

		tempStr = attrs.getValue("TRAT");
		if (tempStr != null) {
			rowObject.trat = tempStr.trim();
		}

		return rowObject;
	}

	@Override
	protected Object[] getArray() {
		// Order of the 24 values this row supplies; every parsed field except poolkey appears, so
		// inserting or moving one shifts each later index.
		Object [] objArr = {pooltype, 
							poolgrp, 
							poolid, 
							poolptyp,
							poolbfno,
							poolbfsz,
							poolbfix,
							poolstrn,
							poolrds,
							poolfnd,
							trat,
							poolnuw,
							pooluiw,
							poolrrba,
							poolises,
							poolrkey,
							poolisks,
							poolbalt,
							poolgets,
							poolscbf,
							poolplhu,
							poolcerr,
							poolterr,
							poolpbsz};
		return objArr;
	}

	/**
	 * Returns the POOLKEY attribute as read and trimmed, not a key built from the other fields.
	 */
	public String getPoolKey() {
			return poolkey;
	}
    
	public String getPoolIdString() {
		// Expects poolid to be set, which happens only when the parsed element carried POOLID; the
		// result has no padding, so 7 gives "7".
		return poolid.toString();
	}
	
	public String getPoolBufSizeString() {
		// Likewise needs POOLBFSZ to have been present; 4096 gives "4096".
		return poolbfsz.toString();
	}
	
	@Override
	public boolean compliesWithFilter(String fieldName, Object filterVal) {
		// Both filters use String.equals, so a filterVal that is not a String never matches; a
		// null or unknown field name reaches the exception at the end.
		if (FILTER_GROUP.equals(fieldName)) {
			if (poolgrp != null) {
				if (poolgrp.equals(filterVal)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		} else if (FILTER_TYPE.equals(fieldName)) {
			if (pooltype != null) {
				if (pooltype.equals(filterVal)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		throw new IllegalArgumentException(
				String.format("Field name unknown or null: %s", fieldName));
	}

}
