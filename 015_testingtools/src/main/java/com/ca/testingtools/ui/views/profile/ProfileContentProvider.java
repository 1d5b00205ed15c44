/*
 * Feeds the profile tree from an array of TT_TreeItem servers, which become the roots, while
 * children and parents come from each item. When the input changes and the owning view is a
 * property change listener, the view is unhooked from the old servers and hooked to the new ones,
 * so it hears only from what is shown.
 */
package com.ca.testingtools.ui.views.profile;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.part.ViewPart;

/**
 * The Content Provider class of Profile View

 */
public class ProfileContentProvider implements ITreeContentProvider {
	
	ViewPart viewPart;
	static String cacopyright = "Copyright (c) 2016 CA";
	
	
	public ProfileContentProvider(ViewPart viewPart) {
		this.viewPart = viewPart;
	}

	public void dispose() {
		// Not used
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (this.viewPart instanceof IPropertyChangeListener) { 
			if(oldInput instanceof TT_TreeItem[]) {
				TT_TreeItem[] servers = (TT_TreeItem[]) oldInput;
				// Removing first keeps the view from staying registered on servers that are no
				// longer the input.
				for(TT_TreeItem server : servers )
					server.removeListener((IPropertyChangeListener) this.viewPart);
			}
			if(newInput instanceof TT_TreeItem[]) {
				TT_TreeItem[] servers = (TT_TreeItem[]) newInput;
				for(TT_TreeItem server : servers )
					server.addListener((IPropertyChangeListener) this.viewPart);
			}
		}
	}

	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof TT_TreeItem[]) {
			return (Object[])inputElement;
		}
		
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		// Elements are cast without a check, so only TT_TreeItem objects may appear; a leaf yields
		// an empty array, never null.
		TT_TreeItem item = (TT_TreeItem)parentElement;
		if(item.hasChildren())
			return item.getChildren();
		else
			return new Object[0];
	}

	public Object getParent(Object element) {
		TT_TreeItem item = (TT_TreeItem)element;
		return item.getParent();
	}

	public boolean hasChildren(Object element) {
		TT_TreeItem item = (TT_TreeItem)element;
		return item.hasChildren();
	}
}
