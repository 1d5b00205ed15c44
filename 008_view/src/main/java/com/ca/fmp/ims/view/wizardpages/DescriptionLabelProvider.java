/*
 * Column label provider that shows a member's description; the element is cast to
 * FileMasterMember, so any other row type throws ClassCastException.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterMember;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DescriptionLabelProvider extends ColumnLabelProvider {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";

    @Override
	public String getText(Object element)
    {

	    FileMasterMember m = (FileMasterMember) element;
        return m.getDescription();
    }
}
