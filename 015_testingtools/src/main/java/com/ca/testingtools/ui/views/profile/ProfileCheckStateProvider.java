/*
 * Reads checked and grayed state straight from each TT_TreeItem, so the model rather than the tree
 * widget holds check state; every element must be a TT_TreeItem or the cast fails.
 */
package com.ca.testingtools.ui.views.profile;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Provides information about the checked state of Profileview
 * 
 *
 */

public class ProfileCheckStateProvider implements ICheckStateProvider {
	
	static String cacopyright = "Copyright (c) 2016 CA";

			
	public boolean isChecked(Object element) {
		TT_TreeItem item = (TT_TreeItem) element;
		return item.isChecked();
	}

	
	public boolean isGrayed(Object element) {
		TT_TreeItem item = (TT_TreeItem) element;
		return item.isGrayed();
	}

}
