/*
 * Rejects a shuttle move when a listed column has "N" for both nulls and default; it shows an
 * error naming that column and returns false. Null lists and lists with no such column pass.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.widgets.IShuttleValidator;
import com.ca.db2.editor.ui.widgets.MsgDialog;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectColumnValidator implements IShuttleValidator  {	
	static final String cacopyright = "Copyright \251 2016 Example Vendor";
	private static final Logger logger = Logger.getLogger(SelectColumnValidator.class);
	
	@Override
	public boolean isValid(List items) {
		if (items != null) {
			// The raw list is read as ColumnModel, so any other element type fails with
			// ClassCastException.
			for (Iterator<ColumnModel> it = items.iterator(); it.hasNext();) {
				ColumnModel col = it.next();
	
				// Stops at the first matching column, so only one name is reported.
				if("N".equals(col.getNulls()) && "N".equals(col.getDefault())) {
				
					String errMsg = DWBundle.bind(
							DWBundle.ERR_MSG_PROBLEM_WHILE_REMOVING, col.getName());
					MsgDialog.showErrorDialog(null,
							DWBundle.ERR_TITLE_PROBLEM_WHILE_REMOVING, errMsg);
					return false;
				}
			}
		}
		return true;	
	}
}
