/*
 * Double-click listener for the Directory List tree; its doubleClick body is empty, so it takes no
 * action.
 */
package com.ca.filemaster.views.directorylist;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

public class DirectoryListDoubleClickListener implements IDoubleClickListener {
	
	public DirectoryListDoubleClickListener() {
	}

	public void doubleClick(DoubleClickEvent event) {
	}
}
