/*
 * Loads analyses from XML files kept on local disk for the rows selected in the local files view.
 * For each row, it joins that DSN's files into one stream under a synthetic root element. It hands
 * that stream to the analysis manager for all four analysis types, then refreshes the local file
 * views. A missing file ends the whole command after a warning.
 */
package com.ca.mat.handlers;

import com.ca.mat.logging.Logging;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.XMLFileRowModel;
import com.ca.mat.views.LocalXMLFilesView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/** This Handler processes menu items for Local Analysis. */
public class AnalyzeLocalHandler extends AbstractHandler {
	static final String cacopyright = "Copyright \u00a9 2015 CA";

	
	/**
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		
		if (part instanceof LocalXMLFilesView) {
		IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

		// Only file rows are processed, and only when the command is the analyze-local command.
		for (Object obj : sel.toArray()) {
			String commandId = event.getCommand().getId();
			if (obj instanceof XMLFileRowModel) {
				if (commandId.equals("com.ca.mat.commands.analyzelocal")) {
					
					XMLFileRowModel fileRow = (XMLFileRowModel) obj;
					String dsn = fileRow.getDsn();		
					InputStream inputStream = null;
					
					AnalysisManager analManager = Singletons.getAnalysisManager(part.getSite().getShell().getDisplay());
					try {
						File[] localFiles = analManager.getLocalXMLFiles(dsn, fileRow.getProfile());
						if (localFiles != null && localFiles.length > 0) {
							ArrayList<InputStream> streams = new ArrayList<InputStream>();
							
							// Concatenate all local files under a single dummy root element.
							streams.add(new ByteArrayInputStream("<dummyRoot>".getBytes()));
							for (File localFile : localFiles) {
								// Each file is opened here, before any reading, so a missing file
								// fails at this point.
								streams.add(new FileInputStream(localFile));
							}
							streams.add(new ByteArrayInputStream("</dummyRoot>".getBytes()));
							inputStream = new SequenceInputStream(Collections.enumeration(streams));
						}
					} catch (FileNotFoundException e) {
						// The file list may be stale, so the views are refreshed and the command
						// returns without processing the remaining rows.
						Logger log = Logging.getLogger(part.getSite().getShell().getDisplay());
						log.log(Level.WARNING, "File not found for local analysis: " + dsn , e);
						IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
						Shell shell = window.getShell();
						MessageDialog.openWarning(shell, "File not found", "File not found on local filesystem.");
						analManager.refreshLocalXMLViews();
						return null;
					}
					// The fifth argument is true only when the ALL-type analysis is not yet ready;
					// the list of types is the same in both calls.
					if (analManager.getAnalysisState(dsn, AnalysisManager.ANALYSIS_TYPE_ALL) != AnalysisManager.ANALYSIS_STATE_READY) {
						analManager.processAnalysis(inputStream, dsn, fileRow.getProfile(), new int[] {AnalysisManager.ANALYSIS_TYPE_ALL, AnalysisManager.ANALYSIS_TYPE_NORMAL, AnalysisManager.ANALYSIS_TYPE_ACTIVE, AnalysisManager.ANALYSIS_TYPE_WAIT}, true, "");
					} else {
						analManager.processAnalysis(inputStream, dsn, fileRow.getProfile(),  new int[] {AnalysisManager.ANALYSIS_TYPE_ALL, AnalysisManager.ANALYSIS_TYPE_NORMAL, AnalysisManager.ANALYSIS_TYPE_ACTIVE, AnalysisManager.ANALYSIS_TYPE_WAIT}, false, "");
					}
					// Refreshes after each processed row so the views show the new state.
					analManager.refreshLocalXMLViews();
				}
			}
		}
		}
		return null;
	}

}
