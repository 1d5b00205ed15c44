/*
 * Wraps one line of queue information text as a single-column row. handleAttributes reads MQNTXT
 * and, only if that is absent, the lowercase mqntxt.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A table row holding a single line of MQ queue information text.
 */

public class MQQueueInfoRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	Logger log = Logger.getLogger(getClass().getName()); 

	private String mqntxt = ""; 

	public MQQueueInfoRowModel() {
		this(null);
	}   
	public MQQueueInfoRowModel(MATTableModel parent) {
		super(parent);
	}   

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
		String temp = null;
		MQQueueInfoRowModel item = new MQQueueInfoRowModel(model);

		temp = attr.getValue("MQNTXT");
		if ( temp != null) {
			item.mqntxt = temp.trim();
		}
		else {
			// SAX attribute lookup by name is case-sensitive, so the lowercase spelling needs its
			// own lookup; the uppercase one wins when both exist.
			temp = attr.getValue("mqntxt");
			if ( temp != null) {
				item.mqntxt = temp.trim();
			}
		}

		return item;
	}
	 
	protected Object[] getArray() {
		return new Object [] { mqntxt };
	}
}
