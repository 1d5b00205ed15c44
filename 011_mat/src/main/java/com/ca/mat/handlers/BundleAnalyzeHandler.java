/*
 * Loads a sample analysis XML packaged in a plug-in bundle and shows it in the analysis view. The
 * command's filename parameter picks the resource, defaulting to Example.xml, and its bundle
 * parameter picks the bundle, falling back to this plug-in's own bundle. If no analysis tabbed
 * view for the example is already open, the resource stream is handed to the AnalysisManager for
 * processing, unless the Example analysis is already ready, in which case its view is just shown.
 * Failures during lookup or loading are logged as warnings, and execute returns null on every
 * path.
 */
package com.ca.mat.handlers;

import com.ca.mat.Activator;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Bundle;

public class BundleAnalyzeHandler extends AbstractHandler {
	
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String filename = event.getParameter("com.ca.mat.command.filename");
		if (filename == null || filename.isEmpty()) {
		    // Provide default if no name was specified
		    filename = "Example.xml";
		}

		String bundlename = event.getParameter("com.ca.mat.command.bundle");
		Bundle bundle = null;
	    if (bundlename != null && !bundlename.isEmpty()) {
            bundle = Platform.getBundle(bundlename);
        } else {
            bundle = Activator.plugin.getBundle();
        }
	    // A missing bundle or resource ends the command with null before the analysis manager or
	    // any view is touched.
	    if (bundle == null) return null;

	    URL url = bundle.getResource(filename);
        if (url == null) {
            return null;
        }
		
		// The manager is fetched for the display of the shell that ran the command.
		final AnalysisManager analManager = Singletons.getAnalysisManager(HandlerUtil.getActiveShell(event).getDisplay());
			
		//check that the bundle has been analyzed previously and is available
		//for viewing
		try {
		    boolean exampleOpen = false;
		    for (IViewReference viewRef : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
		        // The secondary id is matched by prefix, so a tabbed view whose secondary id is
		        // Example or Example2 both count as the example being open, and nothing further is
		        // done.
		        if (viewRef.getId().equals("com.ca.mat.views.analysistabbedview") && viewRef.getSecondaryId().startsWith("Example")) {
		            exampleOpen = true;
		            break;
		        }
		    }
		    
		    //if an existing example is not open
		    if (!exampleOpen) {
		        // Only a state other than READY for the ALL analysis type triggers loading; the
		        // load then asks for all four analysis types, ALL, NORMAL, ACTIVE and WAIT, under
		        // the name Example.
		        if (analManager.getAnalysisState("Example", AnalysisManager.ANALYSIS_TYPE_ALL) != AnalysisManager.ANALYSIS_STATE_READY) {
		            //load the example xml
		            InputStream is = url.openStream();
		            analManager.processAnalysis(is, "Example", "Example", new int[] {
		                    AnalysisManager.ANALYSIS_TYPE_ALL, AnalysisManager.ANALYSIS_TYPE_NORMAL, AnalysisManager.ANALYSIS_TYPE_ACTIVE, AnalysisManager.ANALYSIS_TYPE_WAIT
		            }, true, "Log file not found");
		        } else {
		            analManager.showAnalysisView(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), "Example", "Example");
		        }
		    }
			
		} catch (Exception e) {
			// Any exception from the workbench lookups, opening the stream or processing is caught
			// here, so the command never fails outward.
			Logger log = Logging.getLogger(HandlerUtil.getActiveShell(event).getDisplay());
			log.log(Level.WARNING, "Error while accessing bundle file to retrieve "
					+ "sample analysis", e);
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}
}
