/*
 * Orders table rows by the text the label provider shows in the table's current sort column,
 * reversing the order when the sort direction is SWT.DOWN.
 */
package com.ca.testingtools.protsym.views.list;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

class ProtsymNameSorter extends ViewerSorter {
    static final String cacopyright = "Copyright © 2016 Example Corp";
    private static final String sourceClass = ProtsymNameSorter.class.getName();
    Logger                log         = Logger.getLogger(sourceClass);
    Level                 baseLevel   = log.getLevel();

    public int compare(Viewer viewer, Object element1, Object element2) {
        TableViewer tableViewer = (TableViewer)viewer;
        Table table = tableViewer.getTable();
        ITableLabelProvider provider = (ITableLabelProvider)tableViewer.getLabelProvider();

        TableColumn column = table.getSortColumn();
        Integer sortColumnIndex = null;
        if (column != null) {
            // The column data is the Integer index ProtsymView stores at creation, which is the
            // label provider's column index, not the on-screen position after columns are moved;
            // with no sort column or no data, column 0 (member name) is used.
            sortColumnIndex = (Integer)column.getData();
        }
        if (sortColumnIndex == null) {
            sortColumnIndex = 0;
        }

        String colVal1 = provider.getColumnText(element1, sortColumnIndex);
        String colVal2 = provider.getColumnText(element2, sortColumnIndex);

        int direction = table.getSortDirection();

        // Plain String comparison, so letter case matters; dates still sort by time because the
        // label provider writes them as zero-padded year/month/day.
        int rc = colVal1.compareTo(colVal2);
        return (direction == SWT.DOWN) ?  -rc : rc;
    }
}
