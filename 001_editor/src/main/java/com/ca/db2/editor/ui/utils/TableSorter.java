/*
 * Attaches a header listener that steps a three-state direction and installs or removes this
 * comparator on the viewer. The direction is also the sign applied to doCompare, so one subclass
 * comparison serves both orders; unsorted removes the comparator rather than returning zero.
 */
package com.ca.db2.editor.ui.utils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Click-to-sort on a table column: each click on the header cycles ascending, descending and
 * unsorted. The table's sort column and direction show the state (ascending as SWT.DOWN,
 * descending as SWT.UP). Subclasses compare two rows.
 */
public abstract class TableSorter extends ViewerComparator {

	private static final int ASC = 1;
	private static final int NONE = 0;
	private static final int DESC = -1;

	private final TableViewer viewer;
	private final TableColumn column;
	private int direction = NONE;

	public TableSorter(TableViewer viewer, TableColumn column) {
		this.viewer = viewer;
		this.column = column;
		column.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// When this comparator is not installed, a click starts at ascending; when it is,
				// ascending turns to descending and descending to unsorted.
				if (TableSorter.this.viewer.getComparator() == TableSorter.this) {
					setDirection(direction == ASC ? DESC : NONE);
				} else {
					setDirection(ASC);
				}
			}
		});
	}

	private void setDirection(int newDirection) {
		direction = newDirection;
		if (newDirection == NONE) {
			column.getParent().setSortColumn(null);
			column.getParent().setSortDirection(SWT.NONE);
			viewer.setComparator(null);
		} else {
			column.getParent().setSortColumn(column);
			column.getParent().setSortDirection(newDirection == ASC ? SWT.DOWN : SWT.UP);
			// The viewer already uses this comparator, so an explicit refresh re-sorts it with the
			// new direction.
			if (viewer.getComparator() == this) {
				viewer.refresh();
			} else {
				viewer.setComparator(this);
			}
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// For example, a doCompare result of 3 gives 3 ascending and -3 descending.
		return direction * doCompare(viewer, e1, e2);
	}

	protected abstract int doCompare(Viewer viewer, Object e1, Object e2);
}
