/*
 * Supplies the text of the new member name column as the member's getNewName value in upper case,
 * so "abc" is shown as "ABC".
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider for the new member name column.
 */
public class CopyPDSRenameMemLabelProvider extends ColumnLabelProvider {
	
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 CA";

	@Override
	public String getText(Object element) {
		FileMasterMember m = (FileMasterMember) element;
		return m.getNewName().toUpperCase();
	}

}
