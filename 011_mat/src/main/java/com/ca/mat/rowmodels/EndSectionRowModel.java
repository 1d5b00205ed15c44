/*
 * Marks the end of a section in the parsed XML. handleAttributes ignores the attributes and
 * returns a new marker bound to the model, and getArray throws because such a row must never be
 * rendered.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import org.xml.sax.Attributes;

/**
 * Marks the end of a section; never displayed in a table.
 */
public class EndSectionRowModel extends MATTableRow implements IXmlAttrHandler {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";

	public static final String[] types = new String[] {"normal", "all", "active", "wait"};
	
	public EndSectionRowModel() {
		this(null);
	}
	
	public EndSectionRowModel(MATTableModel model) {
		super(model);
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
		// No attributes are read; only the marker's presence matters.
		return new EndSectionRowModel(model);
	}

	@Override
	protected Object[] getArray() {
		// Any attempt to render this row throws a RuntimeException that names the class.
		throw new RuntimeException(String.format("(%s) is not supposed to be displayed in a table", this.getClass().toString()));
	}
}
