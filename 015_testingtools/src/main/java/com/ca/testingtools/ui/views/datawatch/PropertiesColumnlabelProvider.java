package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Return the properties text representation of a watch line item.
 * 
 */
public class PropertiesColumnlabelProvider extends ColumnLabelProvider
{
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element)
	{
		return ((IWatchData) element).getProperties();
	}

	/*
	 * @see ColumnLabelProvider#getToolTipText(Object)
	 */
	@Override
	public String getToolTipText(Object element) {
		return ((IWatchData) element).getPropertiesTooltipText();
	}

}
