package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * 
 * This class contains the logic to create the Name column in the MemberWizard Table dialog.
 * 
 */
public class NameLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		// The element must be a FileMasterMember, or the cast throws.
		FileMasterMember m = (FileMasterMember) element;
		return m.getName();
	}

}
