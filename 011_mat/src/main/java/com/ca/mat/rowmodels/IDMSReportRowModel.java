/*
 * Carries one report header row of three text values read from XML attributes. The values are
 * exposed through getters and as a three-column array.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class IDMSReportRowModel extends MATTableRow	implements IXmlAttrHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	public IDMSReportRowModel(MATTableModel source) {
		super(source);
	}
	public IDMSReportRowModel() {
		this(null);
	}
	
	Logger log = Logger.getLogger(getClass().getName());

	private String idmslvl = "";
	private String idmscvnm = "";
	/**
	 * Defaults to NO when the IDMSLCL attribute is absent, while the other two fields default to
	 * empty.
	 */
	private String idmslocal = "NO";

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String metricLabel) {
		// The new row is created without a table model, whatever model is passed in.
		IDMSReportRowModel result = new IDMSReportRowModel();
		String value = null;
		value = attr.getValue("IDMSLVL");
		if (value != null)
			result.idmslvl = value.trim();
		value = attr.getValue("IDMSCVNM");
		if (value != null)
			result.idmscvnm = value.trim();
		value = attr.getValue("IDMSLCL");
		if (value != null)
			result.idmslocal = value.trim();
		
		return result;
	}

	
	public String getIDMSLevel() {
		
		return idmslvl;
	}
	
	public String getCVNumber() {
		
		return idmscvnm;
	}
	
	public String getLocalMode() {
		
		return idmslocal;
	}

	@Override
	protected Object[] getArray() {
		return new Object[] { idmslvl, idmscvnm, idmslocal	};
	}
}
