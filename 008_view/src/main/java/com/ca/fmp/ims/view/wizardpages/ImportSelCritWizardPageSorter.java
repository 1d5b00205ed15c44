/*
 * Sorts the import table by the text of the current sort column, mapping six column headers to
 * label provider indices and comparing the texts as plain strings. A descending sort reverses the
 * result.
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

public class ImportSelCritWizardPageSorter extends ViewerSorter {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    private static final String sourceClass = ImportSelCritWizardPageSorter.class
            .getName();
    Logger log = Logger.getLogger((sourceClass));
    Level baseLevel = log.getLevel();

    public ImportSelCritWizardPageSorter() {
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
            // Header text chooses the label provider index 0 through 5, in the order Name, DBD
            // Name, Description, Date Changed, Time Changed and User ID.
            if (column.getText() == "Name") {
                index = 0;
            }
            if (column.getText() == "DBD Name") {
                index = 1;
            }
            if (column.getText() == "Description") {
                index = 2;
            }
            if (column.getText() == "Date Changed") {
                index = 3;
            }
            if (column.getText() == "Time Changed") {
                index = 4;
            }
            if (column.getText() == "User ID") {
                index = 5;
            }
        } // end if column
        
        // default to the first column
        if (index == null)
        {
            // With no sort column or an unmatched header, rows sort by the first column.
            index = 0;
        }
        // The provider at that index must be a ColumnLabelProvider, and its text is what gets
        // compared, not the underlying row fields.
        ColumnLabelProvider provider = (ColumnLabelProvider) tViewer
                .getLabelProvider(index);

        String value1 = provider.getText(e1);
        String value2 = provider.getText(e2);

        int direction = table.getSortDirection();

        int rc = 0;

        // String.compareTo is case-sensitive and lexicographic, so dates and times sort by their
        // text form, and a null text from a provider would throw NullPointerException.
        rc = value1.compareTo(value2);

        if (rc != 0) {

            // For SWT.DOWN the sign is flipped, so 2 becomes -2; any other direction keeps the
            // ascending result.
            return direction == SWT.DOWN ? (-rc) : rc;
        } else {

            return direction == SWT.DOWN ? (-rc) : rc;
        }

    } // end compare

} // end Class
