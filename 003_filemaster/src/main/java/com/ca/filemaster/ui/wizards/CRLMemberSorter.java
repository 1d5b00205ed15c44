/*
 * Sorts member table rows by the table's current sort column and direction. It maps the column
 * header to a label provider index from 0 to 4 and uses index 0 when nothing matches. Text columns
 * compare as strings, the date column is parsed with the pattern below, and the size column
 * compares as integers.
 */
package com.ca.filemaster.ui.wizards;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class CRLMemberSorter extends ViewerSorter
{
	static final String cacopyright= "Copyright © 2016 Example Corp"; 
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		TableViewer tableViewer = (TableViewer)viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();
	    Integer index= null;

	    int rc = 0;
	    
	    if (column !=null) {
			if (column.getText() == "Name") {
					index = 0;
			}
			if (column.getText() == "Description") {
				index  = 1;
			}
			if (column.getText() == "Changed") {
				index = 2;
			}
			if (column.getText() == "Size") {
				index = 3;
			}
			if (column.getText() == "ID") {
				index = 4;
			}
	    }
	   
	    if (index==null) {
	    	index = 0;
	    }
	    
	    // The index selects the column's label provider, so the column order must match the header
	    // order checked above.
	    ColumnLabelProvider provider = (ColumnLabelProvider)tableViewer.getLabelProvider(index);
        if (index==0 || index == 1 || index == 4) {
		    String value1 = provider.getText(e1);
		    String value2 = provider.getText(e2);
		    rc = value1.compareTo(value2);
        }
        if (index==2) {
		    // If either value does not parse, the stack trace is printed and rc stays 0, so the
		    // two rows count as equal.
		    DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
	
		    try {
		    	Date date1 = formatter.parse(provider.getText(e1)); 
		    	Date date2 = formatter.parse(provider.getText(e2)); 
				rc = date1.compareTo(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    
        }
        if (index==3) {
		    // Sizes are compared as numbers: "12" against "7" gives rc=1, while a string compare
		    // would put "12" first. A non-numeric size throws NumberFormatException.
		    int value1 = Integer.parseInt(provider.getText(e1));
		    int value2 = Integer.parseInt(provider.getText(e2));
		    if (value1 < value2) {
		    	rc=-1;
		    } else if (value1 > value2) {
		    	rc=1;
		    } 
        }
		// With SWT.DOWN the sign flips, so rc=1 becomes -1. Equal rows return 0 on either branch.
		int direction = table.getSortDirection();
	    if (rc != 0) {
			//If descending order, flip the direction
			return direction == SWT.DOWN ? -rc : rc;
		}
		return direction == SWT.DOWN ? -rc : rc;
	}
}
