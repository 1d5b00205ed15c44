/*
 * Orders Position rows in a table by the value in the table's current sort column. It reads the
 * numbers back through the viewer's PositionLabelProvider and reverses the order when the table's
 * sort direction is SWT.DOWN.
 */
package com.ca.filemaster.utility.compare;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class PositionSorter extends ViewerSorter {

	static final String cacopyright = "Copyright © 2016 Example Corp";

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();
		Integer index = null;
		int rc = 0;
		if ( column != null ) {
			if ( column.getText() == "Old Position" ) {
				index = 0;
			}
			if ( column.getText() == "Length" ) {
				index = 1;
			}
			if ( column.getText() == "New Position" ) {
				index = 2;
			}
		}
		// With no sort column, or when none of the header checks above hits, rows sort by old
		// position.
		if ( index == null ) {
			index = 0;
		}

		PositionLabelProvider provider = (PositionLabelProvider) tableViewer.getLabelProvider();

		if ( (index == 0) || (index == 1) || (index == 2) ) {
			
			// For Position elements the label provider yields decimal strings, so parsing restores
			// the int values before comparing.
			int value1 = Integer.parseInt(provider.getColumnText(e1, index));
			int value2 = Integer.parseInt(provider.getColumnText(e2, index));
			if (value1 < value2) {
				rc = -1;
			} else if (value1 > value2) {
				rc = 1;
			}
		}
		
		int direction = table.getSortDirection();
		if ( rc != 0 ) {
			// Descending flips the sign: old positions 3 and 7 give rc -1, and with SWT.DOWN this
			// returns 1, so 7 sorts first.
			return direction == SWT.DOWN ? -rc : rc;
		}
		return direction == SWT.DOWN ? -rc : rc;
	}

}
