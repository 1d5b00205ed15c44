/*
 * Reads a selection member from the chosen server and prepares the update step of the selection
 * wizard. When Next is pressed on the "Select Server" page, getNextPage runs RunGetSelectionMem
 * under a busy cursor. It then hands the XML to handleResponse, which fills the description, the
 * layout dataset and member names and the static record list. getNewCondition joins those records
 * into the update page's condition text. The matching member in the shared selection tree model is
 * then rewritten from the response, the selection view is refreshed and the model is saved.
 * Finally the page registered as "Selection Condition Update" is returned.
 */
package com.ca.filemaster.selection.wizards;

import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerWizard;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterSelection;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetSelectionMem;
import com.ca.filemaster.selection.views.SelectionView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 *
 * This page is meant for selection creation/updation wizard.

 */
public class CreateUpdateServerWizardPage extends FMServerWizard {

	/**
	 * Help context attached to this page's parent composite in createControl.
	 */
	protected final String CONTEXT_Update_HELP_ID = "com.ca.filemaster.help.updateselcrit";

	private String selDataSetName;
	private String selMemberName;
	private String layDsname;
	private String LayMem;
	private String discription = "";
	private String returnCode ="";
	/**
	 * Reset to false at the start of every handleResponse call and set to true when the server
	 * reports messages or the broken-pipe error level; while true, getNextPage skips building the
	 * update page.
	 */
	private boolean responseFailed;

	/**
	 * Static, so one list is shared by every instance of this page; handleResponse appends records
	 * to it and getNewCondition empties it after joining them.
	 */
	private static ArrayList<String> contentSelRec = new ArrayList<String>();

	/**
	 * Appended to by getNewCondition, reset by getNextPage before each server read.
	 */
	public String conditions = "";

	private FMSelectionTreeModel fmselModel = FMSelectionTreeModel.getInstance();

	private GenericLayoutBox genericLayout;

