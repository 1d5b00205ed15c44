package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class provides label's text for File Type column for the files representing data sets
 */
public class FileTypeLabelProvider extends ColumnLabelProvider 
{
	/** Copyright notice */
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

    /**
     * The element must be a FileMasterDataset, because any other type fails the cast; the file
     * type text is compared as a plain string when sorting.
     */
    public String getText(Object element) {
        FileMasterDataset fmDataset = (FileMasterDataset)element;  
        return fmDataset.getFileType();
	}

}
