/*
 * Returns each data set's getName for the column text; rows must be FileMasterDataset objects, or
 * the cast throws ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * DSN column LabelProvider
 */
public class DSNLabelProvider extends ColumnLabelProvider  {
	static String cacopyright = 	"Copyright © 2016 Example Corp"; 

	public String getText(Object element) {
		FileMasterDataset fmDataset = (FileMasterDataset)element;
		return fmDataset.getName();
	}

}
