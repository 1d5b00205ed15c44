package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class provides label's text for Extents column for the files representing data sets
 */
public class ExtentsLabelProvider extends ColumnLabelProvider 
{
	/** Copyright notice */
	static String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

	/**
	 * The element must be a FileMasterDataset, because any other type fails the cast; the returned
	 * text is also parsed as an integer by the data set sorter.
	 */
	public String getText(Object element) 
	{
        FileMasterDataset fmDataset = (FileMasterDataset)element;  
        return fmDataset.getExtents();
	}
}
