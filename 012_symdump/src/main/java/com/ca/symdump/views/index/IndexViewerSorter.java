package com.ca.symdump.views.index;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class IndexViewerSorter extends ViewerSorter {
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	private final static String sourceClass = IndexViewerSorter.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * This determines the order of two elements.
	 * 
	 * @param viewer
	 *            the Viewer requesting the compare
	 * @param e1
	 *            the first element to sort
	 * @param e2
	 *            the second element to sort
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		Integer index = null;
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();

		if (column != null) {
			// Column data holds the id set in IndexView.createPartControl, which also serves as
			// the label provider index.
			index = (Integer) column.getData();
		}

		if (index == null) {
			index = 4; // If column is missing sort by date
		}
		ColumnLabelProvider labelProvider = (ColumnLabelProvider) tableViewer
				.getLabelProvider(index);

		String value1 = labelProvider.getText(e1);
		String value2 = labelProvider.getText(e2);

		int direction = table.getSortDirection();
		// Comparison is on the displayed text, so dates and times sort correctly only if their
		// text order matches time order.
		int rc = value1.compareTo(value2);

		if (rc != 0) {// They are different so sort
			return (direction == SWT.DOWN ? -rc : rc);
		}

		// Now sort by the date and time
		if (index != 4) {
			labelProvider = (ColumnLabelProvider) tableViewer
					.getLabelProvider(4);
			value1 = labelProvider.getText(e1);
			value2 = labelProvider.getText(e2);
			rc = value1.compareTo(value2);
		}
		if (rc == 0 && index != 5) {
			labelProvider = (ColumnLabelProvider) tableViewer
					.getLabelProvider(5);
			value1 = labelProvider.getText(e1);
			value2 = labelProvider.getText(e2);
			rc = value1.compareTo(value2);
		}
		// If the date and time were the sort columns, invert the result if
		// descending order.
		if (index == 5 || index == 4) {
			return (direction == SWT.DOWN ? -rc : rc);
		} else {// Invert the result since we sorted by date and time ASC
			return -rc;
		}
	}
}
