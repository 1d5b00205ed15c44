package com.ca.filemaster.views.properties;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The value column of the Properties view: a parameter's value; categories show blank.
 */
public class ParameterValueLabelProvider extends ColumnLabelProvider {

	public String getText(Object element)
	{
		// Only Parameter rows carry a value. Categories and any other element show blank.
		if (element instanceof Parameter)
		{
			String value = ((Parameter) element).getValue();
			return value == null ? "" : value;
		}
		return "";
	}
}
