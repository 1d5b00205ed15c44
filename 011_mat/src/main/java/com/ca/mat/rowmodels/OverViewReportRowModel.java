/*
 * Wraps one line of overview report text, taken from an XML element's WTOTXT attribute or from a
 * constructor, and shows it as a single-column table row.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class OverViewReportRowModel extends MATTableRow implements
		IXmlAttrHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	Logger log = Logger.getLogger(this.getClass().getName());

	private String overviewText = "";

	public OverViewReportRowModel() {
		this(null);
	}

	public OverViewReportRowModel(MATTableModel model) {
		super(model);
	}

	public OverViewReportRowModel(MATTableModel model, String rexxMessage) {
		super(model);
		this.overviewText = rexxMessage;
	}

	/**
	 * Builds a new row instead of changing this one. The text is stored untrimmed, and a missing
	 * WTOTXT leaves it empty; modelName is ignored.
	 */
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model,
			String modelName) {
		String value = null;
		OverViewReportRowModel result = new OverViewReportRowModel(model);

		value = attr.getValue("WTOTXT");
		if (value != null) {
			result.overviewText = value;
		}

		return result;
	}

	@Override
	protected Object[] getArray() {
		return new Object[] { overviewText };
	}

	public String getText() {
		return overviewText;
	}
}
