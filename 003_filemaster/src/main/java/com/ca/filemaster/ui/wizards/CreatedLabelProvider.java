/*
 * Fills the created-date column with getDateCreated for each row; rows must be FileMasterMember
 * objects, or the cast throws.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Created column LabelProvider
 */
public class CreatedLabelProvider extends ColumnLabelProvider  {
	static String cacopyright = 	"Copyright © 2016 Example Corp"; 

	public String getText(Object element) {
		FileMasterMember m  = (FileMasterMember)element;
		return m.getDateCreated();
	}

}
