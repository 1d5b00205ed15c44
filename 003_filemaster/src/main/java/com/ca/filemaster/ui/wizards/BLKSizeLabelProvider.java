/*
 * Column label provider that returns each row's getBlksize; rows must be FileMasterDataset
 * instances, or the cast fails.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class BLKSizeLabelProvider extends ColumnLabelProvider  {
	static String cacopyright = 	"Copyright © 2016 Example Corp"; 

	public String getText(Object element) {
		FileMasterDataset fmDataset = (FileMasterDataset)element;
		return fmDataset.getBlksize();
	}
	
}
