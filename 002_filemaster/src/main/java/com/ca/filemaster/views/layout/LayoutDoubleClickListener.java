package com.ca.filemaster.views.layout;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

public class LayoutDoubleClickListener implements IDoubleClickListener {
	
    /**
     * Registered on the tree, but does nothing on double-click; the open-editor command is hooked
     * separately.
     */
    public LayoutDoubleClickListener() {
        super();
     }
	
	@Override
	public void doubleClick(DoubleClickEvent event) {
		// Opening is done by the command hooked in LayoutView
	}
}
