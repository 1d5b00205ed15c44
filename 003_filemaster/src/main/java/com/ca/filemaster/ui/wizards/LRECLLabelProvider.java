package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class provides label's text for LRECL column for the files representing data sets
 */
public class LRECLLabelProvider extends ColumnLabelProvider 
{
	// copyright notice
	static String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";
    
	public String getText(Object element) 
	{
        FileMasterDataset fmDataset = (FileMasterDataset)element;  
        // The LRECL text is parsed as an integer by the data set sorter, so it must be empty or
        // numeric.
        return fmDataset.getLrecl();
	}
}
