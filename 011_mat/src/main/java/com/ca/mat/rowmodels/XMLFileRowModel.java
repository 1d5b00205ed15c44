/*
 * Holds a profile and DSN pair as a table row, which getArray renders as two columns in that
 * order.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

public class XMLFileRowModel extends MATTableRow {
	static final String cacopyright = "Copyright © 2015 Example Corp";

	private String dsn;
	private String profile;

	/**
	 * The argument order is profile before dsn, matching the column order.
	 */
	public XMLFileRowModel(final MATTableModel model, final String profile, final String dsn) {
		super(model);
		this.profile = profile;
		this.dsn = dsn;
	}

	@Override
	protected Object[] getArray() {
		return new Object[] {this.profile, this.dsn };
	}

	public String getProfile() {
		return this.profile;
	}

	public String getDsn() {
		return this.dsn;
	}
}
