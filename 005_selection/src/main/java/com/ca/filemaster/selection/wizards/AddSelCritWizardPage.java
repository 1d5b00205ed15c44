package com.ca.filemaster.selection.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterSelection;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericAddPage;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetSelectionMem;
import com.ca.filemaster.selection.views.SelectionView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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

/**
 * This class is the page specific to the "Select Criteria." It extends 
 * GenericAddPage and implements ModifyListener and ICheckStateListener.
 * It shows the member names of a chosen data set
 */
public class AddSelCritWizardPage 
	extends GenericAddPage
	implements
		ModifyListener,
		ICheckStateListener
{
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.addSelCritMemPage";
	public FMSelectionTreeModel fmselectionModel = FMSelectionTreeModel.getInstance();
	private String initDSName;
	private String memberName;
	private FileMasterDataset FmLayoutDataset = new FileMasterDataset(null);
	private FileMasterMember FmLayoutMember = new FileMasterMember(null);
	private String layoutDS = "";
	private String layoutMem = "";
	/**
	 * This list is static and shared by every page, and process clears it on each call, so an
	 * array returned earlier is a separate copy that stays unchanged.
	 */
	private static ArrayList<FileMasterSelection> contentSelRec = new ArrayList<FileMasterSelection>();
	
	/**
	 * Constructor
	 * 
	 * @param pageName
	 * @param server
	 * @param dataSet
	 */
	public AddSelCritWizardPage(String pageName, FileMasterServer server,
			String dataSet, String memberName, boolean isDirectoryListCaller) {
		super(pageName, server, dataSet, memberName, isDirectoryListCaller);
		initDSName = dataSet;
		this.memberName = memberName;
		setTitle("Add Selection Criteria");
	}

	/* (non-Javadoc)
	 * @see com.ca.filemaster.common.GenericAddPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The history keys used here must match the keys doFinish writes to, or the saved entries
		// will not appear in the boxes.
		FMHistory.intializeComboBoxes(dataSetCombo, "DatasetListAddSelection");
		FMHistory.intializeComboBoxes(memberNameCombo, "MemberListAddSelection");
		// default the server
		if (serverNameCombo.getItemCount() > 0) {
			boolean lastServerExists = false;
			String lastServerUsed = FMHistory
					.getServer("ServerAddSelcritWizardPage");
			// The last server used is matched against the combo items without regard to case; if
			// none matches, the first entry is taken.
			for (int count = 0; count < serverNameCombo.getItemCount(); count++) {
				if (serverNameCombo.getItem(count).toString()
						.equalsIgnoreCase(lastServerUsed)) {
					lastServerExists = true;
					serverNameCombo.setText(serverNameCombo.getItem(count)
							.toString()); // Use the last server used
					break;

				}
			}
			if (!lastServerExists) { // If the last server used is not in the

				// list then use the first one
				serverNameCombo.setText(serverNameCombo.getItem(0));
			}
			// This runs only when the combo has at least one entry, so with no servers defined the
			// page keeps the server given to the constructor.
			changeServer();
		}
		dataSetCombo.setText(initDSName);
		checkboxTableViewer.addCheckStateListener(this);

	}

	/**
	 * This method changes the server to the server in the dialog. This is done
	 * in case there is a cancel and the model is not changed back to the
	 * default.
	 */
	private void changeServer() {
		String TestServer = "";
		// The match against the model's servers ignores case, and the first match wins; if nothing
		// matches, the current server is left as it is.
		for (int servers = 0; servers < fmstModel.getServers().length; servers++) {
			TestServer = fmstModel.getServers()[servers].getText();
			if (TestServer.equalsIgnoreCase(serverNameCombo.getText())) // Turns
																		// out
																		// the
																		// selected
																		// server
																		// is
																		// already
																		// in
																		// the
																		// Servers
																		// tree
			{
				server = fmstModel.getServers()[servers]
						.getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e) {
		newServer = serverNameCombo.getText().trim();
		pendingMessage = true;
		changeServer();
		setPageComplete(canFinish());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
	 */
	public void checkStateChanged(CheckStateChangedEvent event) {
		// The second check makes the label "Select All" whenever nothing is checked, and "Clear
		// Selections" as soon as one or more items are checked.
		if (checkboxTableViewer.getCheckedElements().length >= 1)
			selectAllClearButton.setText("&Clear Selections");
		else
			selectAllClearButton.setText("Select &All");
		if (checkboxTableViewer.getCheckedElements().length == 0)
			selectAllClearButton.setText("Select &All");
		setPageComplete(canFinish());
	}

	/**
	 * This method calls the get XML for selection members on a selected member
	 * 
	 * @return the XML from the selection members
	 */
	private XMLRequest getSelectionMem() {
		RunGetSelectionMem runner = new RunGetSelectionMem(
				server,
				dataSetCombo.getText().trim(),
				memberName);
		// Blocks the active window's display until the runner has finished, so the XML can be read
		// right after this call.
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		return runner.getXml();
	}
	/**
	 * This method calls the get XML for selection members on a selected member
	 * 
	 * @return the selection records of the member, or null on error
	 */
	public Object[] process(String selectParm) {

		XMLRequest xml = null;
		memberName = selectParm;
		// Clearing here means each call returns only the records for the member it was asked
		// about.
		contentSelRec.clear(); // Empties the array list before each use
		xml = getSelectionMem();
		
		if (xml != null) {
			Element element = xml.getRoot();
			// An error level of "32" is handled as a server failure: the message and reason
			// attributes are shown with '+' turned back into spaces.
			if (!(element.getAttribute("errorlevel")).equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
					NodeList nodes = element.getElementsByTagName("FMProcessingParmMbrRecord");
					NodeList nodeDatasetLay = element.getElementsByTagName("DataSetName");
					NodeList nodeMemberLay = element.getElementsByTagName("MemberName");
					NodeList messages = element.getElementsByTagName("Message");
					NodeList retCode = element.getElementsByTagName("ReturnCode");
					String message = "";

					// The layout data set and member names are kept in fields, and
					// AddMemberToSelView later writes them onto the member element.
					if (nodeDatasetLay.getLength() > 0) {
						Element DSLayElement = (Element) nodeDatasetLay.item(0);
						layoutDS = getTagValue("DataSetName", DSLayElement);
						Element MemLayElement = (Element) nodeMemberLay.item(0);
						layoutMem = getTagValue("MemberName", MemLayElement);
					}
					// Any Message element counts as a failure even if records are present; all the
					// messages are joined into one, and only the first ReturnCode is shown.
					if (messages.getLength() > 0) {
						for (int i = 0; i < messages.getLength(); i++) {
							Node msgNode = messages.item(i);
							Element msgElement = (Element) msgNode;
							message += getTagValue("Message", msgElement);
						}
						Node rcNode = retCode.item(0);
						Element rcElement = (Element) rcNode;
						String returnCode = getTagValue("ReturnCode", rcElement);
						TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode,
								new Throwable(message));
						return null;
					}

					for (int i = 0; i < nodes.getLength(); i++) {
						Element selectionElement = (Element) nodes.item(i);
						String line = new String();
						line = getTagValue("FMProcessingParmMbrRecord", selectionElement);
						FileMasterSelection selection = new FileMasterSelection(null);
						// Records with empty text produce a null line and are left out.
						if (line != null) {
							selection.setName(line);
							contentSelRec.add(selection);
						}
					}

					return contentSelRec.toArray(new Object[contentSelRec.size()]);
			}	else
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+"," ")
								+ ". "	+ element.getAttribute("reason").replace("+"," ")));
		}

		return null;
	}

	/**
	 * Get tag value
	 * 
	 * @param sTag
	 * @param msgElement
	 * @return
	 */
	private String getTagValue(String sTag, Element msgElement) {
		// Only the first child node's value is returned, so text split across several nodes would
		// be cut short.
		NodeList nlList = msgElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null) {
			return nValue.getNodeValue();
		} else
			return null;
	}

	/**
	 * This method does the finish functionality 
	 * 
	 * @return returnval false if could not be finished
	 */
	public boolean nextOrFinish() {
		error = "";
		boolean returnVal = false;
		returnVal = super.isPageComplete(); // Validating data set name
		if (dataSetCombo != null && memberSelectBtn != null) {
			// The member button is enabled only when validation returns 0, the case this page
			// treats as a partitioned data set.
			switch (Validator.dataset(dataSetCombo.getText(), true)) {
				case 0:
					memberSelectBtn.setEnabled(true); // i.e it's a PDS
					break;
				default:
					memberSelectBtn.setEnabled(false); // else disable it until a valid PDS
					break;
			}
		}

		if (returnVal)
			returnVal = ValidateMember();

		if (dataSetCombo != null && memberNameCombo != null
				&& checkboxTableViewer != null) {
			dataSetName = dataSetCombo.getText().trim();
			// Surrounding quotes are removed only when validation passed; the code assumes a
			// closing quote as well, so "\"A.B\"" becomes "A.B".
			if (returnVal && dataSetName.startsWith("\"")) // Removing the double
				// quotes
				dataSetName = dataSetName.substring(1,
						dataSetName.length() - 1);
			if (this.getName().equalsIgnoreCase("Add Selection")) {
				if (checkboxTableViewer.getCheckedElements().length != 0) {
					for (int count = 0; count < checkboxTableViewer
							.getCheckedElements().length; count++) {
						memberName = ((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[count]).getName();
						FileMasterDataset fmdataset = new FileMasterDataset(
								null);
						fmdataset.setName(dataSetName);
						fmdataset.setDsOrg("PDS");
						TT_TreeItem dsItem = null;
						if ((dsItem = fmselectionModel.findObject(fmdataset)) != null) {
							FileMasterMember fmmember = new FileMasterMember(
									dsItem);
							fmmember.setName(memberName);
						}
					}
				} else {
					memberName = memberNameCombo.getText().trim();
					FileMasterDataset fmdataset = new FileMasterDataset(
							null);
					fmdataset.setName(dataSetName);
					fmdataset.setDsOrg("PDS");
					TT_TreeItem dsItem = null;
					if ((dsItem = fmselectionModel.findObject(fmdataset)) != null) {
						FileMasterMember fmmember = new FileMasterMember(
								dsItem);
						fmmember.setName(memberName);
					}
				}

			}
		}
		return returnVal;
	}

	/**
	 * Adding Member to Selection View
	 * 
	 * @param dsItem
	 * @param fmmember
	 * @param count
	 * @param checkedLayouts
	 * @param checkedLayoutMembers
	 */
	private void AddMemberToSelView(TT_TreeItem dsItem,
			FileMasterMember fmmember, int count, Object[] checkedLayouts,
			Object[] checkedLayoutMembers) {
		Element memElement = fmselectionModel.addMember(dsItem.getElement(),
				fmmember.getName(), fmmember.getType(),
				fmmember.getCLDescription(),layoutDS,layoutMem);
		TT_TreeItem memItem = fmselectionModel.insertMember(dsItem, memElement);
		// Getting all the layouts to display them under selected member
		checkedLayouts = process(((FileMasterMember) checkedLayoutMembers[count]).getName());
		memItem.getElement().setAttribute("layoutDS", layoutDS);
		memItem.getElement().setAttribute("layoutMem", layoutMem);
			FileMasterSelection fmSelect = null;
			Element fmSelectElement = null;
		if (checkedLayouts != null) {
			for (int countLay = 0; countLay < checkedLayouts.length; countLay++) {

				if (checkedLayouts[countLay] instanceof FileMasterSelection) {
					fmSelect = new FileMasterSelection(null);
					fmSelect.setName(((FileMasterSelection) checkedLayouts[countLay])
							.getName());
					fmSelectElement = fmselectionModel.addSelection(
							memElement, fmSelect.getName());
					fmselectionModel.insertSelection(memItem, fmSelectElement);
				}
			}
		} else
			fmselectionModel.removeItem(fmmember);

	}
	
	/**
	 * This method is called when the Finish is pressed.
	 * 
	 * @return success if the operation was done succesfully, else false
	 */
	public boolean doFinish() {
		// save history

		FMHistory.clearList("ServerAddSelcritWizardPage");
		FMHistory.insertHistory(serverNameCombo,
				"ServerAddSelcritWizardPage");
		FMHistory.insertHistory(dataSetCombo,
				"DatasetListAddSelection");
		FMHistory.insertHistory(
				memberNameCombo,
				"MemberListAddSelection");
		changeServer();
		Object[] checkedMembersViewer = checkboxTableViewer
				.getCheckedElements();
		Object[] checkedLayouts = null;
		boolean isDuplicatedMember = false;
		boolean yesToAll = false;
		boolean noToAll = false;
		boolean singelYes = false;
		String question = "Do you want to replace ";
		
		FileMasterDataset fmdataset = new FileMasterDataset(null);
		fmdataset.setName(dataSetName);
		FmLayoutDataset.setName(layoutDS);
		FmLayoutMember.setName(layoutMem);
		TT_TreeItem dsItem = null;
		// The data set node is created only when the model does not already have one by this name,
		// so repeated finishes add to the same node.
		if ((dsItem = fmselectionModel.findObject(fmdataset)) == null) {
			Element dsElement = fmselectionModel.addDataset(null, fmdataset);
			dsItem = fmselectionModel.insertDataset(dsElement);
		}
		FileMasterMember fmmember = new FileMasterMember(
				null);
		if (checkedMembersViewer.length == 0) {
			fmmember.setName(memberNameCombo.getText().trim());
			fmmember.setType("Selection");
			// Look up the typed member on the server
			checkedMembersViewer = new Object[1];
			checkedMembersViewer[0] = new FileMasterMember(null);
			// With nothing checked, the typed member is looked up on the server instead, and it
			// must have type "S" to be accepted.
			checkedMembersViewer[0] = CommonMFCalls.getFQMEM(dataSetName, memberNameCombo.getText(),
					server, "L");
			// The lookup reports its result in a shared static return code, which has to be read
			// right after this call.
			if (!CommonMFCalls.RETURN_CODE.equals("0"))
				return false; // if it returns a non-zero or non-success code

			if (!((FileMasterMember) checkedMembersViewer[0]).getType().equalsIgnoreCase("S")) {
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + "4", new Throwable("The specified member is not a valid selection member."));
				return false;
			}
		}
		// Add each checked member to the data set
		for (int count = 0; count < checkedMembersViewer.length; count++) {
			// One FileMasterMember is reused for every entry, so after the loop it holds the last
			// member, and the selection below is based on that one.
			if (checkedMembersViewer[count] instanceof FileMasterMember) {
				fmmember.setName(((FileMasterMember) checkedMembersViewer[count])
								.getName());
				fmmember.setType("Selection");
				fmmember.setCLDescription(((FileMasterMember) checkedMembersViewer[count]).getCLDescription());
				if (fmselectionModel.findObjectInTree(fmmember, dsItem) != null)
					isDuplicatedMember = true; // Duplicated member. Needs replacement option
				if (isDuplicatedMember) {
					if (!yesToAll && !noToAll) {
						MessageDialog dialog = new MessageDialog(getContainer().getShell(), "Replace Members", null, question + fmmember.getName() + " ?",
										MessageDialog.QUESTION, new String[] {
										IDialogConstants.NO_LABEL,
										IDialogConstants.NO_TO_ALL_LABEL,
										IDialogConstants.YES_LABEL,
										IDialogConstants.YES_TO_ALL_LABEL },
										0);//0 index

						dialog.open();
						// Return codes are the button indexes: No, No to All, Yes, Yes to All
						if (dialog.getReturnCode() != MessageDialog.OK) {
							if (dialog.getReturnCode() == MessageDialog.CANCEL) {
								noToAll = true;
								yesToAll = false;
							} else if (dialog.getReturnCode() == 2) {
								fmselectionModel.removeItem(fmmember); //Works for both reps. in LM and Selection views
								AddMemberToSelView(dsItem, fmmember, count,
										checkedLayouts, checkedMembersViewer);
							} else if (dialog.getReturnCode() == 3) {
								fmselectionModel.removeItem(fmmember);//Works for both reps. in LM and Selection views
								AddMemberToSelView(dsItem, fmmember, count,
										checkedLayouts, checkedMembersViewer);
								yesToAll = true;
							}
						}
					}
					// Yes to All is only set after this member has already been added in the
					// dialog branch, so this block adds it once more. singelYes is never set to
					// true.
					if (yesToAll || singelYes) {
						fmselectionModel.removeItem(fmmember); //Works for both reps. in LM and Selection views
						AddMemberToSelView(dsItem, fmmember, count,
								checkedLayouts, checkedMembersViewer);
						singelYes = false;
					}
					isDuplicatedMember = false;
				} else if (!isDuplicatedMember) {
					AddMemberToSelView(dsItem, fmmember, count, checkedLayouts,
							checkedMembersViewer);
				}
			}
		}
		
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		//If shell is does not come to front this will do the trick
		Shell shell = window.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		//If eclipse view is maximized this will access that view
		//and open the view in foreground
		try {
			IWorkbenchPage page = window.getActivePage();
			IViewPart view = page
					.showView("com.ca.filemaster.selection.views.selectionview");
			if (view instanceof SelectionView) {
				TreeViewer viewer = ((SelectionView) view).getViewer();
				if (viewer != null) {
					TT_TreeItem selection = fmselectionModel
							.findObjectInTree(
									fmmember, fmselectionModel
											.findObject(fmdataset));
					// The expanded state is captured before the input is reset and applied again
					// afterwards, because setInput would otherwise collapse the tree.
					Object[] expandedElements = viewer
							.getExpandedElements();
					viewer.setInput(fmselectionModel.getDatasets());
					viewer.refresh(true);
					viewer.setExpandedElements(expandedElements);
					if (selection != null)
						viewer.setSelection(
								new StructuredSelection(selection), true); 

					view = page
							.showView("com.ca.filemaster.selection.views.selectionview");
					page.activate(view);
					page.bringToTop(view);
				}
				view.setFocus();
			}
		} catch (PartInitException e) {

		}
		// The model is saved even when the view could not be opened, since the PartInitException
		// is swallowed.
		fmselectionModel.save();
		return true;
	}
}
