package com.ca.filemaster.views.directorylist;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.part.ViewPart;

/*
 * The content provider class is responsible for providing objects to the view. It can wrap existing objects in
 * adapters or simply return objects as-is. These objects may be sensitive to the current input of the view, or ignore
 * it and always show the same content (like Task List, for example).
 */

public class DirectoryListViewContentProvider implements ITreeContentProvider {
	final static String cacopyright = "Copyright \u00a9 2016 CA";
	ViewPart viewPart;

	public DirectoryListViewContentProvider(ViewPart part) {
		viewPart = part;
	}

	public void dispose() {
		// do nothing
	}

	/**
	 * Moves the view's registration from the old server array to the new one, so that each server
	 * notifies only the current view.
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		if (viewPart instanceof IPropertyChangeListener) {
			// unregister viewPart as a listener from the old elements
			if (oldInput instanceof TT_TreeItem[]) {
				TT_TreeItem[] servers = (TT_TreeItem[]) oldInput;
				for (TT_TreeItem server : servers) {
					server.removeListener((IPropertyChangeListener) viewPart);
				}
			}

			// register viewPart as a listener on the new elements
			if (newInput instanceof TT_TreeItem[]) {
				TT_TreeItem[] servers = (TT_TreeItem[]) newInput;
				for (TT_TreeItem server : servers) {
					server.addListener((IPropertyChangeListener) viewPart);
				}
			}
		}
	}

	public Object[] getElements(Object parent) {
		// Only a TT_TreeItem array gives roots. Any other input shows an empty tree.
		if (parent instanceof TT_TreeItem[]) {
			return (Object[]) parent;
		}
		return new Object[0];
	}

	/**
	 * Assumes every element is a TT_TreeItem. Any other element throws ClassCastException.
	 */
	public Object[] getChildren(Object parent) {
		TT_TreeItem treeItem = (TT_TreeItem) parent;
		if (treeItem.hasChildren()) {
			return treeItem.getChildren();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object child) {
		TT_TreeItem treeItem = (TT_TreeItem) child;
		return treeItem.getParent();
	}

	public boolean hasChildren(Object parent) {
		TT_TreeItem treeItem = (TT_TreeItem) parent;
		return treeItem.hasChildren();
	}
}
