/*
 * Holds one table row of process figures: a process id, its initial command and active, total and
 * wait values. The constructor fills the row, and getArray hands it to the table model. The three
 * numbers can be grown afterwards: addRow adds in a USSViewFunctionsRowModel's active, total and
 * wait values, while addPercent adds plain doubles.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

public class USSViewRowModel extends MATTableRow {
	static final String	cacopyright	= "Copyright " + ((char) 0xA9) + " 2015 CA";
	Logger				log			= Logger.getLogger(this.getClass().getName());

	private String		initcmd		= "";
	private String		procesid	= "";
	private Double		uactive		= null;
	private Double		utotal		= null;
	private Double		uwait		= null;

	public USSViewRowModel(
		MATTableModel model,
		String procesid,
		String initcmd,
		Double uactive,
		Double utotal,
		Double uwait) {
		super(model);

		this.procesid = procesid;
		this.initcmd = initcmd;
		this.uactive = uactive;
		this.utotal = utotal;
		this.uwait = uwait;
	}

	@Override
	protected Object[] getArray() {

		// Wait comes before total here, unlike the constructor's argument order, so the table
		// columns follow this array rather than the order of the fields.
		return new Object[] {this.procesid, this.initcmd, this.uactive, this.uwait,
			this.utotal};
	}

	public String getProcessId() {
		return this.procesid;
	}

	public Double getAct() {
		return this.uactive;
	}

	public Double getWait() {
		return this.uwait;
	}

	public Double getTot() {
		return this.utotal;
	}

	public void addRow(USSViewFunctionsRowModel ussViewFunctionRow) {

		this.uactive += ussViewFunctionRow.getActive();
		this.utotal += ussViewFunctionRow.getTotal();
		this.uwait += ussViewFunctionRow.getWait();

	}

	public void addPercent(
		double active,
		double wait,
		double total) {
		// A null field takes the added value as it is, so null plus 2.5 gives 2.5, while 1.0 plus
		// 2.5 gives 3.5.
		this.uactive = this.uactive == null ? active : (this.uactive + active);
		this.uwait = this.uwait == null ? wait : (this.uwait + wait);
		this.utotal = this.utotal == null ? total : (this.utotal + total);

	}

}
