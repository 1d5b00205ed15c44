/*
 * Labels a table column with the user ID of each FileMasterMember row.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class UserIDLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		FileMasterMember m = (FileMasterMember)element;
		return m.getUserID();
	}
}
