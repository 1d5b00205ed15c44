package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Return the variable text representation of a watch line item.
 * 
 */

public class VariableColumnlabelProvider extends ColumnLabelProvider
{
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element)
	{
		return ((IWatchData) element).getTitle();
	}
	/*
	 * @see ColumnLabelProvider#getToolTipText(Object)
	 */
	@Override
	public String getToolTipText(Object element) {
		return ((IWatchData) element).getTitleTooltipText();
	}
}
