/*
 * Pairs a process id with its initial command, read trimmed from the PROCESID and INITCMD
 * attributes of an XML element. Rows are built by handleAttributes and read through the two
 * getters. getArray throws, so such a row never supplies table cells.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class USSProcess2InitMap extends MATTableRow implements IXmlAttrHandler {
	Logger log = Logger.getLogger(this.getClass().getName());	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	private String initcmd = "";
	private String procesid = "";
	
	public USSProcess2InitMap(MATTableModel model) {
		super(model);
	}

	public USSProcess2InitMap() {
		this(null);
	}
	

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model,
			String modelName) {

		USSProcess2InitMap result = new USSProcess2InitMap(model);
		String value = null;
		value = attr.getValue("INITCMD");
		if (value != null) {
			result.initcmd = value.trim();
		}
		value = attr.getValue("PROCESID");
		if (value != null) {
			result.procesid = value.trim();
		}
		
		return result;
	}

	@Override
	protected Object[] getArray() {
		// Any attempt to read this row as table cells fails with a RuntimeException that names the
		// class.
		throw new RuntimeException (
			String.format(
				"Class (%s) is not supposed to be displayed in a table",
				this.getClass().toString()
			));
	}
	
	public String getProcessId()
	{
		return procesid;
	}
	
	public String getInitCmd()
	{
		return initcmd;
	}



}
