package com.ca.symdump.views.cicstrace;

import com.ca.symdump.CICSTrace;
import com.ca.symdump.CICSTraceLine;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Table viewer filter for CICS Trace rows in the view
 */
public class CicsTraceViewFilter extends ViewerFilter {


	/**
	 * Each filter string empty means that criterion is not checked; nofilters caches whether all
	 * are empty.
	 */
	static String cacopyright = "Copyright (c) 2016 Sample Vendor";

	private static final String EMPTY = "";

	private String task = EMPTY;
	private String tcb = EMPTY;
	private String domain = EMPTY;
	private String traceid = EMPTY;
	private String mod = EMPTY;
	private String finddata = EMPTY;
	private Boolean filtersw = true;
	private Boolean nofilters = true;
	private String taskFilter;

	/**
	 * @param viewer	The viewer to apply filter
	 * @param parentElement
	 * @param element
	 * @return	false if element should be filtered out
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (filtersw == false) {
			return true;
		}

		if (nofilters) {
			return true;
		}
		CICSTrace trace;
		// Accepts either a table line, checked through its parent record, or a record directly, as
		// refresh() passes.
		if (element instanceof CICSTraceLine) {
			trace = ((CICSTraceLine) element).getTraceRecord();
		} else {
			trace = (CICSTrace) element;
		}
		String record = trace.getFullRecord();
		String shortrecord = trace.getShortRecord();
		// All set criteria must match. Task and TCB are searched in the full record; domain, trace
		// id and module use the short record.
		if (checkTask(record) && checkTcb(record)
				&& checkDomain(shortrecord)
				&& checkTraceid(shortrecord) && checkMod(shortrecord)
				&& checkFinddata(trace, shortrecord, record)) {
			return true;
		}
		return false;
	}


	/**
	 * Filter check by task
	 * @param record	Record to check
	 * @return	true if record not to be filtered
	 */
	public boolean checkTask(String record) {
		if (task.isEmpty()) {
			// No check on this filter
			return true;
		}
		// Matches the normalized TASK- text built by setTask, not the raw task field.
		return record.contains(taskFilter);
	}

	/**
	 * Filter check by tcb
	 * @param record	Record to check
	 * @return	true if record not to be filtered
	 */
	public boolean checkTcb(String record) {
		if (tcb.isEmpty()) {
			// No check on this filter
			return true;
		}
		return record.contains("TCB-" + tcb);
	}


	/**
	 * Filter check by domain
	 * @param record	Record to check
	 * @return	true if record not to be filtered
	 */
	public boolean checkDomain(String record) {
		if (domain.isEmpty()) {
			// No check on this filter
			return true;
		}
		// Fixed positions: domain at columns 12-13, trace id at 15-18 and module at 20-24 of the
		// short record; a shorter record throws StringIndexOutOfBoundsException.
		String recdomain = record.substring(12, 14);
		// The record field is searched for the filter text, so a partial value matches.
		if (recdomain.indexOf(domain) != -1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Filter check by trace id
	 * @param record	Record to check
	 * @return	true if record not to be filtered
	 */
	public boolean checkTraceid(String record) {
		if (traceid.isEmpty()) {
			// No check on this filter
			return true;
		}
		String rectraceid = record.substring(15, 19);
		if (rectraceid.indexOf(traceid) != -1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Filter check by mod
	 * @param record	Record to check
	 * @return	true if record not to be filtered
	 */
	public boolean checkMod(String record) {
		if (mod.isEmpty()) {
			// No check on this filter
			return true;
		}
		String recmod = record.substring(20, 25);
		if (recmod.indexOf(mod) != -1) {
			return true;
		} else {
			return false;
		}

	}


	/**
	 * Filter check by find data
	 * @param record	Record to check
	 * @return	true if record not to be filtered
	 */
	public boolean checkFinddata(CICSTrace trace,
			String shortrecord,String record) {
		if (finddata.isEmpty()) {
			// No check on this filter
			return true;
		}
		String findrecord;
		// Find text is searched in the form the record is shown at: 1 abbreviated, 2 short, 3
		// full. Any other level never matches.
		switch(trace.getShowLevel()){
		case CICSTrace.ABBREV:
			findrecord = trace.getAbrevRecord();
			break;
		case CICSTrace.SHORT:
			findrecord = shortrecord;
			break;
		case CICSTrace.FULL:
			findrecord = record;
			break;
		default:
			return false;

		}
		if (findrecord.contains(finddata)) {
			return true;
		} else {
			return false;
		}

	}


	public void setTask(String string) {
		this.task = string;
		taskFilter = EMPTY;
		// A numeric task is zero padded to five digits, so "42" searches for "TASK-00042"; any
		// other text is used as is after "TASK-".
		if (!task.equals(EMPTY)) {
		    try {
		    	int t = Integer.parseInt(task);
		        taskFilter = String.format("TASK-%05d", t);
		    } catch (NumberFormatException e) {
		    	taskFilter = "TASK-" + task;
		    }
		}
		// Each setter recomputes nofilters so select can skip all checks when every criterion is
		// empty.
		setNoFilters();

	}

	public void setTcb(String itcb) {
		this.tcb = itcb;
		setNoFilters();
	}

	public void setDomain(String idomain) {
		this.domain = idomain;
		setNoFilters();
	}

	public void setTraceid(String itraceid) {
		this.traceid = itraceid;
		setNoFilters();
	}

	public void setMod(String imod) {
		this.mod = imod;
		setNoFilters();
	}


	public void setFinddata(String ifinddata) {
		this.finddata = ifinddata;
		setNoFilters();
	}
	public void setFiltersw(Boolean filsw) {
		this.filtersw = filsw;
		setNoFilters();
	}

	public String getTask(){
		return task;
	}

	public String getTcb(){
		return tcb;
	}
	public String getDomain(){
		return domain;
	}
	public String getTraceid(){
		return traceid;
	}

	public String getMod(){
		return mod;
	}
	public String getFinddata(){
		return finddata;
	}
	public Boolean getFiltersw(){
		return filtersw;
	}

	/**
	 * Clear all filters and turn on filtering
	 */
	public void clear(){
		task = EMPTY;
		tcb = EMPTY;
		domain = EMPTY;
		traceid = EMPTY;
		mod = EMPTY;
		finddata = EMPTY;
		// taskFilter is not reset, but checkTask ignores it while task is empty.
		nofilters = true;
		filtersw = true;
	}

	/**
	 * Set flag to true if no filter has been specified
	 */
	private void setNoFilters(){
		nofilters = task.equals(EMPTY) && tcb.equals(EMPTY)
				&& domain.equals(EMPTY) && traceid.equals(EMPTY)
				&& mod.equals(EMPTY) && finddata.equals(EMPTY);
	}

	public Boolean isNofilters() {
		return nofilters;
	}

}
