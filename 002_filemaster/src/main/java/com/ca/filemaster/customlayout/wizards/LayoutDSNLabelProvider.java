/*
 * A column label provider that shows each row's layout data set name; every element must be a
 * CRLClass.Layout, or the cast fails.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class LayoutDSNLabelProvider extends ColumnLabelProvider {

	static final String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$
	
	public String getText(Object element) {
		
		CRLClass.Layout crlLayout = (CRLClass.Layout) element;
		
		return crlLayout.getLayoutDataset();
	}

}
