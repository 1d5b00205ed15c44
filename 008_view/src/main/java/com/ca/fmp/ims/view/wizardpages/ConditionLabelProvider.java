/*
 * Supplies a column's text from a segment's selection conditions; any element that is not a
 * FileMasterSegment gets an empty cell instead.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterSegment;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ConditionLabelProvider extends ColumnLabelProvider {
    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";

	@Override
	public String getText(Object element) {
		if (element instanceof FileMasterSegment){
		    return((FileMasterSegment)element).getSelectionConditions();
		}
		else return "";
	}
}
