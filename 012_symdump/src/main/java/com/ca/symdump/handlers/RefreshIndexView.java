/*
 * Reloads the Index view from the datasets it already holds when the command runs from that view,
 * then tells the user whether there was anything to refresh.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.views.index.IndexView;
import com.ca.testingtools.core.Dataset;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Refreshes the Index view
 *
 */
public class RefreshIndexView extends AbstractHandler {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
   
    @SuppressWarnings("unused")
	public Object execute(ExecutionEvent event) throws ExecutionException {
    	IWorkbenchPart part = HandlerUtil.getActivePart(event);
    	if (part instanceof IndexView)
		{
			// The view's own datasets go straight back into setContent. An empty array still
			// passes through setContent before the empty-view message is shown.
			Dataset datasets[] = ((IndexView)part).getDatasets();
			((IndexView)part).setContent(datasets,false);
			if(datasets.length!=0)
				MessageDialog.openInformation(null, "Complete", "The Index view has been refreshed");
			else
				MessageDialog.openInformation(null, "Empty View", "There are no abends to refresh");
					
		} //if it is the Index View
    	return null;
    }

	

}
