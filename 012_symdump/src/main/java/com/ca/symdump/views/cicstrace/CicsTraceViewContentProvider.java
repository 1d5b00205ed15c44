/*
 * Turns the viewer's input, an array of CICSTrace records, into one flat array of CICSTraceLine
 * rows, so each record's lines appear in order as consecutive table rows.
 */
package com.ca.symdump.views.cicstrace;

import com.ca.symdump.CICSTrace;
import com.ca.symdump.CICSTraceLine;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for CICS trace rows in the view
 */
public class CicsTraceViewContentProvider implements IStructuredContentProvider {

	static String cacopyright = "Copyright (c) 2016 Sample Vendor";

	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof CICSTrace[]) {
			CICSTrace[] records = (CICSTrace[]) inputElement;
			// The capacity is only a starting guess of ten lines per record, so three records
			// reserve room for 30 lines, and the list grows if there are more.
			ArrayList<CICSTraceLine> list = new ArrayList<CICSTraceLine>(records.length*10);
			for (CICSTrace record : records) {
				list.addAll(record.getLines());
			}
			return list.toArray(new CICSTraceLine[list.size()]);
		}
		// Any other input, including null, yields no rows.
		return new Object[0]; // Empty
	}
}
