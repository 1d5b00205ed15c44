/*
 * Sorts the member table by the current sort column. The header is mapped to one of eight label
 * provider indices, and the two cell texts come from that provider. RMode and AMode are compared
 * as integers, and every other column as plain strings. A descending sort reverses the result.
 */
package com.ca.fmp.ims.view.wizardpages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class MemberWizardPageSorter extends ViewerSorter {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    private static final String sourceClass = MemberWizardPageSorter.class
            .getName();
    Logger log = Logger.getLogger((sourceClass));
    Level baseLevel = log.getLevel();

    public MemberWizardPageSorter() {
        super();
    }

    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {

        TableViewer tViewer = (TableViewer) viewer;

        Table table = tViewer.getTable();

        TableColumn column = table.getSortColumn();

        // get the column index based on the sort column
        Integer index = null;

        if (column != null) {
            // Header text picks the index: 0 member name, 1 data set, 2 access method, 3 created,
            // 4 size, 5 RMode, 6 AMode, 7 TTR.
            if (column.getText() == "Member name") {
                index = 0;
            }
            if (column.getText() == "Data set name") {
                index = 1;
            }
            if (column.getText() == "Access method") {
                index = 2;
            }
            if (column.getText() == "Created") {
                index = 3;
            }
            if (column.getText() == "Size") {
                index = 4;
            }
            if (column.getText() == "RMode") {
                index = 5;
            }
            if (column.getText() == "AMode") {
                index = 6;
            }
            if (column.getText() == "TTR") {
                index = 7;
            }
        }

        // default to the first column
        if (index == null)
        {
            // An unset sort column or unknown header falls back to the member name column.
            index = 0;
        }
        ColumnLabelProvider provider = (ColumnLabelProvider) tViewer
                .getLabelProvider(index);

        String value1 = provider.getText(e1);
        String value2 = provider.getText(e2);

        int direction = table.getSortDirection();

        int rc = 0;

        switch (index) {
        // RMode and AMode share this numeric path, so "9" sorts before "24", whereas a string
        // compare would put "24" first.
        case 5:
            // Rmode
        case 6:
            // AMode
            Integer i1 = 0;
            Integer i2 = 0;

            if (value1.equals("")) {
                // An empty cell maps to Integer.MIN_VALUE, so blank modes sort before every number
                // when ascending.
                i1 = Integer.MIN_VALUE;
            } else {
                // Any non-empty text that is not a decimal integer makes Integer.valueOf throw
                // NumberFormatException.
                i1 = Integer.valueOf(value1);
            }
            if (value2.equals("")) {
                i2 = Integer.MIN_VALUE;
            } else {
                i2 = Integer.valueOf(value2);
            }

            // Integer.compareTo returns -1, 0 or 1, so the later negation cannot overflow.
            rc = i1.compareTo(i2);
            break;
        default:
            // All other columns, including size and created, are compared as text, so "100" sorts
            // before "20".
            rc = value1.compareTo(value2);
            break;
        }

        if (rc != 0) {

            // SWT.DOWN flips the sign for a descending order; equal rows give 0 in both
            // directions.
            return direction == SWT.DOWN ? (-rc) : rc;
        } else {

            return direction == SWT.DOWN ? (-rc) : rc;
        }

    }

}
