/*
 * Turns each PCBInfoType row of a table viewer into cell text, one getter per column index, with
 * no images; the viewer calls getColumnText once per cell.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.PCBInfoType;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class implements label provider for viewer.
 */
public class PSBLabelProvider extends LabelProvider implements ITableLabelProvider {
		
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
		// Every element in the viewer must be a PCBInfoType, or this cast throws
		// ClassCastException.
		PCBInfoType data = (PCBInfoType) element;

        switch (columnIndex) 
        {
            case 0:
                return data.getPcbname();
            case 1:
                return data.getPcbType();
            case 2:
                return data.getDbdname();
            case 3:
                return data.getProcOpt();
            case 4:
            	// The value from getSenSegCount is an int, so it is turned into decimal text; for
            	// example, 12 becomes "12".
            	return Integer.toString(data.getSenSegCount());
            case 5:
                return data.getSecProcSeq();
            default:
            	// Any index past 5 gets an empty cell.
            	return "";
        }
	}
}
