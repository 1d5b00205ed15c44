/*
 * Cell label provider whose update writes nothing to the cell.
 */
package com.ca.filemaster.utilities;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

public class RenameLabelProvider extends CellLabelProvider {

	@Override
	public void update(ViewerCell cell) {
	}

}
