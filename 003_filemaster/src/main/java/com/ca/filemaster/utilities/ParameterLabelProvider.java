/*
 * Labels each cell with the element's toString; a null element throws NullPointerException.
 */
package com.ca.filemaster.utilities;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ParameterLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		return element.toString();
	}

}
