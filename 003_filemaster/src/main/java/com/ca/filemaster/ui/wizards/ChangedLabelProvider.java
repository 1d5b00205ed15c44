/*
 * Fills the changed-date column with getDateChanged for each row; rows must be FileMasterMember
 * objects, or the cast throws.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Changed column LabelProvider
 */
public class ChangedLabelProvider extends ColumnLabelProvider  {
	static String cacopyright = 	"Copyright © 2016 Example Corp"; 

	public String getText(Object element) {
		FileMasterMember m  = (FileMasterMember)element;
		return m.getDateChanged();
	}

}
