package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class DSNLabelProvider. This class is the label provider to populate
 * the DSName column
 */
public class DSNLabelProvider extends ColumnLabelProvider {
	static String cacopyright = "Copyright © 2016 Example Software";
   
        @Override
        public String getText(Object element) {
        		// Each row must be a FileMasterDataset; the cast throws for anything else.
        		FileMasterDataset fmDataset = (FileMasterDataset)element;
                return fmDataset.getName();
        }
}
