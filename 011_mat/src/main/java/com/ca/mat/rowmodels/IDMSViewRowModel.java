/*
 * Represents a delay row that can be shown per module or per task. handleAttributes fills task,
 * module, offset, status, wait and delay total from XML. setType picks the column layout, and
 * addRow accumulates delay totals when rows are grouped.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class IDMSViewRowModel extends MATTableRow	implements IXmlAttrHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	private static final String sourceClass = IDMSViewRowModel.class
			.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	
	public static String TYPE_MODULE = "MODULE";
	public static String TYPE_TASK = "TASK";
	
	/**
	 * Selects getArray's layout and is compared with equals against TYPE_MODULE and TYPE_TASK.
	 */
	private String modType = TYPE_MODULE;
	private String taskcode = "";
	private String tmodule = "";
	private String toffset = "";
	private String tstatus = "";
	private String twait = "";
	private Double dtot = null;


	public IDMSViewRowModel() {
		this(null);
	}

	public IDMSViewRowModel(MATTableModel source) {
		super(source);
	}
	
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String metricLabel) {
		IDMSViewRowModel result = new IDMSViewRowModel(model);
		String value = null;
		value = attr.getValue("TASKCODE");
		if (value != null)
			result.taskcode = value.trim();
		value = attr.getValue("TMODULE");
		if (value != null)
			result.tmodule = value.trim();
		value = attr.getValue("TOFFSET");
		if (value != null)
			result.toffset = value.trim();
		value = attr.getValue("TSTATUS");
		if (value != null)
			result.tstatus = value.trim();
		value = attr.getValue("TWAIT");
		if (value != null)
			result.twait = value.trim();
		
		// Stays null when DTOT is missing. addRow unboxes it, so a null total on either row throws
		// NullPointerException there.
		value = attr.getValue("DTOT");
		if (value != null)
			result.dtot = Double.valueOf(value);
		
		return result;
	}

	@Override
	protected Object[] getArray() {
		
		// Module mode yields six columns, task mode yields only task code and total, and any other
		// type string yields null.
		if(modType.equals(TYPE_MODULE)){
			return new Object[] { taskcode, tmodule, toffset, tstatus, dtot, twait };
		} else if(modType.equals(TYPE_TASK)){
			return new Object[] { taskcode, dtot };
		} else {
			return null;
		}	
	}

	public String getMode() {
		return modType;
	}
	
	public void setType(String newType){
		
		modType = newType;
	}

	public String getModule() {
		return tmodule;
	}
	
	public String getTaskcode(){
		return taskcode;
	}

	public void addRow(IDMSViewRowModel codeRow) {
		
		// For example, 4.0 plus a grouped row's 1.5 leaves 5.5 on this row, and the other row is
		// unchanged.
		dtot = dtot + codeRow.dtot;
	}

	public Double getTot() {
		return dtot;
	}
	
	public String getWait() {
		return twait;
	}
	
	@Override
	public IDMSViewRowModel clone() {
		// modType is not copied, so the copy starts in module layout until setType is called on
		// it.
		IDMSViewRowModel result = new IDMSViewRowModel();
		result.taskcode = this.taskcode;
		result.tmodule = this.tmodule;
		result.toffset = this.toffset;
		result.tstatus = this.tstatus;
		result.twait = this.twait;
		result.dtot = this.dtot;
		return result;
	}
}
