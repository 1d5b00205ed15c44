/*
 * Shows the length string of a layout or, for any other element, of a layout field cast to
 * FileMasterLayoutField.
 */
package com.ca.fmp.ims.view.wizardpages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class LengthLabelProvider extends ColumnLabelProvider {

    @Override
	public String getText(Object element)   {
        if (element instanceof FileMasterLayout) {
            return ((FileMasterLayout)element).getLength();
        }
        return ((FileMasterLayoutField) element).getLength();
    }
}
