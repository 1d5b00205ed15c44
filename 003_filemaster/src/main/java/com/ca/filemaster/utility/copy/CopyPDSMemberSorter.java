/*
 * Orders the rows of a table of FileMasterMember objects by the table's current sort column and
 * direction. A column titled Member sorts by getName and one titled Rename sorts by getNewName.
 * Any other column, or no sort column, falls back to getName, and SWT.DOWN reverses the order.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorter class for PDS members table. 
 */
public class CopyPDSMemberSorter extends ViewerSorter {

	
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 CA";

	/**
	 * Constructor.
	 */
	public CopyPDSMemberSorter() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(Viewer, Object, Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();
		Integer index = null;
		int rc = 0;
		int direction = 0;
		if (column != null) {
			// Titles are matched ignoring case, so a column text of "MEMBER" also selects index 0.
			if (column.getText().equalsIgnoreCase("Member")) {
				index = 0;
			}
			if (column.getText().equalsIgnoreCase("Rename")) {
				index = 1;
			}
		}
		if (index == null)
			index = 0;

		if (index == 0) {
			String value1 = ((FileMasterMember) e1).getName();
			String value2 = ((FileMasterMember) e2).getName();
			rc = value1.compareTo(value2);
		}
		if (index == 1) {
			String value1 = ((FileMasterMember) e1).getNewName();
			String value2 = ((FileMasterMember) e2).getNewName();
			rc = value1.compareTo(value2);
		}

		// reverse the order for a descending sort
		direction = table.getSortDirection();
		// Example: names "A" and "B" give a negative rc. With SWT.DOWN it is negated, so "B" sorts
		// first.
		if (rc != 0)
			return direction == SWT.DOWN ? -rc : rc;

		return direction == SWT.DOWN ? -rc : rc;
	}

}
