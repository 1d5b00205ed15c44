/*
 * Shows the properties of the tree item selected in the active view. A dataset is refreshed from a
 * server through CommonMFCalls.getFQDSN, and its new attributes are written back into the tree
 * model that owns the item: directory list, selection or layout. A member is shown as it is, and
 * any other item clears the Properties view. When a dataset item has no server, a PropertiesServer
 * wizard runs and its choice is read back through the static serverProperties field; if it returns
 * no server and was not cancelled, the first server whose status is "Active" is used.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.properties.PropertiesServer;
import com.ca.filemaster.views.properties.PropertiesView;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.w3c.dom.Element;

/*
 * This Class shows the properties of the selected dataset, refreshing its attributes 
 * from the server and updating the tree model of the active view.
 * 
 */


public class PropertiesHandler extends AbstractHandler implements  IElementUpdater{
	static final String cacopyright = "Copyright © 2016 Example Corp";
	private FileMasterDataset dataSet;
	private FileMasterServer server;
	/**
	 * Singleton models shared with the views; all three are saved after a successful dataset
	 * refresh.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FMSelectionTreeModel selectionModel = FMSelectionTreeModel.getInstance();
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();
	/**
	 * Wizard outcome. It starts as CANCEL and changes only when the server wizard is opened, so
	 * its value carries over into later calls on this handler.
	 */
	private int result = Window.CANCEL;
	/**
	 * Static hand-off slot that setServerProperties writes and execute reads after the wizard
	 * returns OK.
	 */
	public static FileMasterServer serverProperties;
	/**
	 * Tells which model owns the selected item; reset at the start of execute and again after a
	 * refresh.
	 */
	private boolean selectionView = false;
	private boolean layoutView = false;
	private boolean oldDatasetTypeIsChange = false;
	/**
	 * Dataset organization before the refresh, which FileTypeIsChanged compares with the refreshed
	 * one.
	 */
	private String oldDatasetType;
	
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		Shell shell = window.getShell();
		// Restores and focuses the workbench shell before any dialog opens.
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();

		if (!(selection instanceof IStructuredSelection)) {
			return null;
		}

		IStructuredSelection sSelection = (IStructuredSelection) selection;

		// For an empty selection getFirstElement is null, and the command ends.
		Object obj = (TT_TreeItem) sSelection.getFirstElement();
		TT_TreeItem item = (TT_TreeItem) obj;
		if (item == null) {
			return null;
		}

		IWorkbenchPage page = window.getActivePage();
		// Looked up before branching, but refreshed only on the directory-list path.
		DirectoryListView directoryListView = (DirectoryListView)page.findView("com.ca.filemaster.views.directorylist");

