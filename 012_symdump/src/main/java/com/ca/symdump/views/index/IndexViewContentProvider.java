package com.ca.symdump.views.index;

import com.ca.symdump.Abend;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the Index view: the input is the array of dump entries (Abend[]); anything else
 * (null before the first list) gives an empty table.
 */
public class IndexViewContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Abend[]) {
			// The array itself is handed out, so rows follow its order.
			return (Abend[]) inputElement;
		}
		// Any other input, null included, gives an empty array, never null.
		return new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
