/*
 * Fills a table column with each row's getAmode value; every row must be a FileMasterMember, or
 * the cast fails.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class AModeLabelProvider extends ColumnLabelProvider  {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	
	public String getText(Object element) {
		FileMasterMember m  = (FileMasterMember)element;
		return m.getAmode();
	}

}
