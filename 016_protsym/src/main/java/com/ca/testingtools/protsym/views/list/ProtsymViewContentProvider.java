package com.ca.testingtools.protsym.views.list;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the PROTSYM view: its input is the array of members shown; any other input shows
 * nothing.
 */
public class ProtsymViewContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// The array itself is returned, not a copy. Null or any other input gives an empty array,
		// never null.
		return (inputElement instanceof Object[]) ? (Object[]) inputElement : new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
