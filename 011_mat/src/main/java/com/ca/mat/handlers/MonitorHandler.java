/*
 * Routes monitor profile commands. Define and edit open the monitor definition dialog, and the
 * schedules command lists schedules from the server and then shows the schedules view; these three
 * return before anything else runs. The remaining commands act on each selected profile row, and
 * only when the tree view is the active part. Delete asks for confirmation and then deletes on the
 * server, refreshing when the server replies. Invoke and stop send their request straight away.
 */
package com.ca.mat.handlers;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.dialogs.DefineMonitorDialog;
import com.ca.mat.dialogs.MessageDialogWithCheckbox;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.views.MonitorTreeView;
import com.ca.mat.xml.XMLParserUtil;
import com.ca.testingtools.common.XMLRequest;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class MonitorHandler extends AbstractHandler {
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
		String commandId = event.getCommand().getId();

		// Define, edit and schedules do not depend on the active part, so they run from any view.
		if (commandId.equals("com.ca.mat.commands.monitor.define")) {
			openDefineOrEditMonitorDialog(event, true);
			return null;
		}
		
		if (commandId.equals("com.ca.mat.commands.monitor.edit")) {
			openDefineOrEditMonitorDialog(event, false);
			return null;
		}
		
		
		if (commandId.equals("com.ca.mat.commands.display.schedules")) {
			displaySchedules(event);
			return null;
		} 		
			
		
		if (activePart instanceof MonitorTreeView) {
						

			// handle context menu commands; the display is the part's, since the event's active shell
			// can be a dialog that has closed
			Display display = activePart.getSite().getShell().getDisplay();
			IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
			Iterator<?>			 iter = selection.iterator();

			while(iter.hasNext()) {
				Object obj = iter.next();
				
				if (obj instanceof MonitorProfileRowModel) {
					MonitorProfileRowModel model = (MonitorProfileRowModel)obj;
					
					String profileName=  model.getProfileName();
					// The proxy is fetched for each row, always from the part's display.
					ServerProxy serverProxy = Singletons.getServerProxy(display);

					if (commandId.equals("com.ca.mat.commands.monitor.delete") ) {
						
						// The confirmation dialog opens once for every selected row. Selecting
						// three profiles asks three times, and each answer and check box applies
						// only to its own row.
						MessageDialogWithCheckbox deleteDlg = openDeleteMonitorDialog(event);
						
						int returnCode = deleteDlg.getReturnCode();
						
						// Cancelling the dialog skips only this row's delete.
						if (returnCode == Window.OK) {
							boolean global = true;
							boolean deleteData = deleteDlg.isCheckBoxSelected();
							// The check box decides whether the profile's data sets are deleted as
							// well.
							// Each confirmed delete triggers a separate server refresh, on its reply.
							serverProxy.delete(profileName, global, deleteData, RefreshHandler.refreshOnReply());
						}
						

					}

					if (commandId.equals("com.ca.mat.commands.invoke") ) {
			
						boolean global = true;
						// Invoke and stop ask no question and register no callback, so this
						// handler does not refresh the tree after them.
						serverProxy.invoke(profileName, global);
					

					}

					if (commandId.equals("com.ca.mat.commands.stop") ) {
					
						boolean global = true;
						serverProxy.stop(profileName, global);

					}

				}
			}
		}

        return null;
	}

	
	/**
	 * Sends a global list request for the schedule item type, run as a non-system job.
	 */
	private void displaySchedules(ExecutionEvent event) {
		
		final boolean systemJob = false;
		final int scale = ServerProxy.SCALE_GLOBAL;
		final int type = ServerProxy.ITEM_TYPE_TUNSCHIX;
		
		ServerProxy serverProxy = Singletons.getServerProxy(HandlerUtil.getActiveShell(event).getDisplay());
		
		ServerCallback callback = new ServerCallback() {

			@Override
			public void processReply(XMLRequest reply, MATServer server) {
				
				try {
					
					// The attachment is parsed first. Any parse error is printed and then ignored,
					// so the schedules view still opens after a failed parse.
					XMLParserUtil.parseXMLAttachment(reply, server);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.ca.mat.views.monitorschedulesview", null, 1);
				} catch (PartInitException e) {
					e.printStackTrace();
					
				}

	
				
			}

			@Override
			public void cancel(XMLRequest request, MATServer server) {
			}

			@Override
			public boolean abort(XMLRequest request, MATException xmlError, MATServer server) {
				return false;
			}
			
		};
		serverProxy.list(type, scale, callback, systemJob);
	}
	
	/**
	 * The dialog is returned once open has run, so the caller can read its return code and check
	 * box state.
	 */
	private MessageDialogWithCheckbox openDeleteMonitorDialog(ExecutionEvent event) {
		String dialogTitle = "Delete Monitor Profile";
		String warnMsg = "Are you sure you want to delete this profile?";
		String checkboxMsg = "Delete data sets";
		
		// The shell comes from the active part's site, not from the event's active shell.
		Shell shell = HandlerUtil.getActivePart(event).getSite().getShell();
		MessageDialogWithCheckbox messageDialog = new MessageDialogWithCheckbox(shell, dialogTitle, warnMsg, checkboxMsg);
		messageDialog.create();
		messageDialog.open();		
		return messageDialog;
	}
	
	
	private void openDefineOrEditMonitorDialog(ExecutionEvent event, boolean isDefine) {
		
		Shell  		 	shell = HandlerUtil.getActiveShell(event);
		DefineMonitorDialog	mDialog = null;
		
		
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
		
		// Edit uses only the first selected row, and the cast expects it to be a
		// MonitorProfileRowModel. With an empty selection, edit falls back to a blank define
		// dialog.
		if (!isDefine && !selection.isEmpty()) {
			MonitorProfileRowModel model = (MonitorProfileRowModel)selection.getFirstElement();
			mDialog = new DefineMonitorDialog(shell, model);
		}
		else {
			//define monitor
			mDialog = new DefineMonitorDialog(shell);
		}
		
		mDialog.create();
		mDialog.open();
		
	}
	
	
}
