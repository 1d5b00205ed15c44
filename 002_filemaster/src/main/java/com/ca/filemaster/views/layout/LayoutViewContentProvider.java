/*
 * Supplies tree structure for the layout viewer from TT_TreeItem nodes: the roots are the elements
 * of the input array, and children come from each item. Under a CRL member, only fields whose
 * selected attribute is true are returned. When the owning view implements
 * IPropertyChangeListener, the view is moved as a listener from the old input's roots to the new
 * ones.
 */
package com.ca.filemaster.views.layout;

import com.ca.filemaster.common.FileMasterMember;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.part.ViewPart;

public class LayoutViewContentProvider implements ITreeContentProvider {

	static final String cacopyright = "Copyright (c) 2016 Example Corp";
	
	ViewPart viewPart;
	
	public LayoutViewContentProvider( ViewPart viewPart )
	{
		this.viewPart = viewPart;
	}
	
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		
		// Listeners are wired only when the view part can receive property changes.
		if ( !(viewPart instanceof IPropertyChangeListener) )
			return;
		
		if ( oldInput instanceof TT_TreeItem[])
		{
			for ( TT_TreeItem server : (TT_TreeItem[])oldInput )
			{
				server.removeListener((IPropertyChangeListener)viewPart);
			}
		}
		if ( newInput instanceof TT_TreeItem[] )
		{
			for ( TT_TreeItem server : (TT_TreeItem[])newInput )
			{
				server.addListener((IPropertyChangeListener)viewPart);
			}
		}
		return;
	}
	public void dispose() {
	}
	public Object[] getElements(Object parent) {
		// Any other input, including null, yields no roots.
		if (parent instanceof TT_TreeItem[]) {
			return (Object[]) parent;
		}
		return new Object[0];
	}
	public Object[] getChildren(Object parentElement)
	{
		// Every element is assumed to be a TT_TreeItem, so another type throws ClassCastException.
		TT_TreeItem item = (TT_TreeItem) parentElement;
		
		// Return only the selected fields if the parent element is a CRL member
		if ( (item.getParent() != null && (item.getParent().getValue() instanceof FileMasterMember)) && 
		   ( (FileMasterMember)(item.getParent().getValue()) ).getType().equalsIgnoreCase("CRL"))
		 {
			ArrayList<Object> selectedFields = new ArrayList<Object>();
			if ( item.hasChildren() )
			{
				Object[] fields = item.getChildren();
				for ( int i = 0; i < fields.length; i++ )
				{
					// The match ignores case, so a field with selected="TRUE" is kept and one with
					// "false" is dropped.
					if ( ((TT_TreeItem)fields[i]).getElement().getAttribute("selected").equalsIgnoreCase("true"))
						selectedFields.add(fields[i]);
				}
			} 
			return selectedFields.toArray();
		}
		if (item.hasChildren())
			return item.getChildren();
		
		return new Object[0];
	}
	public Object getParent(Object element) {
		TT_TreeItem item = (TT_TreeItem) element;
		return item.getParent();
	}
	/**
	 * Uses the raw children, so a node under a CRL member can report children even when none are
	 * selected.
	 */
	public boolean hasChildren(Object element) {
		TT_TreeItem item = (TT_TreeItem) element;
		return item.hasChildren();
	}

}
