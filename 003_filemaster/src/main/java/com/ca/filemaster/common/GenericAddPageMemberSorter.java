/*
 * Orders a TableViewer's rows by the table's current sort column, taking both cells' text from
 * that column's label provider, comparing Size numerically and every other column as text, and
 * reversing the result when the table sorts downward.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class GenericAddPageMemberSorter extends ViewerSorter {
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	  /**
	   * Compares the object for sorting
	   */
	public int compare(Viewer viewer, Object element1, Object element2){
	    
		TableViewer mainViewer = (TableViewer)viewer;
		Table table = mainViewer.getTable();
		/* retrieve the column currently sorted on & retrieve the corresponding label provider */
		TableColumn tc = table.getSortColumn();
		// The header text sets the column index; with no sort column or an unmatched header, index
		// falls back to 0, the Member column.
		Integer index = null;
		
		int rc = 0;
		if(tc != null) {
			if(tc.getText() == "Member"){
				index = 0;
			}
			if(tc.getText() == "Size"){
				index = 1;
			}
			if(tc.getText() == "Created"){
				index = 2;
			}
			if(tc.getText() == "Changed"){
				index = 3;
			}
			if(tc.getText() == "ID"){
				index = 4;
			}
			if(tc.getText() == "Description"){
				index = 5;
			}
		}
		
		if (index == null) index = 0;
		/* retrieve the compare type */
		ColumnLabelProvider labelProvider = (ColumnLabelProvider)mainViewer.getLabelProvider(index);
		/* get 2 strings to compare */
		String column1 = labelProvider.getText(element1);
		String column2 = labelProvider.getText(element2);
		/* compare the 2 strings */
		Integer value1 = null;
		Integer value2 = null;
		// If either text is null, rc stays 0 and the two rows count as equal.
		if((column1 != null) && (column2 != null)) {
			if(index==1) {
				// An empty size becomes Integer.MIN_VALUE, so blank sizes sort first when
				// ascending; "9" against "10" gives -1, where text order would put "10" first.
				// Text that is not a whole number throws NumberFormatException.
				value1 = column1.equals("")?Integer.MIN_VALUE:Integer.valueOf(column1);
				value2 = column2.equals("")?Integer.MIN_VALUE:Integer.valueOf(column2);
				rc = value1.compareTo(value2);
			}
			else {
				rc = column1.compareTo(column2);
			}
		} 
		
		// SWT.DOWN negates the result; any other direction keeps ascending order.
		int dir = table.getSortDirection();
		
		//If descending order, flip the direction
		if (rc != 0) {
			return (dir==SWT.DOWN)?-rc:rc;
		}
		else {
			return (dir==SWT.DOWN)?-rc:rc;
		}
	}	  
}