	protected CreateUpdateServerWizardPage(String pageName, String datasetName, String memberName) {
		super(pageName, datasetName, memberName);
		selDataSetName= datasetName;
		selMemberName = memberName;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_Update_HELP_ID);
	}

	/*
	 * When NEXT is pressed on this page, the selection member is read from the
	 * server, the update page is created and added to the wizard, and the
	 * member in the selection tree is refreshed with the loaded data.
	 */
	public IWizardPage getNextPage() {
		// The key's stored history is cleared before the current server combo entry is inserted.
		FMHistory.clearList("ServerAddLayoutPage1");
		FMHistory.insertHistory(serverCombo, "ServerAddLayoutPage1");

		// The server is read only when Next is pressed on the server page; on any other current
		// page the method just returns the registered update page.
		if (getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server")) {
			// Layout names and conditions are reset so values from an earlier Next press do not
			// carry into this read.
			layDsname = new String();
			LayMem = new String();
			conditions = "";
			
			TT_TreeItem dsItem  = null;
			TT_TreeItem memItem  = null;
			Element fmselectElement = null;
			TT_TreeItem selection = null;

			// BusyIndicator.showWhile runs the runner on the calling UI thread and returns after
			// it finishes, so getXml can be read right after.
			RunGetSelectionMem runner = new RunGetSelectionMem(server,selDataSetName, selMemberName);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
					.getDisplay(), runner);

			XMLRequest XML = runner.getXml();

			if (XML != null) {
				handleResponse(XML); // fills discription, layout names and contentSelRec

				// responseFailed is set when the response carries messages or errorlevel 32.
				// It stays false on a clean response.
				if(!responseFailed){
					// getNewCondition is called here, so it drains contentSelRec before the tree
					// is rewritten below, and conditions then holds the joined records.
					CreateUpdateSelcritWizardPage page1 = new CreateUpdateSelcritWizardPage("Selection Condition Update",server,datasetName, memberName, discription, layDsname, LayMem,getNewCondition(),false);
					// The page is added only once; if a page with this name already exists, the
					// newly built page1 is dropped and the existing one is returned at the end.
					if (((CreateUpdateSelcritWizard)getWizard()).getPage("Selection Condition Update") == null)
						((CreateUpdateSelcritWizard)getWizard()).addPage(page1);

					// Throwaway objects that carry only a name and serve as lookup keys in the
					// selection model.
					FileMasterDataset fmdataset = new FileMasterDataset(null);
					fmdataset.setName(datasetName);
					FileMasterMember fmmember = new FileMasterMember(null);
					fmmember.setName(memberName);
					
			     //find the member in the selection model
					if ((dsItem = fmselModel.findObject(fmdataset)) != null) {
						for ( int i =0;i<dsItem.getChildren().length;i++){
							// Members are matched by name without regard to case, and the first
							// match wins.
							if(((TT_TreeItem) dsItem.getChildren()[i]).getName().equalsIgnoreCase(memberName)){
								memItem = (TT_TreeItem) dsItem.getChildren()[i];
								break;
							}
						}			
					}
					if (memItem != null) {
						memItem.getElement().setAttribute("description",
								discription);
					int numChildren = memItem.getChildren().length; 
					// The child count is taken once and removal runs from the last index down to
					// 0, so the lower indices still to be visited are not shifted by earlier
					// removals.
					for (int i = numChildren-1; i >=0; i--) {   
						fmselModel.removeItem(((TT_TreeItem) memItem.getChildren()[i]), memItem);
					}
					
					memItem.getElement().setAttribute("layoutDS", layDsname);
					memItem.getElement().setAttribute("layoutMem", LayMem);
					
					// The records were joined with CRLF, so splitting on CRLF restores them; for
					// "A\r\nB\r\n" the result is ["A","B"], because split drops the trailing empty
					// string.
					String[] selCond = conditions.split("\\r\\n"); 
					for (int i = 0 ; i < selCond.length ; i++) {
						// Records that are empty or only whitespace add no selection child.
						if(!selCond[i].trim().isEmpty()){
							FileMasterSelection fmselect = new FileMasterSelection(null);
							fmselect.setName(selCond[i]);
							fmselectElement = fmselModel.addSelection(memItem.getElement(), fmselect.getName());
							fmselModel.insertSelection(memItem, fmselectElement);
						}
					}
										
					// A layout box is opened only when the response named a layout dataset;
					// otherwise layDsname stays at the empty string set above.
					if (layDsname.length() > 0) {
						genericLayout = new GenericLayoutBox(server.getName(), this, layDsname,
								LayMem, "");
					}
					
					//Selection view stuff
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					Shell shell = window.getShell();

					shell.setMinimized(false);
					shell.forceActive();
					shell.forceFocus();
					// display view
					IViewPart view;
					try {
						IWorkbenchPage page=window.getActivePage();
						view = page.showView("com.ca.filemaster.selection.views.selectionview");
				
						if (view instanceof SelectionView) {
							TreeViewer viewer = ((SelectionView) view).getViewer();

							if (viewer != null) {
								// The member's tree item is looked up first, then the expanded
								// state is captured and restored around setInput, because
								// resetting the input collapses the tree.
								selection = fmselModel.findObjectInTree(fmmember, fmselModel.findObject(fmdataset));
								Object[] expandedElements= viewer.getExpandedElements();
								viewer.setInput(fmselModel.getDatasets());
								viewer.refresh(true);
								
								viewer.setExpandedElements(expandedElements);
								viewer.setSelection(new StructuredSelection(selection),true);																
								view = page.showView("com.ca.filemaster.selection.views.selectionview");
								page.activate(view);
								page.bringToTop(view);
							} 
						view.setFocus();
						}
					} catch (PartInitException e) {
					}					
					// Reached even when opening the view throws PartInitException, since the catch
					// is empty; the rewritten model is saved in either case.
					fmselModel.save();
					}
				}
			}

			// With no response there is no next page; when the response failed, the call falls
			// through and returns the update page only if an earlier Next press added one.
			if (XML == null) {
				return null;
			}

		}

		return ((CreateUpdateSelcritWizard)getWizard()).getPage("Selection Condition Update");
	}

	private void handleResponse(XMLRequest xml) {

		if (xml != null) {
			Element element = xml.getRoot();
			responseFailed = false;

			// A broken-pipe error level goes straight to the else branch, where the error dialog
			// is built from the msg and reason attributes with '+' turned into spaces.
			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList desciptionNodeList = element.getElementsByTagName("SelectionMbrHdrInfo");
				NodeList dsLayNodeList = element.getElementsByTagName("DataSetName");
				NodeList memLayNodeList = element.getElementsByTagName("MemberName");
				NodeList nodes = element.getElementsByTagName("FMProcessingParmMbrRecord");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode"); 
				
				String message = "";

				// The text of every Message element is concatenated, the first ReturnCode is shown
				// with it, and the method returns before any member data is read.
				if (messages.getLength() > 0) {
					for (int i = 0; i < messages.getLength(); i++) {
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						message += getTagValue("Message", msgElement);
					}
					
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					returnCode =getTagValue("ReturnCode", rcElement);
					responseFailed = true;
					TT_ErrorDialog.openError(null, "Error", "Return Code: "+returnCode, new Throwable(message));
					return;
				} 
								
				Node discriptionNode = desciptionNodeList.item(0);
				// Taken from the first SelectionMbrHdrInfo element's attribute.
				discription = ((Element) discriptionNode).getAttribute("FMProcessingParmDescription");

				Node dsLayNode = dsLayNodeList.item(0);
				Node memLayNode = memLayNodeList.item(0);

				// The member layout name is read only when a layout dataset element is present.
				if (dsLayNode != null) {
					Element dsLayElement = (Element) dsLayNode;
					layDsname = getTagValue("DataSetName", dsLayElement);

					Element memLayElement = (Element) memLayNode;
					LayMem = getTagValue("MemberName", memLayElement);
				}

				for (int i = 0; i < nodes.getLength(); i++) {
					Element lineElement = (Element) nodes.item(i);
					String line = new String();
					line = getTagValue("FMProcessingParmMbrRecord", lineElement);
					// Each record line is appended to the shared static list in document order.
					contentSelRec.add(line);

				}
			} else {
				responseFailed = true;
				TT_ErrorDialog.openError(null, "Error", "Return Code: "+element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". "
								+ element.getAttribute("reason").replace("+", " ")));
			}
		}
	}

	/**
	 * sTag is not used; the result is the value of the passed element's first child node, or ""
	 * when the element has no children.
	 */
	private String getTagValue(String sTag, Element msgElement) {
		NodeList nlList = msgElement.getChildNodes();
	
		Node nValue = nlList.item(0);
		if (nValue != null) {
			return nValue.getNodeValue();
		}
		return ""; 
	}

	public String getLayDsname() {
		return layDsname;
	}

	public String getLayMem() {
		return LayMem;
	}

	public void setLayMem(String layMem) {
		LayMem = layMem;
	}

	/**
	 * Appends each stored record plus CRLF to conditions, clears the list and returns the
	 * accumulated text; records ["A","B"] with empty conditions give "A\r\nB\r\n". A second call
	 * with no new records adds nothing.
	 */
	public String getNewCondition() {
		for (int i = 0; i < contentSelRec.size(); i++) {
			if (!contentSelRec.isEmpty()) {
				this.conditions += contentSelRec.get(i) + "\r\n";
			}
		}
				
		contentSelRec.clear();
		return conditions;

	}
		
	/**
	 * Returns false while the update page is current and true on any other page.
	 */
	public boolean doFinish() {
		if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Selection Condition Update"))
			return false;
		return true;
	}

}
