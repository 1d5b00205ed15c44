/*
 * Labels each tree cell with the element's level, a space and its name.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * 
 * FieldNameLabelProvider shows the level and name of layouts and layout fields
 *
 */
public class FieldNameLabelProvider extends ColumnLabelProvider {

	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; 

	@Override
	public String getText(Object element) {
		if (element instanceof FileMasterLayout) {
			return new StringBuilder(String.valueOf(((FileMasterLayout)element).getLevel())).append(" ").append(((FileMasterLayout)element).getName()).toString();
		}
		// Any element that is not a FileMasterLayout is cast to FileMasterLayoutField. For
		// example, level 5 and name AMT give "5 AMT".
		return new StringBuilder(String.valueOf(((FileMasterLayoutField)element).getLevel())).append(" ").append(((FileMasterLayoutField)element).getName()).toString();
	}

}
