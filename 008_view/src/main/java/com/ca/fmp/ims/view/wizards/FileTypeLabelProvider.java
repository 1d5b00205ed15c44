package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class FileTypeLabelProvider. This class provides the filetype string
 * that goes in the File Type column.
 */
public class FileTypeLabelProvider extends ColumnLabelProvider {
	static final String cacopyright =  "Copyright © 2016 Example Software";

        @Override
        public String getText(Object element) {
        		// Each row must be a FileMasterDataset, or the cast throws ClassCastException.
        		FileMasterDataset fmDataset = (FileMasterDataset)element;
                return fmDataset.getFileType();
        }
}
