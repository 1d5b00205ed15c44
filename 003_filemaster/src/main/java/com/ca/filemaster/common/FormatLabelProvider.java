/*
 * Gives the format column text for a layout or layout field: integer.fraction when a fraction
 * length is set, the integer length alone when only that is set, and the plain length otherwise.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class FormatLabelProvider extends ColumnLabelProvider
{
	/**
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element)
	{
		if(element instanceof FileMasterLayout)
		{
			// Each length is a string tested against "0"; for example integer "7" with fraction
			// "2" gives "7.2", and integer "7" with fraction "0" gives "7".
			if (!((FileMasterLayout) element).getFractionLength().equalsIgnoreCase("0"))
			{
				return ((FileMasterLayout) element).getIntegerLength() + "." + ((FileMasterLayout) element).getFractionLength();
			}
			if (!((FileMasterLayout) element).getIntegerLength().equalsIgnoreCase("0"))
			{
				return ((FileMasterLayout) element).getIntegerLength();
			}

			return ((FileMasterLayout) element).getLength();
		}
		else
		{
			// Any element that is not a FileMasterLayout is cast to FileMasterLayoutField, so
			// other types raise ClassCastException.
			if (!((FileMasterLayoutField) element).getFractionLength().equalsIgnoreCase("0"))
			{
				return ((FileMasterLayoutField) element).getIntegerLength() + "." + ((FileMasterLayoutField) element).getFractionLength();
			}
			if (!((FileMasterLayoutField) element).getIntegerLength().equalsIgnoreCase("0"))
			{
				return ((FileMasterLayoutField) element).getIntegerLength();
			}
	
			return ((FileMasterLayoutField) element).getLength();
		}
	}

}
