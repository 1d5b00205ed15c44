/*
 * Abstract base for monitor table rows. It passes the model to MATTableRow, keeps a
 * package-visible SAX Attributes field that is never set here, and getArray returns null instead
 * of cells.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import org.xml.sax.Attributes;

public abstract class MonitorRowModel extends MATTableRow {
	// Base class for monitor row models

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	Attributes				attributes;
	
	public MonitorRowModel(MATTableModel model) {
        super(model);
    }
	
	
	@Override
	protected Object[] getArray() {
		return null;
	}

}
