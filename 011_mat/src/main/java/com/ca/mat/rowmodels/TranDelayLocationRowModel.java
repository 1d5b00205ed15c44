/*
 * Holds one row of delay-location data parsed from the attributes of an XML element and supplies
 * eleven values as its cells. handleAttributes returns a new row and leaves the receiver
 * unchanged. Absent attributes keep empty strings, or null for the percentage.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import org.xml.sax.Attributes;

public class TranDelayLocationRowModel extends MATTableRow implements
		IXmlAttrHandler {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	protected Object[] getArray() {
		// The cell order is fixed here and does not follow the alphabetical order in which
		// handleAttributes reads the attributes.
		return new Object[] { dlymod, dlycsct, dlyoffs, dlyfunc, dlystmt
				, dlycid, dlydet, dlyxid, dlypct, dlytype, dlytran};
	}

	private String dlymod = "";
	private String dlycsct = "";
	private String dlyoffs = "";
	private String dlyfunc = "";
	private String dlystmt = "";
	private String dlycid = "";
	private String dlydet = "";
	private String dlyxid = "";
	/**
	 * The only numeric field. It stays null when DLYPCT is absent.
	 */
	private Double dlypct = null;
	private String dlytype = "";
	private String dlytran = "";
	
	public TranDelayLocationRowModel()
	{
		this(null);
	}

	public TranDelayLocationRowModel(MATTableModel model) {
		super(model);
	}


	@Override
	public MATTableRow handleAttributes(Attributes attr,
			MATTableModel model, String modelName) {

		TranDelayLocationRowModel result = new TranDelayLocationRowModel(model);
		// Get the attributes
		String value = null;
		value = attr.getValue("DLYCID");
		if (value != null) {
			result.dlycid = value.trim();
		}
		value = attr.getValue("DLYCSCT");
		if (value != null) {
			result.dlycsct = value.trim();
		}
		value = attr.getValue("DLYDET");
		if (value != null) {
			result.dlydet = value.trim();
		}
		value = attr.getValue("DLYFUNC");
		if (value != null) {
			result.dlyfunc = value.trim();
		}
		value = attr.getValue("DLYMOD");
		if (value != null) {
			result.dlymod = value.trim();
		}
		value = attr.getValue("DLYOFFS");
		if (value != null) {
			result.dlyoffs = value.trim();
		}
		value = attr.getValue("DLYPCT");
		if (value != null) {
			// Double.valueOf ignores surrounding whitespace, so "  12.5 " parses to 12.5 without a
			// trim. A non-numeric value throws NumberFormatException out of this method.
			result.dlypct = Double.valueOf(value);
		}
		value = attr.getValue("DLYSTMT");
		if (value != null) {
			result.dlystmt = value.trim();
		}
		value = attr.getValue("DLYTRAN");
		if (value != null) {
			result.dlytran = value.trim();
		}
		value = attr.getValue("DLYTYPE");
		if (value != null) {
			result.dlytype = value.trim();
		}
		value = attr.getValue("DLYXID");
		if (value != null) {
			result.dlyxid = value.trim();
		}
		return result;
	}

}
