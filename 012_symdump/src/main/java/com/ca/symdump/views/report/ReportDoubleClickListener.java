/*
 * Supplies a double-click listener for report viewers whose doubleClick callback takes no action
 * on any event.
 */
package com.ca.symdump.views.report;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

public class ReportDoubleClickListener implements IDoubleClickListener {
	static String cacopyright = "Copyright (c) 2016 Acme";

	public ReportDoubleClickListener() {
	}

	public void doubleClick(DoubleClickEvent event) {
	}

}
