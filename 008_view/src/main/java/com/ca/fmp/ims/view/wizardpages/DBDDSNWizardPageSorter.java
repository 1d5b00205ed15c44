/*
 * Sorts rows of a DBD table by the column the table currently marks as its sort column. The column
 * header picks the index of the viewer's label provider, and the DBD name, DD name or data set
 * name is read from each DBDInfo row. Values are compared in EBCDIC byte order, and the result is
 * negated when the table sorts downward.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.DBDInfo;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class DBDDSNWizardPageSorter extends ViewerSorter {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    
    private static final String sourceClass = DBDDSNWizardPageSorter.class
            .getName();
    Logger log = Logger.getLogger((sourceClass));
    Level baseLevel = log.getLevel();

    public DBDDSNWizardPageSorter() {
        super();
    }

    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {

        TableViewer tViewer = (TableViewer) viewer;

        Table table = tViewer.getTable();

        // The sort column is null until the table has had one set, in which case the first column
        // is used.
        TableColumn column = table.getSortColumn();

        // get the column index based on the sort column
        Integer index = null;

        // Header text chooses the label provider index: 0 for DBD name, 1 for DD name and 2 for
        // data set name; any other header leaves the index null.
        if (column != null) {
            if (column.getText() == "DBD Name") {
                index = 0;
            }
            if (column.getText() == "DD Name") {
                index = 1;
            }
            if (column.getText() == "Data Set Name (editable)") {
                index = 2;
            }
        }

        // default to the first column
        if (index == null)
        {
            index = 0;
        }
        // Assumes the viewer registered a ColumnLabelProvider at this index; the cast fails for
        // any other provider type.
        ColumnLabelProvider provider = (ColumnLabelProvider) tViewer
                .getLabelProvider(index);

        String value1 = provider.getText(e1);
        String value2 = provider.getText(e2);

        // SWT.DOWN means descending; any other value, including SWT.NONE, keeps ascending order.
        int direction = table.getSortDirection();

        // If an encoding is not supported, the exception is only printed and rc keeps this 0, so
        // the two rows compare as equal.
        int rc = 0;

        // Each case re-reads the field from the DBDInfo row and compares it after a Cp1047
        // (EBCDIC) encode and ISO-8859-1 decode, so the order follows the EBCDIC bytes.
        switch (index) {
        case 0:
            // DBD Name
        	value1 = provider.getText(((DBDInfo) e1).getDBDName());
        	// Each case casts both elements to DBDInfo, so every row in this table must be a
        	// DBDInfo.
        	value2 = provider.getText(((DBDInfo) e2).getDBDName());
        	try {
				// The ISO-8859-1 decode maps each EBCDIC byte to the char with the same value, so
				// String.compareTo orders by those bytes. For example, EBCDIC digits sort after
				// letters, so "AB" comes before "A1", the reverse of ASCII order.
				rc =new String(value1.getBytes("Cp1047"), "ISO-8859-1").compareTo(new String(value2.getBytes("Cp1047"), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
            }
            
            break;
        case 1:
            // DD Name
        	value1 = provider.getText(((DBDInfo) e1).getDDName());
        	value2 = provider.getText(((DBDInfo) e2).getDDName());
        	try {
				rc =new String(value1.getBytes("Cp1047"), "ISO-8859-1").compareTo(new String(value2.getBytes("Cp1047"), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
            }
            
            break;
        case 2:
            // Data Set Name (editable)
            value1 = provider.getText(((DBDInfo) e1).getFmdataset().getName());
            value2 = provider.getText(((DBDInfo) e2).getFmdataset().getName());
        	try {
				rc =new String(value1.getBytes("Cp1047"), "ISO-8859-1").compareTo(new String(value2.getBytes("Cp1047"), "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
            }
            break;
            
        }
        
        if (rc != 0) {

            // Negating reverses the order for a descending sort, e.g. rc 3 becomes -3; an rc of 0
            // stays 0 either way.
            return direction == SWT.DOWN ? (-rc) : rc;
        } else {

            return direction == SWT.DOWN ? (-rc) : rc;
        }

    }

}
