/*
 * Handles the refresh command for the PROTSYM view by handing the view its own current datasets
 * back through setContent, then telling the user whether there was anything to refresh.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.protsym.views.list.ProtsymView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * refresh everything in the Protsym view
 */
public class RefreshProtsymView extends AbstractHandler
{
	static String cacopyright="Copyright (c) 2016 CA";
	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// Run from any other active part, the command returns without refreshing or showing a
		// message.
		if (!(part instanceof ProtsymView)) return null;

		Dataset[] datasets = ((ProtsymView) part).getDatasets();
		((ProtsymView) part).setContent(datasets, false);
		// An empty dataset array still goes through setContent; only the message differs.
		if (datasets.length != 0) 
			MessageDialog.openInformation(null, "Complete", "The Protsym view has been refreshed");
		else
			MessageDialog.openInformation(null, "Empty View", "There are no programs to refresh");
		
		return null;
	}
}
