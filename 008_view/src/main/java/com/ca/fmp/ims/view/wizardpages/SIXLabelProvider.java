/*
 * Turns each SIXInfoType row of a table viewer into cell text for four columns, with no images.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.SIXInfoType;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class implements label provider for viewer.
 */
public class SIXLabelProvider extends LabelProvider implements ITableLabelProvider {
		
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) 
	{
		// The cast requires every viewer element to be a SIXInfoType.
		SIXInfoType data = (SIXInfoType) element;

        // Columns 0 to 3 read the SIXdbdname, target segment, source segment and source fields,
        // the same getters that SIXWizardPageSorter picks by heading text.
        switch (columnIndex) 
        {
            case 0:
                return data.getSIXdbdname();
            case 1:
                return data.getTargetSegment();
            case 2:
            	return data.getSourceSegment();
            case 3:
            	return data.getSourceFields();
            default:
            	// Indexes outside 0 to 3 give an empty cell.
            	return "";
        }
	}
}
