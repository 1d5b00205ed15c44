/*
 * Turns a selection in the monitor tree or monitor history view into one analysis request per
 * selected profile or history row. For each DSN, analyze refuses while a download is running.
 * Otherwise it sends a request to the server, with a local file hash when one can be reused, or
 * opens a new tabbed analysis view when the result is already loaded. requestAnalysis pairs each
 * request with a non-blocking stand-by dialog and a callback object, and registers the dialog with
 * the connected server. The MAT_USE_LOCAL preference decides whether local files may be reused.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.AnalysisServerCallback;
import com.ca.mat.connect.MATServer;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.mat.views.MonitorTreeView;

import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/** This handler manages the Analyze command. It manages MAT Analysis.  */
public class AnalyzeHandler extends AbstractHandler {
	static final String cacopyright = "Copyright \u00a9 2015 CA";

	Logger log;
    // Get the user prefs...
    private IPersistentPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();
 
    
	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		IWorkbenchSite site = part.getSite();
		String commandId = event.getCommand().getId();
		Display display = site.getShell().getDisplay();
        // Read on every execution, so a changed preference applies to the next command.
        boolean useLocal = store.getBoolean("MAT_USE_LOCAL");


		// Rows of other types in the selection are skipped, and analysis type 1 is requested for
		// each row.
		if (part instanceof MonitorTreeView) {
			IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

			for (Iterator<?> iterator = sel.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				if (obj instanceof MonitorProfileRowModel) {
					MonitorProfileRowModel profile = (MonitorProfileRowModel) obj;
					String profileName = profile.getProfileName();
					String lastRunDSN = profile.getLastRunDsn();
					// A profile without a last-run DSN falls back to the profile's own DSN.
					if (lastRunDSN == null || lastRunDSN.isEmpty()) {
						analyze(profile.getProfileName(), profile.getDsn(), 1, site.getShell(), useLocal);
					} else {
						analyze(profileName, lastRunDSN, 1, site.getShell(), useLocal);
					}
				}
			}
			
		}
		if (part instanceof MonitorHistoryView) {
			IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
			for (Iterator<?> iterator = sel.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				if (obj instanceof MonitorHistoryRowModel) {
					MonitorHistoryRowModel history = (MonitorHistoryRowModel) obj;
					if (history != null) {
						analyze(history.getProfileName(), history.getDatasetName(), 1, site.getShell(), useLocal);
					}
				}
			}
				return null;
		}
		return null;
	}
	
	/** Show the analysis of the given DSN, loading it locally or from the server if it isn't complete yet. */
	public void analyze(String profile, String dsn, int analysisType, Shell shell, boolean allowLocal) {
		log = Logging.getLogger(shell.getDisplay());
		// Stops before any request, so a second download for the same DSN is not started from
		// here.
		if ( Singletons.getAnalysisManager(shell.getDisplay()).hasRunningJobs(dsn)) {
			MessageDialog.openInformation(shell, "Analysis already downloading", "Analysis data for this DSN are already being downloaded, please wait.");
			log.log(Level.FINE, "Analysis is already downloading " + dsn);
			return; // Don't do analysis if we're currently downloading.
		}

		AnalysisManager analManager = Singletons.getAnalysisManager(shell.getDisplay());
		/* Get the hash for locally saved file */
		
		Integer hash = analManager.getLocalXMLFileHash(dsn, profile, analysisType);
		
		// Branch order matters: a known local hash with reuse allowed is requested before the
		// connection check. Only then is a missing server reported, an unloaded analysis requested
		// without a hash, or a loaded one shown.
		int myState = analManager.getAnalysisState(dsn, analysisType);
		/* State 2 means the analysis is complete. */
		if ( (hash != null) && (myState != AnalysisManager.ANALYSIS_STATE_READY) && (allowLocal) ) {
			requestAnalysis(profile, analysisType, dsn, shell, hash);
		} else if (Singletons.getServerProxy(shell.getDisplay()).getConnectedServer()  == null) {
			MessageDialog.openInformation(shell, "Server connection required", "You need to be connected to a CA MAT server to analyze monitor datasets");
		} else if ( myState != AnalysisManager.ANALYSIS_STATE_READY) {
			requestAnalysis(profile, analysisType, dsn, shell, null);
		} else if ( myState == AnalysisManager.ANALYSIS_STATE_READY) { 
		/* We already have the analysis. Check that this DSN isn't already being shown */
			boolean openNewView = true;
			for (IViewReference viewRef : PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
				// An open view matches when its secondary id starts with "profile/dsn"; only the
				// first match prompts, and answering no keeps the existing view alone.
				if (viewRef.getId().equals(
						"com.ca.mat.views.analysistabbedview")
						&& viewRef.getSecondaryId().startsWith(profile + "/" + dsn)) {
					openNewView = MessageDialog
							.openQuestion(
									shell,
									"Analysis already displayed",
									"Analysis view for this DSN is already shown. Do you wish to duplicate the analysis view?");
					break;
				}
			}
			if (openNewView) {
				// The current time makes each secondary id unique, e.g. "P1/DSN1/12345", so a new
				// view opens instead of the existing one being reused.
				Long time = new Date().getTime();
				try {
					PlatformUI
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.showView("com.ca.mat.views.analysistabbedview",
									profile + "/" + dsn + "/" + time,
									IWorkbenchPage.VIEW_ACTIVATE);
					return;
				} catch (PartInitException e) {
					// A failed view open is only logged as a warning; the user sees no message.
					log.log(Level.WARNING,
							"Failed to open Analysis View for " + dsn, e);
					return;
				}
			}
		
		} else { 
				requestAnalysis(profile, 1, dsn, shell, null);
		}
				
	}

	
	private void requestAnalysis(String profile, int analysisType,
			String dsn, Shell shell, Integer hash) {
		// Display.getCurrent() gives the calling thread's display, so this is meant to run on the
		// UI thread; the display is handed to the callbacks.
		Display display = Display.getCurrent();
		String text = String.format("Loading analysis for profile %s\nDSN: %s\n", profile,dsn);
		// Passing the DSN gives the dialog a Cancel Request button that cancels the jobs of that
		// DSN's family.
		StandbyDialog dialog = new StandbyDialog(shell, text, dsn);
		// The fourth argument is true only when the requested type equals ANALYSIS_TYPE_ALL.
		AnalysisServerCallback callbacks = new AnalysisServerCallback(profile, dsn, analysisType, analysisType==AnalysisManager.ANALYSIS_TYPE_ALL,dialog, display);
		// The request is sent before the dialog opens; since the dialog does not block, open
		// returns at once.
		Singletons.getServerProxy(shell.getDisplay()).analyzeSingle(dsn, analysisType, callbacks, hash);
		MATServer server = Singletons.getServerProxy(shell.getDisplay()).getConnectedServer();
		// Registers the dialog as dependent on the server that is connected at this moment.
		Singletons.getServerProxy(shell.getDisplay()).addDependentDialog(server, dialog);
		dialog.open();
	}
}
