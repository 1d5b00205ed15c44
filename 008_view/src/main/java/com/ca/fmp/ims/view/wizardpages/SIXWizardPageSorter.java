/*
 * Orders the SIXInfoType rows of a table viewer by the column that the table marks as its sort
 * column. It compares that column's string values and reverses the result when the table's sort
 * direction is SWT.DOWN. The column is picked by its heading text, so the table headings and the
 * four names tested here must stay in step.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.SIXInfoType;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class implements sorter for viewer.
 */
public class SIXWizardPageSorter extends ViewerSorter{
	/** The cacopyright. */
	static final String cacopyright =  "Copyright © 2016 Example Software";
	
	/** The source class. */
	private final static String sourceClass = MemberWizardPageSorter.class.getName();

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
		// Both values start empty, so when there is no sort column or the heading is not
		// recognised, every pair compares as equal.
		String s1 = "";  // for columns that contain a String
		String s2 = "";
		
		// Pick the values of the column the table is sorted by
		if (sortByColumn != null)
		{
			if (sortByColumn.getText() == "Secondary Index") {
				s1 = ((SIXInfoType)e1).getSIXdbdname();
				s2 = ((SIXInfoType)e2).getSIXdbdname();
			}
			if (sortByColumn.getText() == "Target Segment") {
				s1 = ((SIXInfoType)e1).getTargetSegment();
				s2 = ((SIXInfoType)e2).getTargetSegment();
			}
			if (sortByColumn.getText() == "Source Segment") {
				s1 = ((SIXInfoType)e1).getSourceSegment();
				s2 = ((SIXInfoType)e2).getSourceSegment();
			}
			if (sortByColumn.getText() == "Source Fields") {
				s1 = ((SIXInfoType)e1).getSourceFields();
				s2 = ((SIXInfoType)e2).getSourceFields();
			}
		}

		int direction = t.getSortDirection();
		
		// compareTo orders text by character code; for example, "ABC" against "ABD" gives a
		// negative rc, which puts ABC first when ascending and last under SWT.DOWN.
		int rc = s1.compareTo(s2);
		if(rc != 0){
			return direction == SWT.DOWN? -rc: rc;					
		}else{
			return direction == SWT.DOWN? -rc: rc;					
		}
			
	}
}
