/*
 * Wraps one line of queue manager information text as a single-column row, read from the WTOTXT
 * attribute of an XML element.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A table row holding a single line of MQ queue manager information text.
 */

public class MQQueueManagerInfoRowModel extends MATTableRow implements IXmlAttrHandler {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	Logger log = Logger.getLogger(getClass().getName()); 

	private String wtotxt = ""; 

	public MQQueueManagerInfoRowModel() {
		this(null);
	}   
	public MQQueueManagerInfoRowModel(MATTableModel parent) {
		super(parent);
	}   
    
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
		String temp = null;
		MQQueueManagerInfoRowModel item = new MQQueueManagerInfoRowModel(model);

		temp = attr.getValue("WTOTXT");
		if ( temp != null) {
			item.wtotxt = temp.trim();
		}
		else {
			// Tried only when the uppercase WTOTXT lookup returns null, since SAX matches
			// attribute names case-sensitively; a missing pair leaves the empty default.
			temp = attr.getValue("wtotxt");
			if ( temp != null) {
				item.wtotxt = temp.trim();
			}
		}
		
		return item;
	}
	 
	protected Object[] getArray() {
		return new Object [] { wtotxt };
	}
	
	
}
