/*
 * Contract for a dashboard that builds into a parent Composite, refreshes from table data and
 * exposes its control.
 */
package com.ca.mat.dashboard;

import com.ca.mat.common.table.MATTableModel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IDashboard {
	void createDashboard(Composite parent);
	void updateDashboard(MATTableModel data, String dsn, String begin, int type);
	Control getControl();
}
