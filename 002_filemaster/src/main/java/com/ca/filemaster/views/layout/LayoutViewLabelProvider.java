/*
 * Labels each TT_TreeItem with its own image and a text. CRL items show their text followed by the
 * description in parentheses, for example "A (B)"; other items show their name attribute.
 */
package com.ca.filemaster.views.layout;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class LayoutViewLabelProvider implements ILabelProvider {

	static final String cacopyright = "Copyright (c) 2016 Example Corp";
	public Image getImage(Object element) {
		return ((TT_TreeItem) element).getImage();
		
	}
	public String getText(Object element) {
		if ( ((TT_TreeItem) element).getElement().getAttribute("type").equalsIgnoreCase("CRL"))
		{
			return ((TT_TreeItem) element).getText()+" ("+((TT_TreeItem) element).getElement().getAttribute("description")+")";
		}
		
		return ((TT_TreeItem) element).getElement().getAttribute("name");
	}
	public void addListener(ILabelProviderListener listener) {
	}
	public void dispose() {
	}
	/**
	 * Returning false means property changes alone never trigger relabeling.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}
	public void removeListener(ILabelProviderListener listener) {
	}

}
