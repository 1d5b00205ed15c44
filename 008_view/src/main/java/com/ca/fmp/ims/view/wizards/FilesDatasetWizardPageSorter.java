/*
 * Orders the data set rows of a table viewer by the column that the table marks as sorted. The
 * heading text picks a viewer column index, and that column's label provider turns both rows into
 * text. The text is then compared either as integers or as strings before the table's sort
 * direction is applied. The headings and the twelve names tested here must stay in step.
 */
package com.ca.fmp.ims.view.wizards;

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
 * The Class FilesDatasetWizardPageSorter. This class handles the sorter for viewer.
 */
public class FilesDatasetWizardPageSorter extends ViewerSorter{
	
	/** The cacopyright. */
	static final String cacopyright =  "Copyright © 2016 Example Software";
	
	/** The source class. */
	private final static String sourceClass = FilesDatasetWizardPageSorter.class.getName();

	/** The log. */
	Logger log = Logger.getLogger(sourceClass);
	
	/** The base level. */
	Level baseLevel = log.getLevel(); 
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2)
	{					
		TableViewer tableViewer = (TableViewer) viewer;
		Table t = tableViewer.getTable();
		TableColumn sortByColumn = null;
		sortByColumn = t.getSortColumn();
		// When there is no sort column or the heading is unmatched, intColumn stays null and
		// sorting falls back to column 0.
		int viewerColumn = 0;
		Integer intColumn = null;
		
		if (sortByColumn != null)
		{
			// First data set name column maps to viewer column 0
			if (sortByColumn.getText() == "Data Set Name") {
				intColumn = 0;
			}
			if (sortByColumn.getText() == "Volume") {
				intColumn = 1;
			}
			if (sortByColumn.getText() == "File Type") {
				intColumn = 2;
			}
			if (sortByColumn.getText() == "DSOrgStr") {
				intColumn = 3;
			}
			if (sortByColumn.getText() == "LRECL") {
				intColumn = 4;
			}
			if (sortByColumn.getText() == "BlkSize") {
				intColumn = 5;
			}
			if (sortByColumn.getText() == "RecFM") {
				intColumn = 6;
			}
			if (sortByColumn.getText() == "Tracks") {
				intColumn = 7;
			}
			if (sortByColumn.getText() == "PCTUsed") {
				intColumn = 8;
			}
			if (sortByColumn.getText() == "Extents") {
				intColumn = 9;
			}
			if (sortByColumn.getText() == "Date Created") {
				intColumn = 10;
			}
			if (sortByColumn.getText() == "Date Refereced") {
				intColumn = 11;
			}
		}

		if (intColumn == null){
			viewerColumn = 0;
		}else{
			viewerColumn = intColumn;
		}
		// The label provider registered for that column must be a ColumnLabelProvider, so sorting
		// compares exactly the text the user sees.
		ColumnLabelProvider prov = (ColumnLabelProvider)tableViewer.getLabelProvider(viewerColumn);
		String s1 = prov.getText(e1);		
		String s2 = prov.getText(e2);		
		
		int direction = t.getSortDirection();
		
		int rc = 0;
		
		switch (viewerColumn)
		{
		// Numeric columns need special treatment (compare numbers not text)
			case 4:   // LRECL
			case 5:  // BlkSize
			case 7:  // Tracks
			case 8:  // Pct Used
			case 9:  // Extents
			{
				// Blank cells count as Integer.MIN_VALUE and so sort below any number. For
				// example, LRECL "80" against "" compares 80 with MIN_VALUE and gives a positive
				// rc, so the blank row comes first when ascending and last under SWT.DOWN.
				// Non-blank text must parse as an int, or Integer.valueOf throws
				// NumberFormatException.
				Integer i1, i2;
				// Handle empty columns during sort
				if (s1.equals(""))
					i1 = Integer.MIN_VALUE;
				else
					i1 = Integer. valueOf(s1);
				if (s2.equals(""))
					i2 = Integer.MIN_VALUE;
				else
					i2 = Integer. valueOf(s2);
				rc = i1.compareTo(i2);
				break;
			}
		// Other columns, including the dates, compare as plain strings.
		default:
			rc = s1.compareTo(s2);
			break;
		}
		if(rc != 0){
			return direction == SWT.DOWN? -rc: rc;					
		}else{
			return direction == SWT.DOWN? -rc: rc;					
		}
	}
}
