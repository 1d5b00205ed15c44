package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * 
 * This class contains the logic to create the Pct Used column for data sets.
 * 
 */
public class PctUsedLabelProvider extends ColumnLabelProvider {
	
	static String cacopyright = "Copyright © 2016 CA";

	@Override
	public String getText(Object element) {
		// The element must be a FileMasterDataset, or the cast throws.
		FileMasterDataset fmDataset = (FileMasterDataset) element;
		return fmDataset.getPctUsed();
	}

}
