/*
 * Serves two commands on the log view. One opens a detail dialog for each selected log row; the
 * other clears the log after the user confirms. Both act only when the active part is the log
 * view, and both return null.
 */
package com.ca.mat.handlers;

import com.ca.mat.dialogs.MATLogDetailDialog;
import com.ca.mat.rowmodels.LogViewRowModel;
import com.ca.mat.views.LogView;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class LogViewHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);

		if ( activePart instanceof LogView){

			final LogView logView = (LogView)activePart;

			// Each selected LogViewRowModel gets its own detail dialog, opened one after another
			// on the view's shell. Other objects in the selection are ignored.
			if (event.getCommand().getId().equals("com.ca.mat.commands.logdetail")) {
				IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
				Iterator<?> iter = selection.iterator();

				while(iter.hasNext()) 
				{
					Object obj = iter.next();
					if (obj instanceof LogViewRowModel) {
						LogViewRowModel logRow = (LogViewRowModel)obj;
						MATLogDetailDialog.open(logView.getSite().getShell(), logRow);
					}
				}
			}

			// An empty log is not cleared and no question is asked. Answering no to the question
			// leaves the records in place.
			if (event.getCommand().getId().equals("com.ca.mat.commands.clearlog") && logView.hasRecords()) {
				boolean clear = MessageDialog.openQuestion(HandlerUtil.getActiveShell(event), "Clear Error Log" , "Are you sure you want to clear all logged events?");
				if (clear)
					logView.clear();

			}
		}


		return null;
	}

}
