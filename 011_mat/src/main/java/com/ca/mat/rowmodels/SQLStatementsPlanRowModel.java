/*
 * Turns an XML element's TSQLTEXT attribute into a one-value table row holding the trimmed SQL
 * text. handleAttributes returns a new row instead of changing the instance it is called on, and
 * an absent attribute leaves the text empty.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class SQLStatementsPlanRowModel extends MATTableRow  implements
		IXmlAttrHandler {
	
	Logger log = Logger.getLogger(this.getClass().getName());
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	private String tsqltext = "";
	
	public SQLStatementsPlanRowModel(MATTableModel tableModel) {
		super(tableModel);
	}
	
	/** No-arg constructor used to store 'template' of this class 
	 * for later use (in handleAttributes()). */
	public SQLStatementsPlanRowModel() {
		this(null);
	}
	
	public MATTableRow handleAttributes(Attributes attrs, MATTableModel tableModel, 
			String role) {
		SQLStatementsPlanRowModel rowObject = new SQLStatementsPlanRowModel();
		String tempStr = null;
		
		tempStr = attrs.getValue("TSQLTEXT");
		if (tempStr != null) {
			rowObject.tsqltext = tempStr.trim();
		}
		
		return rowObject;
	}

	@Override
	protected Object[] getArray() {
		// The SQL text is the row's only value.
		Object givenFields[] = {tsqltext};
		return givenFields;
	}
}
