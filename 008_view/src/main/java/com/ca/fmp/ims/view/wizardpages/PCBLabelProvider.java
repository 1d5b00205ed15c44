package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.PCBInfoType;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 *
 * This class is used to provide the table label provider for table viewer in
 * the wizard page. The table viewer has columns like PCB Name, PCB Type,
 * DBD Name, Process Options, Sensitive Segment Count and Secondary
 * Processing Sequence.
 *
 */
public class PCBLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		PCBInfoType data = (PCBInfoType) element;
		switch (columnIndex) {
		case 0:
			// Only the PCB name and secondary processing sequence map null to an empty string; the
			// other columns return the getter value unchanged.
			return data.getPcbname() == null ? "" : data.getPcbname(); //$NON-NLS-1$
		case 1:
			 return data.getPcbType();
		case 2:
			 return data.getDbdname();
		case 3:
			return data.getProcOpt();
		case 4:
			// The segment count is numeric and is shown through String.valueOf.
			return String.valueOf(data.getSenSegCount());
		case 5:
			return data.getSecProcSeq() == null ? "":data.getSecProcSeq();
		default:
			return ""; //$NON-NLS-1$
		}
	}
}
