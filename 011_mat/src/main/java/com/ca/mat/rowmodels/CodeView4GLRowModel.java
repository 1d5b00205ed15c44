/*
 * Represents one 4GL code-view row read from XML attributes: language, library or system, routine,
 * object and source versions, CPU, wait and total figures, and a function text. handleAttributes
 * builds a new row for each element, getArray chooses the column layout from the language, and
 * compliesWithFilter supports filtering by language only.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class CodeView4GLRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {

	static final String cacopyright = "Copyright © 2015 Example Corp";
	private static final String sourceClass = CodeViewRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	public static final String LANGUAGE = "xlang";

	private String xlang = "";
	private String xlibrid = "";
	private String xsystid = "";
	private String xroutine = "";
	private String xpgmver = "";
	private String xsrcvr = "";
	private Double tcpu = null;
	private Double twait = null;
	private Double dtot = null;
	private String xfunc = "";

	private String locationName; // relevance of this vs caller id is related to the following: if it's "use as filter"
									// channel - then irrelevant - else summarizes the filter

    public CodeView4GLRowModel() {
    	this(null, "");
    }

	public CodeView4GLRowModel( MATTableModel dataset, String locationName ) {
        super(dataset);
        this.locationName = locationName;
        
	}
	/**
	 * The layout depends on the language. For "IDEAL" there are nine cells (language, system,
	 * routine, object and source versions, CPU, wait, total, function); for any other language
	 * there are seven, with the library in place of the system and no version columns. The match
	 * is exact and case-sensitive and uses the trimmed value stored by handleAttributes.
	 */
	@Override
	protected Object[] getArray() {
		if (xlang != null && xlang.equals("IDEAL")) {
			return new Object[] { xlang, xsystid, xroutine, xpgmver, xsrcvr, tcpu, twait, dtot, xfunc };
		} else {
			return new Object[] { xlang, xlibrid, xroutine, tcpu, twait, dtot, xfunc };
		}
	}

	/**
	 * Returns a new row bound to dataset, with datasetName as its location, and leaves this
	 * instance unchanged. Absent attributes leave text as an empty string and figures as null. An
	 * unparsable TCPU, TWAIT or DTOT throws NumberFormatException.
	 */
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {
		CodeView4GLRowModel result = new CodeView4GLRowModel(dataset, datasetName);

		String value = null;
		if ((value = attr.getValue("XLANG")) != null) {
			result.xlang = value.trim();
		}
		if ((value = attr.getValue("XLIBRID")) != null) {
			result.xlibrid = value.trim();
		}
		if ((value = attr.getValue("XSYSTID")) != null) {
			result.xsystid = value.trim();
		}
		if ((value = attr.getValue("XROUTINE")) != null) {
			result.xroutine = value.trim();
		}
		if ((value = attr.getValue("XPGMVER")) != null) {
			result.xpgmver = value.trim();
		}
		if ((value = attr.getValue("XSRCVR")) != null) {
			result.xsrcvr = value.trim();
		}
		if ((value = attr.getValue("TCPU")) != null) {
			result.tcpu = Double.valueOf(value);
		}
		if ((value = attr.getValue("TWAIT")) != null) {
			result.twait = Double.valueOf(value);
		}
		if ((value = attr.getValue("DTOT")) != null) {
			result.dtot = Double.valueOf(value);
		}
		if ((value = attr.getValue("XFUNC")) != null) {
			result.xfunc = value.trim();
		}

		return result;
	}

	public String getLanguage() {
		return xlang;
	}

	public String getLibrary() {
		return xlibrid;
	}

	public String getRoutine() {
		return xroutine;
	}

	/**
	 * Only LANGUAGE is accepted. The row matches when xlang equals value exactly, so a non-String
	 * value never matches. Any other field name, or null, throws IllegalArgumentException.
	 */
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		/* The given fields are currently the only ones supported and for the sake of simplicity are returned by atomic values */
		if (LANGUAGE.equals(fieldName)) {
			if (xlang != null && xlang.equals(value)) {
				return true;
			}
			else return false;
		} else {
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
		}
	}

	/**
	 * Returns null when the DTOT attribute was absent.
	 */
	public Double getTotal() {
		return this.dtot;
	}

	public String getSystem() {
		return xsystid;
	}
	
	public String getObjectVersion() {
		return xpgmver; 
	}
	
	public String getSourceVersion() {
		return xsrcvr;
	}

}
