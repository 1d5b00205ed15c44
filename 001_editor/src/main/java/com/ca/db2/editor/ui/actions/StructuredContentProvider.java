package com.ca.db2.editor.ui.actions;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of the add-subsystems check list: the elements of the input list.
 */
class StructuredContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		// Any input that is not a Collection, null included, gives an empty list.
		return new Object[0];
	}
}
