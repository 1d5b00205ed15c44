/*
 * Turns TT_TreeItem nodes into the rows of the layout tree. The viewer's input must be a
 * TT_TreeItem array, which becomes the roots. Every other node's children come from the item
 * itself, except under a CRL member, where only fields marked selected are shown. Each call casts
 * its element to TT_TreeItem.
 */
package com.ca.filemaster.layout.views.layoutview;

import com.ca.filemaster.common.FileMasterMember;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.part.ViewPart;

/**
 * Provides layout view elements to the tree
 * 
 *
 */
public class LayoutViewContentProvider implements ITreeContentProvider {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	ViewPart viewPart;

	public LayoutViewContentProvider(ViewPart viewPart) {
		this.viewPart = viewPart;
	}

	public void dispose() {
	}

	/**
	 * Moves listener registration from the old dataset array to the new one. Nothing is registered
	 * unless the owning view is an IPropertyChangeListener.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// unregister from listening to old input
		if (viewPart instanceof IPropertyChangeListener) {
			if (oldInput instanceof TT_TreeItem[]) {
				for (TT_TreeItem server : (TT_TreeItem[]) oldInput) {
					server.removeListener((IPropertyChangeListener) viewPart);
				}
			}
			// register as a listener to new input
			if (newInput instanceof TT_TreeItem[]) {
				for (TT_TreeItem server : (TT_TreeItem[]) newInput) {
					server.addListener((IPropertyChangeListener) viewPart);
				}
			} 		
		}
	}
	
	/**
	 * Any input other than a TT_TreeItem array gives an empty tree instead of an error.
	 */
	public Object[] 
	getElements(Object inputElement) {
		if (inputElement instanceof TT_TreeItem[])
			return (Object[])inputElement;
		return new Object[0];
	}
	
	/**
	 * Filtering applies to an item whose parent holds a FileMasterMember of type CRL, in any
	 * letter case. Example: fields A with selected="true" and B with selected="false" return only
	 * A.
	 */
	public Object[]
	getChildren(Object parentElement) {

		TT_TreeItem item = (TT_TreeItem) parentElement;
		if (item.getParent() != null
				&& (item.getParent().getValue() instanceof FileMasterMember)) {
			if (((FileMasterMember) item.getParent().getValue()).getType().equalsIgnoreCase("CRL")) {
				// for CRL members only the selected fields are shown
				ArrayList<Object> selectedFields = new ArrayList<Object>();
				if (item.hasChildren()) {
					Object[] fields = item.getChildren();					
					for (int i = 0; i < fields.length; i++) {
						if (((TT_TreeItem) fields[i]).getElement()
								.getAttribute("selected").equalsIgnoreCase("true"))
						selectedFields.add(fields[i]);
					}
				}
				// Empty when the item has no children or none is selected.
				return selectedFields.toArray();
			}
				
		}
		if (item.hasChildren()) {
			return item.getChildren();
		}
		return new Object[0];
	}
	
	@Override
	public Object 
	getParent(Object element) {
		TT_TreeItem item = (TT_TreeItem) element;
		return item.getParent();
	}
	
	/**
	 * Uses the unfiltered children, so under a CRL member it can be true while getChildren returns
	 * an empty array.
	 */
	public boolean 
	hasChildren(Object element) {
		TT_TreeItem item = (TT_TreeItem) element;
		return item.hasChildren();
	}

}
