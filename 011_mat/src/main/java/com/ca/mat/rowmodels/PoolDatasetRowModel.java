/*
 * Turns the XML attributes of one pool dataset element into a table row and lets the row be
 * matched against a composite pool key. handleAttributes, called on a template instance, builds a
 * fresh row, parsing numeric attributes with Integer.valueOf and trimming text ones, then derives
 * zero-padded strings for the pool id and buffer size. compliesWithFilter joins those padded
 * strings with other fields into the key that a filter value must equal exactly.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.testingtools.common.HexUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class PoolDatasetRowModel extends MATTableRow  implements IXmlAttrHandler,
FilterableTableRow {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	private static final String sourceClass = 
			PoolDatasetRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
    
	public static final String FILTER_POOLKEY = "poolkey";

	private Integer pcisz  = null;
	private String pcomp = "";
	private String pddn = "";
	private String pdsn = "";
	private Integer poolbfsz  = null;
	private String poolgrp = "";
	private Integer poolid  = null;
	private String pooltype = "";
	private String ptype = "";
	
	private String poolidstr = "";
	private String poolbfszstr;
	
	public PoolDatasetRowModel() {
		this(null);
	}
	
	public PoolDatasetRowModel(MATTableModel tableModel) {
		super(tableModel);
	}
	
	public MATTableRow handleAttributes(Attributes attrs, 
			MATTableModel tableModel, String role) {
		// A new row is filled and returned, so the instance this is called on stays unchanged;
		// attributes absent from attrs leave the field defaults in place.
		PoolDatasetRowModel rowObject = new PoolDatasetRowModel(tableModel);
		String tempStr = null;
		
		tempStr = attrs.getValue("PCISZ");
		if (tempStr != null) {
			// Integer.valueOf throws NumberFormatException on text that is not a plain decimal
			// integer, and no row is returned.
			rowObject.pcisz = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("PCOMP");
		if (tempStr != null) {
			rowObject.pcomp = tempStr.trim();
		}
		
		tempStr = attrs.getValue("PDDN");
		if (tempStr != null) {
			rowObject.pddn = tempStr.trim();
		}
		
		tempStr = attrs.getValue("PDSN");
		if (tempStr != null) {
			rowObject.pdsn = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POOLBFSZ");
		if (tempStr != null) {
			rowObject.poolbfsz = Integer.valueOf(tempStr);
		}
		// Left-pads to five digits by prefixing zeros and keeping the last five characters: 4096
		// gives "000004096" and then "04096"; a value above 99999 keeps only its last five digits.
		tempStr = "00000" + rowObject.poolbfsz.toString();
		tempStr = tempStr.substring(tempStr.length() - 5);
		rowObject.poolbfszstr = tempStr.trim();
		
		tempStr = attrs.getValue("POOLGRP");
		if (tempStr != null) {
			rowObject.poolgrp = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POOLID");
		if (tempStr != null) {
			rowObject.poolid = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("POOLTYPE");
		if (tempStr != null) {
			// Unlike the other text attributes, POOLTYPE goes through HexUtil.spaceFill with 4
			// instead of trim, and that form is what enters the pool key.
			rowObject.pooltype = HexUtil.spaceFill(tempStr, 4);
		}
		
		tempStr = attrs.getValue("PTYPE");
		if (tempStr != null) {
			rowObject.ptype = tempStr.trim();
		}
		
		// Same padding at three digits: pool id 7 gives "0007" and then "007".
		tempStr = "000" + rowObject.poolid.toString();
		tempStr = tempStr.substring(tempStr.length() - 3);
		rowObject.poolidstr = tempStr.trim();
		
		return rowObject;
	}


	@Override
	protected Object[] getArray() {
	    Object [] objArr = {pddn, pdsn, ptype, pcomp, pcisz};
		return objArr;
	}

	public String getDatasetName() {
        if (pcomp != null ) {
            if (   pcomp.equals("DATA")
                || pcomp.equals("INDEX") ) {
                // For DATA and INDEX components the last dot-qualified part is dropped, so
                // "HLQ.FILE.DATA" returns "HLQ.FILE".
                int x = pdsn.lastIndexOf('.');
                return pdsn.substring(0,x);
            }
        }
			return pdsn;
	}
    public String getDDName() {
			return pddn;
	}

    public String getPoolType() {
			return pooltype;
	}
    
    public String getPoolComp() {
			return pcomp;
	}

	@Override
	public boolean compliesWithFilter(String fieldName, Object filterVal) {
		if (FILTER_POOLKEY.equals(fieldName)) {
			if (   pooltype != null
				&& poolgrp != null
				&& poolidstr != null
				&& poolbfsz != null ) {
				// We have to add 1 char to identify whether this is data or index
				String poolkey = pooltype + poolgrp + poolidstr + poolbfszstr
						+ pcomp.substring(0, 1);
				// With group "G", id 7, size 4096 and pcomp "DATA", the part after pooltype is
				// "G00704096D", and filterVal must be an equal String.
				return poolkey.equals(filterVal);				
			}
			return false;

		}
		// Any field name other than FILTER_POOLKEY, including null, ends up here.
		throw new IllegalArgumentException(
				String.format("Field name unknown or null: %s", fieldName));
	}
}
