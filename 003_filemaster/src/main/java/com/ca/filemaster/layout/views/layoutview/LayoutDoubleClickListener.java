package com.ca.filemaster.layout.views.layoutview;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * Provides listener for double click event on an element on layout viewer
 *
 */
public class LayoutDoubleClickListener implements IDoubleClickListener {

	/**
	 * Does nothing on double click; opening an editor is handled by the separate listener that
	 * LayoutView adds in hookDoubleClickCommand.
	 */
	@Override
	public void doubleClick(DoubleClickEvent event) {
	}
}
