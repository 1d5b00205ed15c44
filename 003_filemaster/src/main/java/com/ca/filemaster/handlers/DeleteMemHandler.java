/*
 * Deletes the members selected in a dataset tree. execute collects the selected members of one
 * dataset, asks for confirmation when the server's preferences require it, and runs a RunGetDelete
 * request under a busy cursor. handleResponse then reads the XML reply, removes the deleted
 * members from the shared FMServerTreeModel and saves it, sends the other report lines to a new
 * report view, and selects an item in the directory list. execute sets the server, dataSet and
 * event fields, and handleResponse reads them, so handleResponse only works after execute has
 * filled them.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetDelete;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeleteMemHandler extends AbstractHandler implements IElementUpdater {

	/**
	 * Set on each execute from the parent of the first selected item, and used by handleResponse
	 * to build tree-model keys.
	 */
	private FileMasterServer server;
	private FileMasterDataset dataSet;

	/**
	 * Shared singleton model whose dlistMap is keyed by the hash code of the server UUID string
	 * plus the dataset name plus the member name.
	 */
	FMServerTreeModel fmModel = FMServerTreeModel.getInstance();
	/**
	 * Kept so that handleResponse can look up the active workbench window after the request has
	 * returned.
	 */
	private ExecutionEvent event;

	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection sel = HandlerUtil.getCurrentSelection(event);
		// Precondition: the command's selection is an IStructuredSelection.
		IStructuredSelection selection = (IStructuredSelection) sel;
		this.event = event;

		if(selection.isEmpty()) {
			return null;
		}
		
		// The server and dataset come from the parent of the first selected item only, so a
		// selection with members of more than one dataset is refused.
		Object object = selection.getFirstElement();
		TT_TreeItem treeItem = (TT_TreeItem)object;
		// The parent of a member item is the dataset item, whose value is the dataset and whose
		// server is the owning server.
		server = (FileMasterServer)treeItem.getParent().getServer();
		dataSet = (FileMasterDataset)treeItem.getParent().getValue();
		// This server preference decides whether a confirmation dialog is shown.
		boolean showDialog = server.getFmpPreferences().getFmDefaultPrefs().isConfirmDeleteMember();

		// Only TT_TreeItem entries with a non-null value are collected, and other selected objects
		// are skipped.
		ArrayList<FileMasterMember> list = new ArrayList<>(selection.size());

		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object item = it.next();

			if (item instanceof TT_TreeItem) {
				// This is an identity comparison, so any item under a different parent tree item
				// cancels the whole delete before any request is sent.
				if (((TT_TreeItem) item).getParent() != treeItem.getParent()) {
					MessageDialog.openError(null, "Delete Member", "Select members of one dataset only.");
					return null;
				}
				FileMasterMember treeItem1 = (FileMasterMember) ((TT_TreeItem) item).getValue();
				if(treeItem1 != null) {
					list.add(treeItem1);
				}
			}
		}
		// Confirm the delete if the preferences ask for it

		if(showDialog) {
			// With confirmation on and no member collected, no request is sent.
			if(list.size() == 0) {				
				return null;
			}else {
				String question = null;
				boolean result;
				if(list.size() > 1) {
					// For example, three selected members give "Do you want to delete these 3
					// items?".
					question = String.format("Do you want to delete these %d items?", selection.size());
					result = MessageDialog.openConfirm(null, "Confirm Delete", question);	
				}else {
					String deleteItem = "member";
					Object target = list.get(0);
					// A single member is named through its toString().
					question = String.format("Do you want to delete %s: %s?", deleteItem, target.toString());
					result = MessageDialog.openConfirm(null, "Confirm Delete", question);
				}

				if(result) {
					// BusyIndicator runs the runner on the current UI thread and returns only
					// after it has finished, so the reply XML is ready on the next line.
					RunGetDelete runner = new RunGetDelete(dataSet, server, list);
					BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
					// A null reply means nothing in the model is changed.
					if(runner.getXml() != null) {
						handleResponse(runner.getXml(), list);	
					}	
				}	
			}
		}else {			
			// This is the same request path as the confirmed case, but without a dialog.
			RunGetDelete runner = new RunGetDelete(dataSet, server, list);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
			if(runner.getXml() != null) {
				handleResponse(runner.getXml(), list);
			}
		}	
		return null;
	}

	/**
	 * This method handles the response for a DeleteMember service call.
	 * The response carries a programReturnCode != 0 if an error occurs or there are errors in this operation. 
	 * 
	 * Deletes a list of members from a dataset(parent)
	 * 
	 * @param xml - the xml from the Delete member service call
	 * @param list - the members that were requested to be deleted
	 */
	private void handleResponse(XMLRequest xml, ArrayList<FileMasterMember> list) {

		// Collects every reply line that does not start with "Failed:", for the report view.
		ArrayList<String> contentAL = new ArrayList<>();
		// Holds the last tree item removed from the model, which later becomes the directory-list
		// selection; it stays null when nothing was removed.
		TT_TreeItem toBeRemoved = null;
		// Counted only on the return-code-0 path, and shown in the success message.
		int successMembers = 0;

		if(xml != null) {
			Element element = xml.getRoot();

			// A BROKEN_PIPE errorlevel skips all parsing and shows an error dialog built from the
			// msg and reason attributes.
			if(!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {

				NodeList memberResponse = element.getElementsByTagName("MemberUtilityResponse");
				// Only the first MemberUtilityResponse element's programReturnCode decides whether
				// all members count as deleted.
				Element memberElement = (Element) memberResponse.item(0);
				String pgmRetCode = memberElement.getAttribute("programReturnCode");
				// Line elements are searched in the whole reply, not only under
				// MemberUtilityResponse.
				NodeList nodes =  element.getElementsByTagName("Line");				

				if(pgmRetCode.equalsIgnoreCase("0")) {
					for (FileMasterMember  value : list) {
						// The key is the hash of UUID + dataset + member; for example UUID "u",
						// dataset "A.B" and member "M1" give ("uA.BM1").hashCode(). The model is
						// saved after each removal.
						toBeRemoved = fmModel.removeItem(fmModel.dlistMap.get(new StringBuilder(String.valueOf(server.getUUIDString())).append(dataSet.getName()).append(value.getName()).toString().hashCode()));
						fmModel.save();
						successMembers++;
					}
				}

				for (int i = 0; i < nodes.getLength(); i++) {					

					Element lineElement = (Element) nodes.item(i);
					String line = new String();
					line = getTagValue("Line", lineElement);

					// A failure line lists member names separated by commas; for example "Failed:
					// M1,M2" becomes "M1,M2" after the prefix is removed and the text trimmed, and
					// is then split into M1 and M2.
					if(line.startsWith("Failed:")) {
						line = line.replace("Failed:", "").trim();
						String[] members = line.split(",");
						for(int k = 0; k < members.length; k++) {
							// Failed members are taken out of the request list, so the loop below
							// removes from the model only the members that were deleted.
							list.remove((FileMasterMember) fmModel.dlistMap.get(new StringBuilder(String.valueOf(server.getUUIDString())).append(dataSet.getName()).append(members[k]).toString().hashCode()).getValue());							
						}
						for (FileMasterMember  value : list) {
							toBeRemoved = fmModel.removeItem(fmModel.dlistMap.get(new StringBuilder(String.valueOf(server.getUUIDString())).append(dataSet.getName()).append(value.getName()).toString().hashCode()));
							fmModel.save();
						}
					}else {
						contentAL.add(line);
					}
				}				
				// An empty array opens no report view.
				updateReportsView(contentAL.toArray(new String[contentAL.size()])); // Send the Array List of lines to the ReportsView

				// Only return code 0 shows the count; other codes rely on the report lines.
				if (pgmRetCode.equals("0")) {
					MessageDialog.openInformation(null, "Delete Member", successMembers + " members were successfully deleted.");
				}
			}
			else{
				// Plus signs in msg and reason are turned into spaces before they are shown.
				TT_ErrorDialog.openError(
						null,
						"Error",
						"Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". " + element.getAttribute("reason").replace("+", " "))
						);
			}			
		}

		try {

			// Runs only when some item was removed from the model; the directory list is then
			// shown, refreshed and given that item as its selection.
			if(toBeRemoved != null) {

				IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
				IWorkbenchPage page = window.getActivePage();
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
				if(view instanceof DirectoryListView) {
					TreeViewer viewer = ((DirectoryListView) view).getViewer();
					if (viewer != null)
						viewer.refresh(true);

					viewer.setSelection(new StructuredSelection(toBeRemoved),true);
					view.setFocus();

				}
			}

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (PartInitException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Shows the given lines in a new report view. 
	 * 
	 * @param content : lines of text
	 */
	public void updateReportsView(String[] content) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IViewPart view;

		try {

			if (content.length > 0) {
				// A random secondary id makes showView open a new report view instance each time
				// instead of reusing an open one.
				view = page.showView("com.ca.filemaster.views.reportsview", UUID.randomUUID().toString(), IWorkbenchPage.VIEW_ACTIVATE);
				
				if(view instanceof ReportView) {
					((ReportView) view).updateReportViewer(content);
				}
			}

		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of eElement's first child node, which for a Line element is its text, or
	 * an empty string when the element has no children.
	 */
	private static String getTagValue(String sTag, Element eElement){
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);

		if (nValue != null) {
			return nValue.getNodeValue();
		} else {
			return "";
		}
	}

	/**
	 * Empty updater, so no menu or toolbar element is changed.
	 */
	@SuppressWarnings("rawtypes") @Override
	public void updateElement(UIElement element, Map parameters) {
	}
}
