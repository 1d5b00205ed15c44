/*
 * When a box is ticked or cleared in the profile tree, the new state is written into the clicked
 * TT_TreeItem; for a checkbox tree viewer the whole tree is then refreshed with labels, so every
 * item's state is read again through the check state provider.
 */
package com.ca.testingtools.ui.views.profile;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckable;

/**
 * Modifies the Element to be checked when there is a change in ProfileView
 * 
 *
 */

public class ProfileCheckStateListener implements ICheckStateListener {
	
	static String cacopyright = "Copyright (c) 2016 CA";
	
	public void checkStateChanged(CheckStateChangedEvent event) {
		ICheckable checkable = event.getCheckable(); 
		// The element is cast without a check, so it must be a TT_TreeItem.
		TT_TreeItem treeItem = (TT_TreeItem) event.getElement();
		treeItem.setChecked(event.getChecked());
		if(checkable instanceof CheckboxTreeViewer) {
			CheckboxTreeViewer viewer = (CheckboxTreeViewer) checkable;
			viewer.refresh(true);			
		}

	}

}
