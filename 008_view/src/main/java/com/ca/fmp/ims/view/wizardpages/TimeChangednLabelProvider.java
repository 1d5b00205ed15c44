/*
 * Shows a FileMasterMember's time-changed value as column text through its toString.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class TimeChangednLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		FileMasterMember m = (FileMasterMember)element;
		return m.getTimeChanged().toString();
	}
}
