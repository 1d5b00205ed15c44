package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * 
 * Length label provider. Provides the length of FileMaster layouts and layout fields.
 *
 */
public class LengthLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(final Object element) {
		// Anything not a layout is cast to a layout field, so other element types throw
		// ClassCastException.
		if (element instanceof FileMasterLayout) {
			return ((FileMasterLayout) element).getLength();
		}
		else {
			return ((FileMasterLayoutField)element).getLength();
		}
	}
}
