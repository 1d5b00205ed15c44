/*
 * Holds the latest row of each of four overview section types and reports which section is
 * present. addToStructure sorts incoming rows by their runtime type into one field each, and
 * getExistingSection reads those fields back in a fixed order.
 */
package com.ca.mat.managers;

import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.overview.JobInformationRowModel;
import com.ca.mat.rowmodels.overview.JobStatisticsRowModel;
import com.ca.mat.rowmodels.overview.MonitorStatisticsRowModel;
import com.ca.mat.rowmodels.overview.OverViewRowModel;
import com.ca.mat.rowmodels.overview.SystemInformationRowModel;

/**
 * Data manager class for OverView section
 */
public class OverViewManager {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	private JobInformationRowModel jobInformation = null;
	private JobStatisticsRowModel jobStatistics = null;
	private MonitorStatisticsRowModel monitorStatistics = null;
	private SystemInformationRowModel systemInformation = null;

	/**
	 * 
	 * Inserting corresponding structures to the section based on type
	 * 
	 * @param row
	 */
	public void addToStructure(MATTableRow row) {
		// The checks are independent, so a row of any other type is ignored and a newer row of a
		// type replaces the one stored before it.
		if (row instanceof JobInformationRowModel) {
			jobInformation = (JobInformationRowModel) row;
		}
		if (row instanceof JobStatisticsRowModel) {
			jobStatistics = (JobStatisticsRowModel) row;
		}
		if (row instanceof MonitorStatisticsRowModel) {
			monitorStatistics = (MonitorStatisticsRowModel) row;
		}
		if (row instanceof SystemInformationRowModel) {
			systemInformation = (SystemInformationRowModel) row;
		}
	}

	/**
	 * Returning the first section which is not null
	 * 
	 * @return
	 */
	public OverViewRowModel getExistingSection() {
		// Priority is job information, job statistics, monitor statistics, then system
		// information; for example, with only monitor and system rows stored, the monitor
		// statistics row is returned, and null comes back only when nothing was added.
		if (jobInformation != null) {
			return jobInformation;
		}
		if (jobStatistics != null) {
			return jobStatistics;
		}
		if (monitorStatistics != null) {
			return monitorStatistics;
		}
		if (systemInformation != null) {
			return systemInformation;
		}
		return null;
	}

}
