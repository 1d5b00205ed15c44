/*
 * Models one DML delay row of twelve values. handleAttributes copies twelve named XML attributes
 * into a new row bound to the given table model. getArray lays them out as twelve columns, with
 * the delay total in the seventh position.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class IDMSDMLDelayRowModel extends MATTableRow	implements IXmlAttrHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	private static final String sourceClass = IDMSDMLDelayRowModel.class
			.getName();

	Logger log = Logger.getLogger(sourceClass);
	/**
	 * Records the logger's level at construction. getLevel returns null when the level is
	 * inherited from a parent logger.
	 */
	Level baseLevel = log.getLevel();

	private String taskcode = "";
	private String tmodule = "";
	private String toffset = "";
	private String dsscpgm = "";
	private String dmlseq = "";
	private String tfesysi = "";
	private String dmlverb = "";
	private String dmltarg = "";
	private String dmlqual = "";
	private String lastrec = "";
	private String lastarea = "";

	/**
	 * Stays null until a DTOT attribute is parsed, so getTot and the delay column can hold null.
	 */
	private Double dtot = null;


	public IDMSDMLDelayRowModel() {
		this(null);
	}

	public IDMSDMLDelayRowModel(MATTableModel source) {
		super(source);
	}
	
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String metricLabel) {
		// Text attributes are trimmed and default to the empty string when absent. DTOT is passed
		// to Double.valueOf, which ignores surrounding whitespace and throws NumberFormatException
		// on non-numeric text.
		IDMSDMLDelayRowModel result = new IDMSDMLDelayRowModel(model);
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
		value = attr.getValue("DSSCPGM");
		if (value != null)
			result.dsscpgm = value.trim();
		value = attr.getValue("DMLSEQ");
		if (value != null)
			result.dmlseq = value.trim();
		value = attr.getValue("TFESYSI");
		if (value != null)
			result.tfesysi = value.trim();
		value = attr.getValue("DMLVERB");
		if (value != null)
			result.dmlverb = value.trim();
		value = attr.getValue("DMLTARG");
		if (value != null)
			result.dmltarg = value.trim();
		value = attr.getValue("DMLQUAL");
		if (value != null)
			result.dmlqual = value.trim();
		value = attr.getValue("LASTREC");
		if (value != null)
			result.lastrec = value.trim();
		value = attr.getValue("LASTAREA");
		if (value != null)
			result.lastarea = value.trim();
		
		value = attr.getValue("DTOT");
		if (value != null)
			result.dtot = Double.valueOf(value);
	
		return result;
	}

	@Override
	protected Object[] getArray() {
		// This column order fixes the table layout: task code, module and offset lead, and the
		// delay total sits between the system field and the DML verb.
		return new Object[] { taskcode,  tmodule,  toffset,  dsscpgm,   dmlseq,   tfesysi,   dtot,   dmlverb,   dmltarg,   dmlqual,   lastrec,   lastarea };
	}

	public Double getTot() {
		return dtot;
	}
	

}
