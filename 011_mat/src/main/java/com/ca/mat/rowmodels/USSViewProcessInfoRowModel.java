/*
 * Holds one line of process information text. handleAttributes takes it trimmed from the USSTXT
 * attribute, and getArray supplies it as the row's single cell; it stays empty when the attribute
 * is absent.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class USSViewProcessInfoRowModel extends MATTableRow implements IXmlAttrHandler {
	Logger log = Logger.getLogger(this.getClass().getName());	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	private String usstxt = "";
	
	public USSViewProcessInfoRowModel() {
		this(null);
	}
	public USSViewProcessInfoRowModel(MATTableModel model) {
		super(model);
	}
	
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model,
			String modelName) {

		USSViewProcessInfoRowModel result = new USSViewProcessInfoRowModel(model);
		String value = null;
		value = attr.getValue("USSTXT");
		if (value != null) {
			result.usstxt = value.trim();
		}
		return result;
	}

	@Override
	protected Object[] getArray() {
		return new Object[] {
			usstxt	
		}; 
	}


}
