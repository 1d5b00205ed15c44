package com.ca.filemaster.selection.views;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the Selection view tree: the array of top items of the selection model and their children.
 */
public class SelectionViewContentProvider implements ITreeContentProvider {

	/**
	 * Any input other than an Object[], null included, gives an empty tree. An array input is
	 * returned itself.
	 */
	public Object[] getElements(Object input) {
		if (input instanceof Object[]) {
			return (Object[]) input;
		}
		return new Object[0];
	}

	public Object[] getChildren(Object parent) {
		// Every element must be a TT_TreeItem; anything else throws ClassCastException.
		TT_TreeItem item = (TT_TreeItem) parent;
		return item.hasChildren() ? item.getChildren() : new Object[0];
	}

	public Object getParent(Object child) {
		return ((TT_TreeItem) child).getParent();
	}

	public boolean hasChildren(Object parent) {
		return ((TT_TreeItem) parent).hasChildren();
	}
}
