package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.FileMasterDataset;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The Class VolumeLabelProvider. This class provides the volume
 * string shown in the volume column.
 */
public class VolumeLabelProvider extends ColumnLabelProvider {
	static final String cacopyright =  "Copyright © 2016 Example Software";

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
        		FileMasterDataset fmDataset = (FileMasterDataset)element;
        		// The volume value "ARCIVE", in any letter case, is shown as "ARCHIVED"; a null
        		// volume throws NullPointerException.
        		if (fmDataset.getVolume().equalsIgnoreCase("ARCIVE")){
                    return "ARCHIVED";
        		}else{
                    return fmDataset.getVolume();
        		}
        }
}
