/*
 * Supplies the tree of layouts and their fields to the field name cell editor's viewer. The
 * top-level elements are taken from an Object[] input, and children are taken from each node's
 * child field list.
 */
package com.ca.filemaster.common;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A content provider for the field name cell editor.
 *
 */
public class FieldNameContentProvider implements ITreeContentProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		ArrayList<Object> toReturn = new ArrayList<Object>();
		// The input must be an Object[]. Only FileMasterLayout entries become roots, so for
		// [layout, field, layout] two roots are shown and the field is dropped.
		Object[] elements = (Object[])inputElement;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof FileMasterLayout) {
				toReturn.add(elements[i]);
			}
		}
		return toReturn.toArray(new Object[toReturn.size()]);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FileMasterLayout) {
			if (((FileMasterLayout)parentElement).getChildFields() != null) {
				return ((FileMasterLayout)parentElement).getChildFields().toArray(new Object[((FileMasterLayout)parentElement).getChildFields().size()]);
			}
			// A node with a null child list returns itself as its only child, so expanding it
			// shows one copy of that same node.
			Object[] toReturn = new Object[1];
			toReturn[0] = parentElement;
			return toReturn;
		} else if (parentElement instanceof FileMasterLayoutField) {
			if (((FileMasterLayoutField)parentElement).getChildFields() != null) {
				return ((FileMasterLayoutField)parentElement).getChildFields().toArray(new Object[((FileMasterLayoutField)parentElement).getChildFields().size()]);
			}
			Object[] toReturn = new Object[1];
			toReturn[0] = parentElement;
			return toReturn;
		}
		// Any other element type has no child array.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		// No parent is ever reported, so viewer operations that walk up from an element toward the
		// root cannot do so.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof FileMasterLayout) {
			// Expandability comes from the node's own hasChildFields rather than from getChildren,
			// so the two can disagree.
			return ((FileMasterLayout)element).hasChildFields();
		} else if (element instanceof FileMasterLayoutField) {
			return ((FileMasterLayoutField)element).hasChildFields();
		}
		return false;
	}

}
