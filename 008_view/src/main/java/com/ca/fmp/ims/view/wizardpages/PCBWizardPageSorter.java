/*
 * Orders PCBInfoType rows in a TableViewer by the table's current sort column and direction.
 * compare picks the field to compare from the sort column's header text. Count values are compared
 * as numbers and all other fields as strings, and the result is negated when the direction is
 * SWT.DOWN.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.PCBInfoType;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class is used to provide the table viewer sorter for table viewer in the
 * wizard page. The table viewer has columns like PCB Name, PCB Type, DBD Name,
 * Process Options, Sensitive Segment Count and Secondary Processing Sequence.
 * 
 */
public class PCBWizardPageSorter extends ViewerSorter {
	final static String cacopyright = "Copyright \u00a9 2016 Example Corp";
	private static final String sourceClass = MemberWizardPageSorter.class
			.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		// The viewer must be a TableViewer and both elements PCBInfoType, or the casts throw
		// ClassCastException.
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		TableColumn column = table.getSortColumn();
		Integer columnToSort = null;
		String column1 = "";
		String column2 = "";
		// With no sort column, or a header matching none of the literals, both strings stay "" and
		// columnToSort becomes 0, so compare returns 0 and the order is left as it is.
		if (column != null) {

			if(column.getText() == "PCB Name"){
				columnToSort = 0;
				String PCBname1 = ((PCBInfoType) e1).getPcbname();
				String PCBname2 = ((PCBInfoType) e2).getPcbname();
				// Null names become "" so compareTo gets no null; in ascending order they sort
				// first.
				if (PCBname1 == null)
					PCBname1 = "";
				if (PCBname2 == null)
					PCBname2 = "";
				column1 = PCBname1;
				column2 = PCBname2;
			}
			if(column.getText() == "PCB Type"){
				columnToSort = 1;
				column1 = ((PCBInfoType) e1).getPcbType();
				column2 = ((PCBInfoType) e2).getPcbType();
			}
			if (column.getText() == "DBD Name") {
				columnToSort = 2;
				column1 = ((PCBInfoType) e1).getDbdname();
				column2 = ((PCBInfoType) e2).getDbdname();
			}
			if (column.getText() == "Process Options") {
				columnToSort = 3;
				column1 = ((PCBInfoType) e1).getProcOpt();
				column2 = ((PCBInfoType) e2).getProcOpt();
			}
			if (column.getText() == "Sensitive Segment Count") {
				columnToSort = 4;
				// Counts are turned into strings here and parsed back into numbers in case 4.
				column1 = String.valueOf(((PCBInfoType) e1).getSenSegCount());
				column2 = String.valueOf(((PCBInfoType) e2).getSenSegCount());
			}
			if (column.getText() == "Secondary Processing Sequence") {
				columnToSort = 5;
				column1 = ((PCBInfoType) e1).getSecProcSeq() == null ? "":((PCBInfoType) e1).getSecProcSeq();
				column2 = ((PCBInfoType) e2).getSecProcSeq() == null ? "":((PCBInfoType) e2).getSecProcSeq();
			}
		}
		if (columnToSort == null) {
			columnToSort = 0;
		}
		int sortDirection = table.getSortDirection();
		int returnValue = 0;
		// The default branch covers columns 0, 1, 2, 3 and 5 with lexicographic string order.
		switch (columnToSort) {

		default:
			returnValue =  column1.compareTo(column2);
			break;
		case 4:
			Integer dI1 , dI2;
			// Counts are compared as numbers: "12" against "3" gives 12 > 3, a positive result,
			// where string order would put "12" first. An empty string maps to Integer.MIN_VALUE
			// so it sorts lowest.
			dI1 = column1.equals("")? Integer.MIN_VALUE: Integer.valueOf(column1);
			dI2 = column2.equals("")? Integer.MIN_VALUE: Integer.valueOf(column2);
			returnValue = dI1.compareTo(dI2);
			break;
		
		}
		if (returnValue != 0) {
			// SWT.DOWN is descending order, which reverses the result. The second check gives
			// the same outcome, since negating zero changes nothing.
			if (sortDirection == SWT.DOWN) {
				return -returnValue;
			}
		}
		if (sortDirection == SWT.DOWN) {
			return -returnValue;
		}

		return returnValue;
	}

}
