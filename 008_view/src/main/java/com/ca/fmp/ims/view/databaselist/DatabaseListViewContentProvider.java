package com.ca.fmp.ims.view.databaselist;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.part.ViewPart;

/**
 * Class DatabaseListViewContentProvider - defines the input and output of the DatabaseListView
 *
 */
public class DatabaseListViewContentProvider implements ITreeContentProvider {
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	ViewPart viewPart;

	/*
	 * (non-JavaDoc)
	 * Creates a new DatabaseListViewContentProvider Object.
	 * @param viewpart the view that is being associated with this
	 * DatabaseListViewContentProvider.
	 */
	/**
	 * Constructor.
	 *
	 * @param viewPart .
	 */
	public DatabaseListViewContentProvider(ViewPart viewPart) {
		super();
		this.viewPart = viewPart;
	}

	/*
	 * (non-JavaDoc)
	 * The <code>DatabaseListViewContentProvider</code> requires no clean up.
	 */
	/**
	 * dispose.
	 */
	public void dispose() {
		/* Nothing */
	}

	/**
	 * inputChanged.
	 * Responds to changes of the input object by updating the displayed output
	 * of the DatabaseListView.
	 * If the viewPart associated with this <code>DatabaseListViewContentProvider</code>
	 * is a PropertyChangeListener, then that viewPart is added or removed as
	 * a listener from the items of the input object, when that object is an
	 * array of TT_TreeItem.
	 *
	 * @param viewer . 
	 * @param oldInput .
	 * @param newInput .
	 * @see IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The view is registered only when it implements IPropertyChangeListener; other view parts
		// leave the items' listener lists untouched.
		if (viewPart instanceof IPropertyChangeListener) {
			// Listeners are removed from the old items before being added to the new ones, so an
			// item present in both inputs ends with the view registered again.
			if (oldInput instanceof TT_TreeItem[]) {
				TT_TreeItem[] oldItems =
					(TT_TreeItem[]) oldInput;
				for (TT_TreeItem item : oldItems) {
					item.removeListener(
						(IPropertyChangeListener) viewPart);
				}
			}

			if (newInput instanceof TT_TreeItem[]) {
				TT_TreeItem[] newItems =
					(TT_TreeItem[]) newInput;
				for (TT_TreeItem item : newItems) {
					item.addListener((IPropertyChangeListener) viewPart);
				}
			}
		}
	}

	/**
	 * getElements.
	 * Gets the elements of the specified input element.
	 *
	 * @param inputElement .
	 * @return an array of elements to display in the view,
	 * or an empty array if the input is not an array of TT_TreeItems.
	 * @see ITreeContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {

		/*
		 * The input is an array of TT_TreeItems.
		 */
		if (inputElement instanceof TT_TreeItem[]) {
			// The input array itself is returned, not a copy, so the viewer shows exactly the
			// items the view was given.
			return (Object[]) inputElement;
		}

		/*
		 * Otherwise, returns empty array.
		 */
		else {
			// Any input that is not a TT_TreeItem array, including null, shows an empty tree.
			return new Object[]{
			};
		}

	}

	/**
	 * getChildren.
	 * Gets the children of the specified parent element as an array.
	 *
	 * @param parentElement .
	 * @return an array of children, or an empty array if the
	 * parent does not have children.
	 * @see ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// The tree holds only TT_TreeItem elements; any other element type throws
		// ClassCastException here and in getParent and hasChildren.
		TT_TreeItem item =
			(TT_TreeItem) parentElement;

		return (item.hasChildren()) ? item.getChildren() : new Object[]{
		};
	}

	/**
	 * getParent.
	 * Gets the parent of the specified element.
	 *
	 * @param element .
	 * @return the parent of the item.
	 * @see ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		TT_TreeItem item =
			(TT_TreeItem) element;

		// A null parent marks a root item, which ends the ancestor walk in the pattern filter.
		return item.getParent();
	}

	/**
	 * hasChildren.
	 * Determines whether the specified element has children.
	 *
	 * @param element .
	 * @return true, if the element has children.
	 * Otherwise, returns false.
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		TT_TreeItem item =
			(TT_TreeItem) element;

		return item.hasChildren();
	}
}
