/*
 * Gives the Volume column its text from each FileMasterDataset row, showing ARCHIVED when the
 * volume is ARCIVE in any case, and the volume string unchanged otherwise.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

//-=================================================================
//- VOLUME label provider for Volume column
//-=================================================================
public class VolumeLabelProvider extends ColumnLabelProvider {
static final String cacopyright =
    "Copyright © 2016 Example Corp";
    @Override
    public String getText(Object element) {
    	FileMasterDataset fmDataset = (FileMasterDataset) element;
    	if (fmDataset.getVolume().equalsIgnoreCase("ARCIVE"))
    	    return "ARCHIVED";
    	else return fmDataset.getVolume();
    }   
}
