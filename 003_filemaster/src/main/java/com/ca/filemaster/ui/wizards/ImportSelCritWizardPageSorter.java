/*
 * Orders rows of the import selection criteria table by the table's current sort column, "Name" or
 * "Description", falling back to the first column when no sort column is set or neither header
 * matches. Both rows' texts come from that column's label provider, and the table's sort direction
 * is read on each call.
 */
package com.ca.filemaster.ui.wizards;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This provides sorting functions for the table viewer in Import Member Selection Criteria wizard page
 */

public class ImportSelCritWizardPageSorter extends ViewerSorter 
{
	/** Copyright notice */
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";
	
	private static final String sourceClass =  ImportSelCritWizardPageSorter.class.getName();
	
	Logger	log = Logger.getLogger( sourceClass );
	
	Level baseLevel = log.getLevel();

	/**
	 * perform column specific sorting, using Strings
	 */
	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();

		Integer index = null;
		if (column != null)
		{
			if (column.getText() == "Name")
			{
				index = 0;
			}
			if (column.getText() == "Description")
			{
				index = 1;
			}		
		}
		
        if (index == null)
        {
        	index = 0;
        }
		
		ColumnLabelProvider provider = (ColumnLabelProvider)tableViewer.getLabelProvider(index);
		String value1 = provider.getText(e1);
		String value2 = provider.getText(e2);
		
		int direction = table.getSortDirection();
		int rc = 0;
        // String.compareTo orders by character code, so "Abc" precedes "abc" ascending since 'A'
        // is 65 and 'a' is 97.
        rc = value1.compareTo(value2);            

        // For SWT.DOWN the sign is flipped, reversing the order; equal texts return 0 either way.
        if (rc != 0)
        {
            // if descending order, flip the direction
            if (direction == SWT.DOWN) 
            {
                rc = -rc;
            }
            return rc;
        }

        // if descending order, flip the direction
    	if (direction == SWT.DOWN) 
        {
            rc = -rc;
    	}
        return rc;
	}
}