		selectionView = false;
		layoutView = false;
		// Directory List View is active
		if (model.isActiveView(page, page.findView("com.ca.filemaster.views.directorylist"))) 
		{	  
		}else if (selectionView = model.isActiveView(page, page.findView("com.ca.filemaster.selection.views.selectionview"))) 
		{		
			// Selection View is active
		}else if (layoutView = true) {
			// Otherwise the Layout View is used
		}
		// Ensure Properties View is visible 
		try {
			IViewPart view = page.showView("com.ca.filemaster.views.propertiesview");
			view.setFocus();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		if (item.getValue() instanceof FileMasterDataset) {
			dataSet = (FileMasterDataset) item.getValue();
			oldDatasetType = dataSet.getDsOrg(); 
			server = (FileMasterServer) item.getServer();
			
			// A dataset item with no server attached makes the user choose one.
			if (server == null) {
				PropertiesServer wizard = new PropertiesServer("Properties", dataSet.getName());
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
				dialog.create();
				result = dialog.open();

				if (result == Window.OK) {
					server = getServerProperties();
				} else {
					server = null;
				}

				// Reached when the wizard did not return CANCEL but gave no server; the status
				// text must equal "Active" exactly.
				if (server == null && result != Window.CANCEL) {
					// Fall back to the first active server.
					for (int count = 0; count < model.getServers().length; count++) {
						if (model.getServers()[count].getServer().getStatusText().equals("Active")) {
							server = (FileMasterServer) model.getServers()[count].getServer();
							break;
						}
					}
				}

			}
			// A cancel ends the command quietly, while any other path without a server shows an
			// error.
			if (server == null && result == Window.CANCEL) {
				return null;
			} else if(server == null){				
				MessageDialog.openError(null, "Server Error", "No active server was found. Please define one.");
				return null;
			}
			if (server.getStatusText().equals("Unknown host")) {
				MessageDialog.openError(null, "Server Error", "The server "+ server.getName() + " is unknown.");
				return null;
			}
			if (server.getStatusText().equals("Connection refused")) {
				MessageDialog.openError(null, "Server Error", "The server "+ server.getName() + " is not active.");
				return null;
			}
			// The dataset object is replaced by the one getFQDSN returns, and the static
			// CommonMFCalls.MESSAGE is then read, where an empty string means success.
			dataSet = CommonMFCalls.getFQDSN(dataSet.getName(), "", server);
			String xmlMessage = CommonMFCalls.MESSAGE;

			if (xmlMessage.length() == 0) {
				// Get Attributes for selected Dataset to show source server dataset.
				Element datasetElement = null;
				TT_TreeItem datasetItem= null;
				if(selectionView) // Selection View 
				{
					datasetElement = item.getElement();
					datasetItem = item;
					selectionModel.updateAttributeS(datasetElement, dataSet);
					selectionModel.updateModel(datasetItem, datasetElement);
					
				}else if (layoutView) // Layout view
				{
					datasetElement = item.getElement();
					datasetItem = item;
					layoutModel.updateAttributeS(datasetElement, dataSet);
					layoutModel.updateModel(datasetItem, datasetElement);
					
				}else 	// DirectoryListView
				{
					// A PDS that became VSAM or sequential was removed by FileTypeIsChanged and is
					// added again as a new element under the server item. Otherwise the existing
					// dataset item, keyed by the hash of the server UUID plus the dataset name, is
					// updated in place.
					oldDatasetTypeIsChange = FileTypeIsChanged(dataSet,oldDatasetType);
					if(oldDatasetTypeIsChange){
						Element dsElement = model.addDataset(server.getElement(), dataSet);
						// Server items are keyed by the hash of the UUID string alone.
						TT_TreeItem serverItem = model.dlistMap.get(server.getUUIDString().hashCode());
						model.insertDataset(serverItem, dsElement);
					}else{
						TT_TreeItem serverItem = model.dlistMap.get(server.getUUIDString().hashCode());
						datasetItem = model.dlistMap.get(new StringBuilder(String.valueOf(server.getUUIDString())).append(dataSet.getName()).toString().hashCode());
						datasetElement = datasetItem.getElement();					
						model.updateAttributeS(datasetElement, dataSet);
						model.updateModel(serverItem, datasetElement);
					}
					directoryListView.getViewer().refresh();
				}
				// All three models are saved, whichever one changed.
				model.save();
				selectionModel.save();
				layoutModel.save();
				selectionView = false;
				layoutView = false;
				// Show the refreshed dataset in the properties tree.
				PropertiesView.propertiesTreeViewer.setInput(dataSet);
			}else {
				// Clear the properties view if data could not be retrieved from server.
				PropertiesView.propertiesTreeViewer.setInput(null);
			}
		}else if (item.getValue() instanceof FileMasterMember) {
			// Members are shown from the tree without contacting the server.
			PropertiesView.propertiesTreeViewer.setInput(item.getValue());
		}else {
			PropertiesView.propertiesTreeViewer.setInput(null);
		}
		return null;
	}
	
	/**
	 * Checks whether a PDS has become a VSAM or sequential dataset; if so, removes the old dataset from the tree.
	 * @param dataSet the dataset with the current attributes
	 * @param oldDatasetType the dataset organization before the refresh
	 * @return true if the dataset type changed
	 */
	private boolean FileTypeIsChanged(FileMasterDataset dataSet,String oldDatasetType){
		// The check ignores case: old "pds" with new "VSAM" gives true, old "PDS" with new "PDS"
		// gives false, and any old type other than PDS never counts as changed.
		if(oldDatasetType.equalsIgnoreCase("PDS") && 
				(dataSet.getDsOrg().equalsIgnoreCase("VSAM") || dataSet.getDsOrg().equalsIgnoreCase("Sequential"))){
			// The key uses the server field, so execute must set it before this call.
			model.removeItem(model.dlistMap.get(new StringBuilder(String.valueOf(server.getUUIDString())).append(dataSet.getName()).toString().hashCode()));
			return true;
		}
		return false;
	}
	

	@SuppressWarnings("rawtypes")
	@Override
	public void updateElement(UIElement element, Map parameters) {}

	public static FileMasterServer getServerProperties() {
		return serverProperties;
	}

	public static void setServerProperties(FileMasterServer serverProperties) {
		PropertiesHandler.serverProperties = serverProperties;
	}
}
