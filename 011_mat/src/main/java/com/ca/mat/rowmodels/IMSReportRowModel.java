/*
 * Holds one region summary row parsed from XML attributes. Eleven string fields are copied in
 * trimmed form and read back through getters, some of which choose between absolute and percentage
 * variants. getArray lays out ten of the eleven fields.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class IMSReportRowModel extends MATTableRow	implements IXmlAttrHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	public IMSReportRowModel(MATTableModel source) {
		super(source);
	}
	public IMSReportRowModel() {
		this(null);
	}
	
	Logger log = Logger.getLogger(getClass().getName());

	/**
	 * Every field stays a String, including counts and percentages, so callers get the attribute
	 * text with surrounding whitespace removed.
	 */
	private String iriavetr = "";
	private String irictlrg = "";
	private String iriimsid = "";
	private String irimsgrg = "";
	private String iriract = "";
	private String iriractp = "";
	private String iriridl = "";
	private String iriridlp = "";
	private String irirtot = "";
	private String irirtotp = "";
	private String irirtyp = "";

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String metricLabel) {
		// The row is created without a table model, whatever model is passed in. Absent attributes
		// leave the empty-string default.
		IMSReportRowModel result = new IMSReportRowModel();
		String value = null;
		value = attr.getValue("IRIAVETR");
		if (value != null)
			result.iriavetr = value.trim();
		value = attr.getValue("IRICTLRG");
		if (value != null)
			result.irictlrg = value.trim();
		value = attr.getValue("IRIIMSID");
		if (value != null)
			result.iriimsid = value.trim();
		value = attr.getValue("IRIMSGRG");
		if (value != null)
			result.irimsgrg = value.trim();
		value = attr.getValue("IRIRACT");
		if (value != null)
			result.iriract = value.trim();
		value = attr.getValue("IRIRACTP");
		if (value != null)
			result.iriractp = value.trim();
		value = attr.getValue("IRIRIDL");
		if (value != null)
			result.iriridl = value.trim();
		value = attr.getValue("IRIRIDLP");
		if (value != null)
			result.iriridlp = value.trim();
		value = attr.getValue("IRIRTOT");
		if (value != null)
			result.irirtot = value.trim();
		value = attr.getValue("IRIRTOTP");
		if (value != null)
			result.irirtotp = value.trim();
		value = attr.getValue("IRIRTYP");
		if (value != null)
			result.irirtyp = value.trim();

		return result;
	}

	
	/**
	 * Each region getter returns the percentage field when percent is true and the absolute field
	 * otherwise. For example, getRegionIdle(true) returns the IRIRIDLP value.
	 */
	public String getRegionActive (boolean percent) {
		return percent ? iriractp : iriract;
	}
	
	public String getRegionIdle (boolean percent) {
		return percent ? iriridlp : iriridl;
	}
	
	public String getRegionTotal (boolean percent) {
		return percent ? irirtotp : irirtot;
	}
	
	public String getAvgElapsed () { return iriavetr; }
	
	public String getCTLRegion () { return irictlrg; }

	public String getMsgRegion () { return irimsgrg; }

	public String getMsgRegionType () { return irirtyp; }

	public String getIMSId () { return iriimsid; }
	
	@Override
	protected Object[] getArray() {
		// The message region type is parsed and has a getter but is left out of these columns.
		return new Object[] { iriavetr, irictlrg, iriimsid, irimsgrg, iriract, iriractp, iriridl, iriridlp, irirtot, irirtotp	};
	}
}
