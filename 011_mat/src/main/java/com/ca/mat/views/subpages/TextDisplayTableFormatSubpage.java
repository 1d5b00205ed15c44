/*
 * Text display page that differs from its parent only in passing true instead of false as the
 * viewer's second setModel argument.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.MATTableModel;

public class TextDisplayTableFormatSubpage extends TextDisplaySubpage {
	
	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	@Override
	public void setModel(MATTableModel model) {
		this.model = model;
		viewer.setModel(model, true);
	}

}
