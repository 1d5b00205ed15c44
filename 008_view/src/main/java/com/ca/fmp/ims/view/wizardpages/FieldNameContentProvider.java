/*
 * Feeds a tree viewer with record layouts and their nested fields. The top level keeps only the
 * FileMasterLayout entries from an Object[] input. Below that, each layout or field lists its
 * child fields. Visibility of the expand control follows each node's own hasChildFields flag. No
 * parent links are kept, and viewer changes are ignored.
 */
package com.ca.fmp.ims.view.wizardpages;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FieldNameContentProvider implements ITreeContentProvider {
    @Override
	public void dispose() {
		// ignore
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// ignore
	}

	@Override
	public Object[] getElements(Object inputElement) {
		ArrayList<Object> toReturn = new ArrayList<Object>();
		// The input must be an Object[]; other input types throw ClassCastException. Elements of
		// other types are silently dropped.
		Object[] elements = (Object[]) inputElement;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof FileMasterLayout) {
				toReturn.add(elements[i]);
			}
		}
		return toReturn.toArray(new Object[toReturn.size()]);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof FileMasterLayout) {
			if (((FileMasterLayout) parentElement).getChildFields() != null){
				// The child list is turned into an array sized to the list, so the viewer sees
				// children in list order.
				return ((FileMasterLayout) parentElement).getChildFields().toArray(new Object[((FileMasterLayout) parentElement).getChildFields().size()]);
			}
			else {
				// With no child list, the node is returned as its own single child.
				Object[] toReturn = new Object[1];
				toReturn[0] = parentElement;
				return toReturn;
			}
		}
		else if (parentElement instanceof FileMasterLayoutField) {
			if (((FileMasterLayoutField) parentElement).getChildFields() != null){
				return ((FileMasterLayoutField) parentElement).getChildFields().toArray(new Object[((FileMasterLayoutField) parentElement).getChildFields().size()]);
			}
			else {
				Object[] toReturn = new Object[1];
				toReturn[0] = parentElement;
				return toReturn;
			}
		}
		// Elements that are neither layouts nor fields yield null rather than an empty array.
		return null;
	}

	@Override
	public Object getParent(Object element) {
		// No parent is ever reported, so the viewer cannot work out an element's ancestors from
		// this provider.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof FileMasterLayout) {
			return (((FileMasterLayout) element).hasChildFields());
		}
		else if (element instanceof FileMasterLayoutField) {
			return (((FileMasterLayoutField) element).hasChildFields());
		}
		return false;
	}
}
