/*
 * Supplies header text for one column by splitting a comma-separated string element and taking the
 * part at index, or empty when there are too few parts.
 */
package com.ca.filemaster.editor.virtualtableviews;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class MFHeaderLabelProvider extends ColumnLabelProvider {
	
	private int index;

	public MFHeaderLabelProvider(int index) {
		this.index = index;
	}
	
	@Override
	public String getText(Object element) {
		if(((String)element).split(",").length > index) {
			return ((String)element).split(",")[index];
		}
    			
		return "";
	}
}
