package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider to get the change date of a member
 *
 */
public class DateChangedLabelProvider extends ColumnLabelProvider {
    @Override
	public String getText(Object element)
    {

	    FileMasterMember m = (FileMasterMember) element;
        // A null change date is shown as an empty string rather than "null".
        return m.getDateChanged()  == null ? "" : m.getDateChanged().toString();
    }
}
