/*
 * Wraps one log message as a single-column table row, built from the WTOTXT attribute of an XML
 * element by handleAttributes.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A table row holding a single log message text.
 */

public class LogRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	Logger log = Logger.getLogger(getClass().getName()); 

	private String logText = ""; 

	public LogRowModel() {
		this(null);
	}   
	public LogRowModel(MATTableModel parent) {
		super(parent);
	}   

	public LogRowModel(MATTableModel parent, String messages) {
		super(parent);
		this.logText = messages;
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
		String temp = null;
		LogRowModel item = new LogRowModel(model);

		// The text is trimmed; if WTOTXT is absent the row keeps the empty default rather than
		// null.
		temp = attr.getValue("WTOTXT");
		if ( temp != null) {
			item.logText = temp.trim();
		}

		return item;
	}
	 
	protected Object[] getArray() {
		// A one-element array, so the table using this row has exactly one column.
		return new Object [] { logText };
	}

	public String getText() {
		return logText;
	}
}
