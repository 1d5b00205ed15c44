/*
 * Supplies the name-column text for a JFace column viewer whose rows are ParametersCategory and
 * Parameter objects, such as those in the arrays the IFMFile builders return.
 */
package com.ca.filemaster.views.properties;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class ParameterNameLabelProvider
 */
public class ParameterNameLabelProvider extends ColumnLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) 
	{
		if (element instanceof ParametersCategory) 
		{
			ParametersCategory category = (ParametersCategory) element;
			return category.getName();
		}
		if (element instanceof Parameter) 
		{
			Parameter parameter = (Parameter) element;
			return parameter.getName();
		}
		// Any other element gets an empty label rather than null.
		return "";
	}
}
