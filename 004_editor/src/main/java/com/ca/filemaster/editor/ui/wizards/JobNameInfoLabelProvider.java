package com.ca.filemaster.editor.ui.wizards;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 
 *	This class returns label for all columns. 
 */
public class JobNameInfoLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	/**
	 * take the data of the element and return the data specific to certain column
	 * @param element EnqueueConflictListVariable object
	 * @param columnIndex int
	 */
	public String getColumnText(Object element, int columnIndex) {
		
		// Rows of any other type show blank cells instead of causing a cast failure.
		if (!(element instanceof EnqueueConflictListVariable))
		{
			return "";
		}
		EnqueueConflictListVariable enqueueConflictListVariable = (EnqueueConflictListVariable)element;
		// Columns 0 to 3 are job name, major name, type and system; any other index is blank, and
		// the cross region and cross system values are never shown.
		switch(columnIndex){
		case 0:
			return enqueueConflictListVariable.getJobName();
		case 1:
			return enqueueConflictListVariable.getEnqMajor();
		case 2:
			return enqueueConflictListVariable.getEnqType();
		case 3:
			return enqueueConflictListVariable.getEnqsys();
		}
		return "";
	}

	/**
	 * no column shows an image
	 * @param element Object
	 * @param columnIndex  int
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
