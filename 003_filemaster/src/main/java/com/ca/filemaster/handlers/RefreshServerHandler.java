/*
 * Refreshes every server in the shared FMServerTreeModel by scheduling a ServerStatusJob for each
 * one. Before its job is scheduled, a server gets its preferences fetched through
 * RunSetConfigureSetting if its name matches the selected item, its PreferenceIsSet attribute is
 * "N" and its status is not "Active". AddServerPage turns that reply into settings written into
 * the model, then the server is marked "Y" and the model is saved. The command is enabled only
 * while the model holds at least one server.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.ConfigureMFsettingVariableList;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.ui.wizards.AddServerPage;
import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * This Class refreshes the status of all servers and, through RunSetConfigureSetting, 
 * loads the preferences of the selected server when they are not set yet.
 * 
 */
public class RefreshServerHandler extends AbstractHandler implements IElementUpdater{
	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * Static, so all handler instances share the same singleton model.
	 */
	private static final FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * In the shown code it serves only to parse the preference reply and write it into the tree
	 * model.
	 */
	private AddServerPage addServerPage = new AddServerPage();
	
	
	
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		window.getWorkbench();
		
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!(selection instanceof IStructuredSelection)) {
			// A selection that is not structured counts as no selection: every server is still
			// refreshed, but none gets its preferences loaded.
			selection = null;
		}
		Object selected = selection == null ? null : ((IStructuredSelection) selection).getFirstElement();
		for (TT_TreeItem item: model.getServers())
		{
			ServerStatusJob job = new ServerStatusJob(item);
			// getParent(TTServer.class) gives the server tree item, whose value is the TTServer
			// used for the model update.
			TT_TreeItem serverItem = item.getParent(TTServer.class);
			TTServer server = (TTServer) serverItem.getValue();
			// The selected item and the server item are matched by name, ignoring case.
			if (selected instanceof TT_TreeItem && ((TT_TreeItem) selected).getName().equalsIgnoreCase(item.getName())) {
				if(serverItem.getElement().getAttribute("PreferenceIsSet").equalsIgnoreCase("N") &&
						!serverItem.getServer().getStatusText().equalsIgnoreCase("Active")){
					ConfigureMFsettingVariableList configureVariableList;
					configureVariableList = new ConfigureMFsettingVariableList();
					configureVariableList.setPreferencescalltype("I");
					RunSetConfigureSetting runner = new RunSetConfigureSetting((FileMasterServer) serverItem.getServer(), configureVariableList);
					// Runs synchronously on the UI thread under a busy cursor, so the reply can be
					// read straight after.
					BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);			
					if(runner.getXml() != null) {
						ConfigureMFsettingVariableList configureMFsettingVariableList = addServerPage.setPreferance(runner);
						addServerPage.updateFMServerTreeModel(server, configureMFsettingVariableList, model);
						// Marks the preferences as set with "Y", so later refreshes skip this
						// request for the server.
						model.updateserver(server.getElement(), server , "Y");
						model.save();
					}
				}
			}
			// Scheduled for every server, and for the selected one only after its preference load
			// has finished.
			job.schedule();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void updateElement(UIElement element, Map parameters) {
		
	}
	
	@Override
	public boolean isEnabled (){
		// The command stays disabled while the model holds no servers.
		if(model.getServers().length > 0){
			return true;
		}
		return false;
	}
}
