/*
 * Column label provider whose update leaves each viewer cell as it is.
 */
package com.ca.filemaster.utilities;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class DataLabelProvider extends ColumnLabelProvider {

	@Override
	public void update(ViewerCell cell) {
	}

}
