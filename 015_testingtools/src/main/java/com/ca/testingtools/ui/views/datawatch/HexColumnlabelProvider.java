/*
 * Supplies the hex column text of each watch item, with a tooltip capped at 512 characters.
 */
package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Return the hex text representation of a watch line item.
 * 
 */
public class HexColumnlabelProvider extends ColumnLabelProvider
{
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element)
	{
		// Elements must implement IWatchData or the cast throws.
		return ((IWatchData) element).getHexText();
	}
	/*
	 * @see ColumnLabelProvider#getToolTipText(Object)
	 */
	@Override
	public String getToolTipText(Object element) {
		// The element's hex tooltip is used only when the inherited tooltip is null.
		String tip = super.getToolTipText(element);
		if (tip == null)
			tip = ((IWatchData) element).getHexTextTooltipText();
		// A 600-character tip is cut to its first 512 characters; shorter tips pass unchanged.
		if ((tip != null) && (tip.length() > 512))
			return tip.substring(0, 512);
		return tip;
	}
}
