package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider to get the DBD name of a member
 *
 */
public class DBDNameLabelProvider extends ColumnLabelProvider {
    @Override
	public String getText(Object element)
    {

	    // Any element that is not a FileMasterMember fails here with a ClassCastException.
	    FileMasterMember m = (FileMasterMember) element;
        return m.getDBDName();
    }
}
