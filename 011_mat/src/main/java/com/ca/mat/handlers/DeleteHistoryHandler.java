/*
 * Deletes history entries selected in the monitor history view on the server and then refreshes
 * server data. It proceeds only when the command id is com.ca.mat.commands.deletehistory and the
 * active part is a MonitorHistoryView. For each MonitorHistoryRowModel in the selection it copies
 * the identifying fields, profile name, dataset name, run number and invocation and start dates
 * and times, and passes them to ServerProxy.deleteHistory. Other selected objects are skipped.
 */
package com.ca.mat.handlers;

import com.ca.mat.MATException;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.testingtools.common.XMLRequest;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteHistoryHandler extends AbstractHandler {
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	@Override
	//The way to could about this is to find out which view calls this command. This will be
	//MonitorHistoryView
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		String action = null;
		
		// The action is derived from the command id; any id other than the delete history command
		// leaves action null and returns at once.
		String commandId = event.getCommand().getId();
		if (commandId.equals("com.ca.mat.commands.deletehistory")){
			action = "deletehistory";
		}
				
		if (action == null) return null;
		if (!(part instanceof MonitorHistoryView)) return null;
		//Get the selection
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		Iterator<?> it = selection.iterator();
		while(it.hasNext()) {
			Object item = it.next();
			if (!(item instanceof MonitorHistoryRowModel)) continue;
			MonitorHistoryRowModel profile = (MonitorHistoryRowModel)item;
			// Profile, dataset, run and both date and time pairs together identify the one history
			// run to delete.
			final String profileName = profile.getProfileName(); 
			final String dsn = profile.getDatasetName();
			final int run = profile.getRun();
			final String invdate = profile.getInvocationDate();
			final String invtime = profile.getInvocationTime();
			final String strdate = profile.getStartDate();
			final String strtime = profile.getStartTime();
			ServerCallback callback = new ServerCallback(){
				public void processReply(XMLRequest reply, MATServer server) {}
				public boolean abort(XMLRequest reply, MATException exception,
						MATServer server) {
					return false;
				}
				@Override
				public void cancel(XMLRequest reply, MATServer server) {
				}
			};

			ServerProxy serverProxy = Singletons.getServerProxy(HandlerUtil.getActiveShell(event).getDisplay());
			serverProxy.deleteHistory(profileName, true, dsn, run, invdate, invtime, strdate, strtime);
			// A refresh is issued after every deleted row, so selecting three rows sends three
			// deletions and three server refreshes.
			RefreshHandler refreshHistory = new RefreshHandler();
			refreshHistory.refreshServers(HandlerUtil.getActiveShell(event).getDisplay());
		}
		return null;
	}

}
