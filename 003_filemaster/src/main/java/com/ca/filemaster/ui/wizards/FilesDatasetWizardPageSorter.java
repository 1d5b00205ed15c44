/*
 * Orders rows of the data set table by the table's current sort column. compare maps that column's
 * header to a column index, takes both rows' texts from that column's label provider, compares
 * them as integers for the numeric columns and as strings otherwise, and negates the result when
 * the sort direction is SWT.DOWN. Sort column and direction are read from the Table on each call,
 * so they must be set there before the viewer refreshes.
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
 * This provides sorting functions for the table viewer in Files Data set wizard page
 */

public class FilesDatasetWizardPageSorter extends ViewerSorter 
{
	/** Copyright notice */
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

	private static final String sourceClass =  FilesDatasetWizardPageSorter.class.getName();
	
	Logger	log = Logger.getLogger( sourceClass );
	
	Level baseLevel = log.getLevel();

	/**
	 * perform column specific sorting, using Strings or Numbers
	 */
	public int compare(Viewer viewer, Object e1, Object e2) 
	{
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();

		Integer index = null;
		if (column != null)
		{
			if (column.getText() == "Data Set Name")
			{
				index = 0;
			}
			if (column.getText() == "Volume")
			{
				index = 1;
			}
			if (column.getText() == "File Type")
			{
				index = 2;
			}
			if (column.getText() == "DSOrgStr")
			{
				index = 3;
			}
			if (column.getText() == "LRECL")
			{
				index = 4;
			}
			if (column.getText() == "BlkSize")
			{
				index = 5;
			}
			if (column.getText() == "RecFM")
			{
				index = 6;
			}
			if (column.getText() == "Tracks")
			{
				index = 7;
			}
			if (column.getText() == "PCTUsed")
			{
				index = 8;
			}
			if (column.getText() == "Extents")
			{
				index = 9;
			}
			if (column.getText() == "Date Created")
			{
				index = 10;
			}
			if (column.getText() == "Date Refereced")
			{
				index = 11;
			}
		}
		
        // With no sort column, or a header matching none of the checks above, index stays null and
        // falls back to 0, the data set name column.
        if (index == null)
        {
        	index = 0;
        }
        
		ColumnLabelProvider provider = (ColumnLabelProvider)tableViewer.getLabelProvider(index);
		String value1 = provider.getText(e1);
		String value2 = provider.getText(e2);
		
		int direction = table.getSortDirection();
		int rc = 0;
		
		switch (index)
		{
			case 4: 	// LRECL
			case 5: 	// BlkSize
			case 7: 	// Tracks
			case 8: 	// PCTUsed
			case 9: 	// Extents
				Integer i1;
				Integer i2;
				// An empty cell becomes Integer.MIN_VALUE so it sorts before every number: for
				// "80" against "", rc is positive and the empty row comes first ascending, last
				// descending. Non-empty text that is not an integer makes Integer.valueOf throw
				// NumberFormatException.
				if(value1.equals(""))
				{
					i1 = Integer.MIN_VALUE;
				}
				else
				{
        			i1 = Integer.valueOf(value1);
				}
				if(value2.equals(""))
				{
					i2 = Integer.MIN_VALUE;
				}
				else
				{
        			i2 = Integer.valueOf(value2);
				}
		        rc = i1.compareTo(i2);
        		break;
        
			case 0: 	// Data Set Name
			case 1: 	// Volume
			case 2: 	// File Type
			case 3: 	// DSOrgStr
			case 6: 	// RecFM
			case 10: 	// Date Created
			case 11: 	// Date Referenced
			default:
        		// String.compareTo is case-sensitive and orders by character code, so "B" sorts
        		// before "a".
        		rc = value1.compareTo(value2);
        }
            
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
