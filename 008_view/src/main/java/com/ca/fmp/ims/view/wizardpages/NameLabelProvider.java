package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider to get the name of a member
 *
 */
public class NameLabelProvider extends ColumnLabelProvider {
    @Override
	public String getText(Object element)
    {
	    // Any element that is not a FileMasterMember fails here with a ClassCastException.
	    FileMasterMember m = (FileMasterMember) element;
        return m.getName();
    }
}
