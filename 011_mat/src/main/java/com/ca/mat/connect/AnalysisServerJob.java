/*
 * Sends an "analysis" request through the base ServerJob, but only while the analysis manager
 * reports this data set and type as loading; in any other state run returns OK without contacting
 * the server. belongsTo lets jobs be found by display and, for analysis families, by data set.
 */
package com.ca.mat.connect;

import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * A ServerJob for an analysis request of a specific data set. The request is
 * only sent while the analysis is still in the requested state.
 * 
 */
public class AnalysisServerJob extends ServerJob {
	static final String cacopyright = "Copyright \u00a9 2015 CA";

	private String dsn;
	int analysisType;

	public AnalysisServerJob(String name, MATServer server, Map<String, Object> map, ServerCallback callback, String dsn, int analysisType, Display display) {

		super(name, server, "analysis", map, callback, display);
		this.dsn = dsn;
		this.analysisType = analysisType;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		int state = Singletons.getAnalysisManager(display).getAnalysisState(dsn, analysisType);
		// If the state has moved on from loading since the job was scheduled, nothing is sent and
		// the job still ends with OK.
		if (state == AnalysisManager.ANALYSIS_STATE_LOADING) {
			return super.run(monitor);
		} else {
			return Status.OK_STATUS;
		}
	}

	@Override
	public boolean belongsTo(Object family) {
		if (family instanceof MATFamily) {
			MATFamily f = (MATFamily) family;
			if (f.getDisplay().equals(display) && (f.getType() == MATFamily.TYPE_ALL || (f.getType() == MATFamily.TYPE_ANALYSIS && (f.getDSN() != null && f.getDSN().equals(dsn))))) {
				return true;
			}
			return false;
		} else {
			return super.belongsTo(family);
		}
	}
}
