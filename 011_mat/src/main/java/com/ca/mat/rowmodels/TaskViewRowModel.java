/*
 * Turns the XML attributes of one task element into a table row holding the task name, seven
 * numeric measures and a task id. handleAttributes, called on a template instance, returns a new
 * row bound to the given table model, parsing the measures with Double.valueOf and trimming the
 * name and id.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class TaskViewRowModel extends MATTableRow implements IXmlAttrHandler {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	private String ttask  = "";
	private Double cpu  = null;
	private Double data  = null;
	private Double sys  = null;
	private Double volun  = null;
	private Double invol  = null;
	private Double other  = null;
	private Double dtot  = null;
	private String ttaskid  = "";

	public TaskViewRowModel(MATTableModel tableModel) {
		super(tableModel);
	}
	
	/** No-arg constructor used to store 'template' of this class 
	 * for later use (in handleAttributes()). */
	public TaskViewRowModel() {
		this(null);
	}

	@Override
	protected Object[] getArray() {
		// Row values: task name, then the seven measures in a fixed order that differs from the
		// parse order; ttaskid is left out and read through getTaskId.
		Object givenFields[] = {ttask,
				cpu, data, sys, volun, invol, other,
				dtot};
		return givenFields;
	}

	private static final String sourceClass = 
			TaskViewRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
    
	@Override
	public MATTableRow handleAttributes(Attributes attrs, MATTableModel tableModel,
			String parameter) {
		// Absent attributes leave null for measures and empty strings for the name and id.
		TaskViewRowModel rowObject = new TaskViewRowModel(tableModel);
		String tempStr = null;
		
		tempStr = attrs.getValue("CPU");
		if (tempStr != null) {
			// Double.valueOf accepts decimal or exponent forms such as "12.5" or "1e3" and throws
			// NumberFormatException otherwise, ending the parse.
			rowObject.cpu = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("DATA");
		if (tempStr != null) {
			rowObject.data = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("DTOT") ;
		if (tempStr != null) {
			rowObject.dtot = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("INVOL");
		if (tempStr != null) {
			rowObject.invol = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("OTHER");
		if (tempStr != null) {
			rowObject.other = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("SYS");
		if (tempStr != null) {
			rowObject.sys = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("TTASK");
		if (tempStr != null) {
			rowObject.ttask = tempStr.trim();
		}
		
		tempStr = attrs.getValue("VOLUN");
		if (tempStr != null) {
			rowObject.volun = Double.valueOf(tempStr);
		}
		
		tempStr = attrs.getValue("TTASKID");
		if (tempStr != null) {
			rowObject.ttaskid = tempStr.trim();
		}
		
		return rowObject;
	}
	
	public String getTaskName() {
		return ttask;
	}

	public String getTaskId() {
		return ttaskid;
	}
}
