/*
 * Fills the Tracks column by casting each row element to FileMasterDataset and returning getTracks
 * as is; rows of any other type throw ClassCastException.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

//-=================================================================
//- TRACKS label provider for Tracks column
//-=================================================================
public class TracksLabelProvider extends ColumnLabelProvider {
    static String cacopyright =
        "Copyright © 2016 Example Corp";

    @Override
    public String getText(Object element) {
    	FileMasterDataset fmDataset = (FileMasterDataset) element;
        return fmDataset.getTracks();
    }   
}
