/*
 * Turns the XML attributes of one SSA element into a table row and supports filtering rows by PSB
 * name, DBD name or call type. handleAttributes, called on a template instance, builds a new row,
 * trimming each text attribute and parsing SSANUM with Integer.valueOf; absent attributes leave
 * empty strings or null. getArray exposes seven of the parsed values, while the three filter
 * fields are compared only in compliesWithFilter.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class SSARowModel 
		extends MATTableRow  implements IXmlAttrHandler, 
		FilterableTableRow {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	public SSARowModel(MATTableModel tableModel) {
		super(tableModel);
	}
	
	/** No-arg constructor used to store 'template' of this class 
	 * for later use (in handleAttributes()). */
	public SSARowModel() {
		this(null);
	}
	
	Logger log = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Field names accepted by compliesWithFilter, matched with String.equals against the name
	 * passed in.
	 */
	public static String PSB_NAME = "psbname";
	public static String DBD_NAME = "dbdname";
	public static String CALLTYPE = "calltype";
	
	private String psbname  = "";
	private String dbdname  = "";
	private String calltype = "";
	private Integer ssanum = null;
	private String psegname = "";
	private String pcmdc = "";
	private String pfldname = "";
	private String poper = "";
	private String segvalue = "";
	private String segvalux = "";
	private String logop = "";
	
	public MATTableRow handleAttributes(Attributes attrs, MATTableModel tableModel, 
			String role) {
		SSARowModel rowObject = new SSARowModel();
		String tempStr = null;
		
		tempStr = attrs.getValue("PSBNAME");
		if (tempStr != null) {
			rowObject.psbname = tempStr.trim();
		}
		
		tempStr = attrs.getValue("DBDNAME");
		if (tempStr != null) {
			rowObject.dbdname = tempStr.trim();
		}
		
		tempStr = attrs.getValue("CALLTYPE");
		if (tempStr != null) {
			rowObject.calltype = tempStr.trim();
		}
		
		tempStr = attrs.getValue("PCMDC");
		if (tempStr != null) {
			rowObject.pcmdc = tempStr.trim();
		}
		
		tempStr = attrs.getValue("PFLDNAME");
		if (tempStr != null) {
			rowObject.pfldname = tempStr.trim();
		}
		
		tempStr = attrs.getValue("POPER");
		if (tempStr != null) {
			rowObject.poper = tempStr.trim();
		}
		
		tempStr = attrs.getValue("PSEGNAME");
		if (tempStr != null) {
			rowObject.psegname = tempStr.trim();
		}
		
		tempStr = attrs.getValue("SSANUM");
		if (tempStr != null) {
			// A non-integer SSANUM makes Integer.valueOf throw NumberFormatException and no row is
			// returned.
			rowObject.ssanum = Integer.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("PSEGNAME");
		if (tempStr != null) {
			rowObject.psegname = tempStr.trim();
		}
		
		tempStr = attrs.getValue("SEGVALUE");
		if (tempStr != null) {
			rowObject.segvalue = tempStr.trim();
		}
		
		tempStr = attrs.getValue("SEGVALUX");
		if (tempStr != null) {
			rowObject.segvalux = tempStr.trim();
		}
		
		tempStr = attrs.getValue("LOGOP");
		if (tempStr != null) {
			rowObject.logop = tempStr.trim();
		}
		return rowObject;
	}

	@Override
	protected Object[] getArray() {
		// Row value order: ssanum first, then psegname, pcmdc, pfldname, poper, segvalue and
		// segvalux; psbname, dbdname and calltype stay out of it.
		Object givenFields[] = {ssanum,
				psegname,
				pcmdc,
				pfldname,
				poper,
				segvalue,
				segvalux};
		return givenFields;
	}

	@Override
	public boolean compliesWithFilter(String fieldName, Object filterVal) {
		// Each branch compares the trimmed attribute with filterVal by String.equals, so a row
		// built without that attribute matches only an empty-string filter; null or unknown names
		// fall through to the exception.
		if (PSB_NAME.equals(fieldName)) {
			if (psbname != null) {
				if (psbname.equals(filterVal)) {
					return true;
				} else {
					return false;
				}
			}
			return false;			
		} else if (DBD_NAME.equals(fieldName)) {
			if (dbdname != null) {
				if (dbdname.equals(filterVal)) {
					return true;
				} else {
					return false;
				}
			}
			return false;			
		} else if (CALLTYPE.equals(fieldName)) {
			if (calltype != null) {
				if (calltype.equals(filterVal)) {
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
