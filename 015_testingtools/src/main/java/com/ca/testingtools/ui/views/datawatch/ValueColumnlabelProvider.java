/*
 * Supplies each watch item's value as column text, with a tooltip capped at 512 characters.
 */
package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Return the property value of a watch line item.
 * 
 */
public class ValueColumnlabelProvider extends ColumnLabelProvider
{
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	public String getText(Object element)
	{
		// Elements must implement IWatchData or the cast throws.
		return ((IWatchData) element).getValue();
	}
	/*
	 * @see ColumnLabelProvider#getToolTipText(Object)
	 */
	@Override
	public String getToolTipText(Object element) {
		String tip = super.getToolTipText(element);
		if (tip == null)
			tip = ((IWatchData) element).getValueTooltipText();
		if ((tip != null) && (tip.length() > 512))
			return tip.substring(0, 512);
		return tip;
	}
}
