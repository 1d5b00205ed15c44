/*
 * Builds a one-page Eclipse wizard that renames a dataset on a FileMaster server and, for a VSAM
 * cluster whose type is not T, optionally its data and index components. The constructor fills a
 * RenameFileVariable from the selected tree item. createControl lays out the name fields, and
 * every edit runs isPageComplete, which checks the names with Validator and sets or clears the
 * page error. doFinish confirms unless a stored preference skips the prompt, runs RunRenameFile
 * under a busy cursor and reads the XML reply. On success it rekeys the shared FMServerTreeModel
 * map, saves the model and selects the renamed item in the directory list view; on failure any
 * output lines go to a new report view.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.runners.RunRenameFile;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;

import java.util.ArrayList;
import java.util.UUID;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Wizard page to Rename dataset and Cluster
 */
public class RenameDatasetWizardPage extends WizardPage implements ModifyListener {

	/**
	 * Help context for the page: createControl sets the non-VSAM ID first and replaces it with the
	 * VSAM ID when it builds the cluster fields.
	 */
	private final String CONTEXT_HELP_ID_NoneVsam = "com.ca.filemaster.help.renameNoneVsamWizard";
	private final String CONTEXT_HELP_ID_Vsam = "com.ca.filemaster.help.renameVsamWizard";
	/**
	 * Holds the new dataset or cluster name; isPageComplete validates it and doFinish sends it to
	 * the runner.
	 */
	private Text DatasetText;
	private TT_TreeItem dataSetName;
	private FileMasterServer server;
	private String datasetName;
	private String oldDatasetName;
	private Composite VsamFileHolderComposite;
	private Group grpUpdateIndexData;
	/**
	 * The constructor replaces this with the selected item's value; its organisation and type
	 * decide whether the component fields are built.
	 */
	FileMasterDataset dataSet = new FileMasterDataset(null);
	private Text datasetDataText;
	private Text datasetIndexText;
	private String datasetData;
	private String datasetIndex;
	private Button sameUpdate;
	/**
	 * Collects validation messages during one isPageComplete call; that method empties it before
	 * every false return, so each call starts from a blank buffer.
	 */
	protected String error = "";
	/**
	 * Singleton whose dlistMap indexes tree items by the hash code of the server UUID string
	 * joined with a dataset name, or with a dataset name plus a member name.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * Parameters handed to RunRenameFile: set partly here and completed in doFinish just before
	 * the runner is built.
	 */
	private RenameFileVariable renameFileVariable = new RenameFileVariable();
	
	/**
	 * Create the wizard.
	 * 
	 * @param datasetName
	 * @param serverName
	 */
	public RenameDatasetWizardPage(TT_TreeItem datasetName, FileMasterServer serverName,
			String datasetCluster, String datasetData, String datasetIndex) {
		super("wizardPage");
		setTitle("Rename " + datasetName);
		setDescription(""); // clear description
		// check for existence of parameters
		if (datasetName != null) {
			this.dataSetName = datasetName;
		}
		// The tree item's value must be a FileMasterDataset, because its organisation and type are
		// read at once below.
		this.dataSet = (FileMasterDataset) datasetName.getValue();
		this.server = serverName;
		this.datasetName = datasetName.getName();
		this.renameFileVariable.setOldDataset(datasetName.getName());
	
		// A VSAM dataset of type T gets blank data and index names and later shows only the
		// cluster field; any other VSAM dataset keeps the component names it was passed.
		if (this.dataSet.getDsOrg().equalsIgnoreCase("VSAM")) {
			if (this.dataSet.getDsType().equalsIgnoreCase("T")) {
				// This is a vsam temporary dataset, so set the clusterData and clusterIndex=""
				this.datasetData = "";
				this.datasetIndex = "";
				this.renameFileVariable.setVsamtypeOfDataset("T");
			} else {
				// set data and index names accordingly
				this.datasetData = datasetData;
				this.datasetIndex = datasetIndex;
				this.renameFileVariable.setVsamtypeOfDataset("N/A");
			}
			this.renameFileVariable.setTypeOfDataset("VSAM");
			this.renameFileVariable.setIndexName(datasetIndex);
			this.renameFileVariable.setDataName(datasetName.getName());
			// Component renaming starts on; createControl later fires the checkbox listener, which
			// sets this flag to match the checkbox.
			this.renameFileVariable.setRenameVameComponents(true);
		} else {
			// Non-VSAM datasets pass their organisation through unchanged and carry N/A as the
			// VSAM type.
			this.renameFileVariable.setTypeOfDataset(this.dataSet.getDsOrg());
			this.renameFileVariable.setVsamtypeOfDataset(("N/A"));
		}
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void createControl(Composite parent) {
		// The container becomes the page control first; it has one column, holding the name row
		// and, for the VSAM case, the checkbox and the component group.
		Composite container = new Composite(parent, SWT.NONE);
		this.setControl(container);
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		container.setLayout(new GridLayout(1, false));

		Composite datasetComposite = new Composite(container, SWT.NONE);
		datasetComposite.setLayout(new GridLayout(2, false));
		datasetComposite.setSize(datasetComposite.computeSize(4, 4));
		datasetComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID_NoneVsam);

		Label datasetLabel = new Label(datasetComposite, SWT.NONE);
		datasetLabel.setText("&New name:");
		this.DatasetText = new Text(datasetComposite, SWT.BORDER);
		TextUtil.setWidth(this.DatasetText, 30);
		// Input is capped at 44 characters and passes through the verifytoUpperCase listener; each
		// change calls modifyText.
		this.DatasetText.setTextLimit(44);
		this.DatasetText.setText(this.dataSetName.getName());
		this.DatasetText.addModifyListener(this);
		this.DatasetText.addVerifyListener(new verifytoUpperCase());
		this.DatasetText.getCursor();
		this.DatasetText.setFocus();
		this.DatasetText.setSelection(30);
		// Shared by all three name fields: entering a field selects its whole text so typing
		// replaces it, and leaving it clears the selection.
		FocusListener focusListener = new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				Text t = (Text) e.widget;
				t.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
				Text t = (Text) e.widget;
				if (t.getSelectionCount() > 0)
					t.clearSelection();
			}
		};
		this.DatasetText.addFocusListener(focusListener);
		oldDatasetName += dataSetName.getName();
		// Only a VSAM dataset whose type is not T gets the checkbox and component fields;
		// otherwise sameUpdate, datasetDataText and datasetIndexText stay null, which
		// isPageComplete guards by testing sameUpdate for null.
		if (this.dataSet.getDsOrg().equalsIgnoreCase("VSAM") && !this.dataSet.getDsType().equalsIgnoreCase("T"))
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID_Vsam);
			datasetLabel.setText("&New cluster:");
			/**
			 * Button to check to accept similar data and index names. Making this
			 * similar.
			 */
			this.VsamFileHolderComposite = new Composite(container, SWT.NONE);
			GridData gd_VsamFileHolderComposite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_VsamFileHolderComposite.heightHint = 20;
			this.VsamFileHolderComposite.setLayoutData(gd_VsamFileHolderComposite);
			this.VsamFileHolderComposite.setSize(this.VsamFileHolderComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			
			this.sameUpdate = new Button(container, SWT.CHECK);
			this.sameUpdate.setText("Same update to data and index");
			this.grpUpdateIndexData = new Group(container, SWT.NONE);
			// The group and both fields start disabled; the selection event fired at the end of
			// this block enables them only when the checkbox is clear.
			this.grpUpdateIndexData.setEnabled(false);
			this.grpUpdateIndexData.setSize(grpUpdateIndexData.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			GridData gd_grpUpdateIndexData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
			gd_grpUpdateIndexData.widthHint = 537;
			this.grpUpdateIndexData.setLayoutData(gd_grpUpdateIndexData);
			this.grpUpdateIndexData.setText("Updated Names");
			this.grpUpdateIndexData.setLayout(new GridLayout(2, false));

			Label datasetDataLabel = new Label(grpUpdateIndexData, SWT.NONE);
			datasetDataLabel.setText("New &data:");
			this.datasetDataText = new Text(grpUpdateIndexData, SWT.BORDER);
			this.datasetDataText.setTextLimit(44);
			TextUtil.setWidth(this.datasetDataText, 30);
			this.datasetDataText.setEnabled(false);
			this.datasetDataText.setText(this.datasetData);
			this.datasetDataText.addModifyListener(this);
			this.datasetDataText.addVerifyListener(new verifytoUpperCase());
			this.datasetDataText.getCursor();
			this.datasetDataText.setFocus();
			this.datasetDataText.setSelection(30);
			this.datasetDataText.addFocusListener(focusListener);

			Label datasetIndexLabel = new Label(grpUpdateIndexData, SWT.NONE);
			datasetIndexLabel.setText("New &index:");
			
			this.datasetIndexText = new Text(grpUpdateIndexData, SWT.BORDER);
			TextUtil.setWidth(this.datasetIndexText, 30);
			this.datasetIndexText.setTextLimit(44);
			this.datasetIndexText.setEnabled(false);
			// The index name may be null; then the index field stays empty.
			if (datasetIndex != null) {
				this.datasetIndexText.setText(this.datasetIndex);
			}
			this.datasetIndexText.addModifyListener(this);
			this.datasetIndexText.addVerifyListener(new verifytoUpperCase());
			this.datasetIndexText.getCursor();
			this.datasetIndexText.setFocus();
			this.datasetIndexText.setSelection(30);
			this.datasetIndexText.addFocusListener(focusListener);
			/**
			 * Checks if the list contains the cluster Name and if not checks the same
			 * update check and sends the render rename data which do not contain the same
			 * data or index reference
			 */
			if (this.datasetData.startsWith(renameFileVariable.getOldDataset())
					|| (this.datasetIndex != null && this.datasetIndex.startsWith(renameFileVariable.getOldDataset()))) {
				// The checkbox starts ticked when the old data name, or a non-null old index name,
				// begins with the old cluster name: cluster A.B with data A.B.DATA ticks it, while
				// data X.DATA with no index leaves it clear.
				sameUpdate.setSelection(true);
			} else
				sameUpdate.setSelection(false);
			sameUpdate.addSelectionListener(new SelectionAdapter() {

				@Override
				/**
				 * Check of the same Update is enabled the IDE sends the Cluster name Or
				 * updated name details.
				 */
				public void widgetSelected(SelectionEvent e) {
					// Ticked locks the component fields and asks the runner to rename the
					// components with the cluster; clear lets the user type the component names,
					// and isPageComplete then validates them.
					if (((Button) e.getSource()).getSelection() == true) {
						grpUpdateIndexData.setEnabled(false);
						datasetDataText.setEnabled(false);
						datasetIndexText.setEnabled(false);
						renameFileVariable.setRenameVameComponents(true);
					} else {
						grpUpdateIndexData.setEnabled(true);
						datasetDataText.setEnabled(true);
						datasetIndexText.setEnabled(true);
						renameFileVariable.setRenameVameComponents(false);
					}
					// Clearing the box adds two fields to the checks, so the page is revalidated
					// straight away.
					setPageComplete(isPageComplete());
				}
			});
			// Fires the listener once, so the enabled states and the rename flag match the
			// checkbox before the page is shown.
			sameUpdate.notifyListeners(SWT.Selection, new Event());
		}

		/**
		 * Rename the default button to OK and resize the shell
		 */
		getShell().getDefaultButton().setText("OK");
		// The shell is resized to fit the content after the VSAM controls may have been added.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}

	/**
	 * Page check to evaluate data
	 */
	@Override
	public boolean isPageComplete() {
		/**
		 * Check for validation of the dataset name
		 */
		String input = DatasetText.getText();
		input=input.trim();
		// Validator.dataset returns a code: 1, 2 and 4 index Validator.errorMsg directly, 3 maps
		// to the wildcard message, and any other code adds nothing. Each message is appended to
		// error; a name holding a wildcard, for instance, gives code 3 and so the wildcard text.
		switch (Validator.dataset(DatasetText.getText(), true)){
		case 1:
		case 2:
		case 4:
						error += Validator.errorMsg[Validator.dataset(DatasetText.getText(), true)] + "\n ";
						break;
		case 3:	
				       error += Validator.errorMsg[Validator.DS_WILDCARD] + "\n";
					break;
		}

		/**
		 * Check for validation of the Index and the Data names.
		 */
	    if (sameUpdate != null && !sameUpdate.getSelection()) {
	    	switch (Validator.dataset(datasetDataText.getText(), true)){
			case 1:
			case 2:
			case 4:
							error += Validator.errorMsg[Validator.dataset(datasetDataText.getText(), true)] + "\n ";
				break;
			case 3:	
				error += Validator.errorMsg[Validator.DS_WILDCARD] + "\n";
				break;
			}
	    	switch (Validator.dataset(datasetIndexText.getText(), true)){
			case 1:
			case 2:
			case 4:
							error += Validator.errorMsg[Validator.dataset(datasetIndexText.getText(), true)] + "\n ";
				break;
			case 3:	
				error += Validator.errorMsg[Validator.DS_WILDCARD] + "\n";
				break;
			}	
		}
		// A message is shown only when it differs, ignoring case, from the one already shown;
		// every path here empties error and returns false, so the page stays incomplete.
		if (error.length() > 0 ) {
			if (getErrorMessage() != null ) {
				if ( !getErrorMessage().equalsIgnoreCase(error)) {
					setErrorMessage(error);
					error = new String();
				}
				else
				{
					error = new String();
					return false; 
				}
			}				
			else 
				setErrorMessage(error);			
			error = new String(); 
			return false;
		} 

		// With no errors, any shown message is cleared and the page counts as complete.
		setErrorMessage(null);
		return true;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Each keystroke in any of the name fields revalidates the whole page.
		setPageComplete(isPageComplete());
	}

	public void widgetSelected(SelectionEvent e) {
		setPageComplete(isPageComplete());
	}

	/**
	 * Main window rename function
	 * 
	 * @return boolean value true or false
	 */
	public boolean doFinish() {
		// The CLOSE_VALUE flag in the instance-scoped com.ca.filemaster preferences skips the
		// confirmation when it is true.
		IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(),
				"com.ca.filemaster");
		String key = "CLOSE_VALUE";
		boolean showDiag = !store.getBoolean(key);

		if (showDiag) {
			String question = String.format("Do you want to rename %s : %s ?",
					datasetName, DatasetText.getText());

			String toggleMessage = "Always rename items without this prompt";
			MessageDialogWithToggle result = MessageDialogWithToggle
					.openYesNoQuestion(null, "Confirm Rename", question,
							toggleMessage, false, store, key);
			int returncode = result.getReturnCode();
			// The toggle state is written back, so ticking it suppresses the prompt on later
			// renames.
			store.setValue(key, result.getToggleState());
			boolean remove = (returncode == IDialogConstants.YES_ID || returncode == IDialogConstants.OK_ID);

			// Answering No returns true without running the rename or touching the model.
			if (!remove) {
				return true;
			}
		}

		String datasetNameLocal = DatasetText.getText().trim().toUpperCase();
		if (datasetNameLocal == "") {
			datasetNameLocal = this.dataSetName.getName();
		}
		/*
		 * Run the runner class RunRenameFile to system command given by user
		 */
		this.renameFileVariable.setNewDataset(DatasetText.getText());
		// For a non-temporary VSAM cluster with the box clear, the typed data and index names
		// replace the defaults set in the constructor.
		if (dataSet.getDsOrg().equalsIgnoreCase("VSAM") && !dataSet.getDsType().equalsIgnoreCase("T"))
				{
			if (!sameUpdate.getSelection()) {
				this.renameFileVariable.setDataName(datasetDataText.getText());
				this.renameFileVariable.setIndexName(datasetIndexText.getText());
			}
		}
		RunRenameFile runner = new RunRenameFile(this.server, this.renameFileVariable);

		// BusyIndicator.showWhile runs the runner synchronously on the UI thread with a busy
		// cursor, so its reply is ready when the call returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		// Read the response for the data
		XMLRequest xml = runner.getXml();

		// Without an XML reply the method returns false and leaves the model unchanged.
		if (xml != null) {
			ArrayList<String> contentAL = new ArrayList<String>();
			Element RenameFileResponse = xml.getRoot();
			String errorMessage = "";
			// The first DSNUtilityResponse element must exist and carry a numeric
			// programReturnCode attribute; otherwise the cast or parseInt throws.
			NodeList programReturnCode = RenameFileResponse.getElementsByTagName("DSNUtilityResponse");
			Element programReturnCodeElement = (Element) programReturnCode.item(0);
			int returnCodeError = Integer.parseInt(programReturnCodeElement.getAttribute("programReturnCode"));
			NodeList nodes = RenameFileResponse.getElementsByTagName("Line");
			// List the error
			NodeList messages = RenameFileResponse.getElementsByTagName("Message");
			// Each pass overwrites errorMessage, so only the text of the last Message element is
			// kept.
			for (int i = 0; i < messages.getLength(); i++) {
				Node msgNode = messages.item(i);
				Element msgElement = (Element) msgNode;
				NodeList msgList = msgElement.getChildNodes();
				Node msgValue = msgList.item(0);
				errorMessage = msgValue.getNodeValue();
			}

			// Collects each Line element's first child value, or an empty string when it has none,
			// for the report view.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element lineElement = (Element) nodes.item(i);
				String line = new String();
				line = getTagValue("Line", lineElement);
				contentAL.add(line);
			}

			// A failure needs both a message and a positive return code. The error dialog then
			// shows the code; if output lines exist they go to a report view and true is returned,
			// otherwise false.
			if (errorMessage.length() > 0 && returnCodeError > 0) {
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCodeError, new Throwable(errorMessage));
				errorMessage = new String();

				if (contentAL.size() > 0) {
					updateReportsView(contentAL.toArray(new String[contentAL.size()]));
					return true;
				}
				return false;
			}

			/**
			 * Update the model with the new dataset name and its members. If VSAM,
			 * update the index and data components too.
			 */

			TT_TreeItem itemFound = model.dlistMap
					.remove(new String(this.server.getUUIDString() + this.datasetName).hashCode());
			// The old cluster's item was removed under the hash of server UUID plus old name and
			// goes back under the new name, with its profile element renamed too: for UUID U, old
			// A.B and new A.C, the key moves from hash("UA.B") to hash("UA.C").
			Element element = itemFound.getElement();
			Element[] memberList = model.getProfiles().getMembers(element);
			itemFound.getAdapter(FileMasterDataset.class).setName(this.renameFileVariable.getNewDataset());
			model.getProfiles().setName(itemFound.getElement(), this.renameFileVariable.getNewDataset());
			model.dlistMap.put(
					new String(this.server.getUUIDString() + this.renameFileVariable.getNewDataset()).hashCode(),
					itemFound);
			// Each member is rekeyed the same way, from UUID plus old name plus member name to
			// UUID plus new name plus member name; member names stay as they are.
			for (Element member : memberList) {
				TT_TreeItem itemMemberFound = model.dlistMap
						.remove(new String(this.server.getUUIDString() + this.datasetName + member.getAttribute("name"))
								.hashCode());
				model.dlistMap.put(new String(this.server.getUUIDString() + this.renameFileVariable.getNewDataset()
						+ member.getAttribute("name")).hashCode(), itemMemberFound);
			}
			if (this.dataSet.getDsOrg().equalsIgnoreCase("VSAM")) 
					{
				// Components are rekeyed only when the map holds the old index or data name. With
				// the box ticked, the new names come from the FMPVSAMDataset that
				// CommonMFCalls.getFQDSN returns for the new cluster; otherwise they come from the
				// trimmed fields.
				if (model.dlistMap.containsKey(new String(this.server.getUUIDString() + this.datasetIndex).hashCode())
						|| model.dlistMap
								.containsKey(new String(this.server.getUUIDString() + this.datasetData).hashCode())) {
					String newVSAMDataName, newVSAMIndexName;
					if (sameUpdate.getSelection()) { // Set all index and data to same name
						FMPVSAMDataset renamedDataSet = (FMPVSAMDataset) CommonMFCalls.getFQDSN(this.renameFileVariable.getNewDataset(), "", this.server,false);
						newVSAMDataName = renamedDataSet.getData();
						newVSAMIndexName = renamedDataSet.getIndex();
					} else {
						newVSAMDataName = datasetDataText.getText().trim();
						newVSAMIndexName = datasetIndexText.getText().trim();
					}
					TT_TreeItem itemFoundIndex = model.dlistMap
							.remove(new String(this.server.getUUIDString() + this.datasetIndex).hashCode());
					TT_TreeItem itemFounddata = model.dlistMap
							.remove(new String(this.server.getUUIDString() + this.datasetData).hashCode());
					
					FileMasterDataset dataSet;
					Element datasetElement;
					// Each component found gets its new name in both its dataset object and its
					// profile element, then goes back under its new key; a component missing from
					// the map is skipped.
					if (itemFoundIndex != null) {
						dataSet = itemFoundIndex.getAdapter(FileMasterDataset.class);
						datasetElement = itemFoundIndex.getElement();
						dataSet.setName(newVSAMIndexName);
						model.getProfiles().setName(datasetElement, newVSAMIndexName);
						model.dlistMap.put(new String(this.server.getUUIDString() + newVSAMIndexName).hashCode(),	itemFoundIndex);
					}
					if (itemFounddata != null) {
						dataSet = itemFounddata.getAdapter(FileMasterDataset.class);
						datasetElement = itemFounddata.getElement();
						dataSet.setName(newVSAMDataName);
						model.getProfiles().setName(datasetElement, newVSAMDataName);
						model.dlistMap.put(new String(this.server.getUUIDString() + newVSAMDataName).hashCode(), itemFounddata);
					}

				}
			}

			/**
			 * Save the model
			 */
			model.save();

			/**
			 * Add updating the window with the focus
			 */
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// The workbench shell is restored and brought forward before the directory list view
			// is shown.
			Shell shell = window.getShell();
			shell.setMinimized(false);
			shell.forceActive();
			shell.forceFocus();
			try {
				IWorkbenchPage page = window.getActivePage();
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
				if (view instanceof DirectoryListView) {
					TreeViewer viewer = ((DirectoryListView) view).getViewer();
					if (viewer != null) {
						// Looks up the renamed item under its new key, refreshes its parent
						// subtree and selects and reveals the item.
						TT_TreeItem selection = model.dlistMap
								.get(new String(this.server.getUUIDString() + this.renameFileVariable.getNewDataset())
										.hashCode());
						TT_TreeItem parent = selection.getParent();
						viewer.refresh(parent, true);
						viewer.setSelection(new StructuredSelection(selection), true);
						view.setFocus();
					}
				}
			} catch (PartInitException e) {

			}
			/**
			 * Save the model again after updating the view.
			 */
			model.save();

			// True reports that the rename ran and the model was updated and saved.
			return true;
		}
		return false;
	}

	/**
	 * @param sTag
	 * @param eElement
	 * @return node list value
	 */
	private static String getTagValue(String sTag, Element eElement) {
		// Returns the node value of the element's first child, usually its text, or an empty
		// string when the element has no children.
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null)
			return nValue.getNodeValue();

		return "";
	}

	/**
	 * @param content
	 */
	public void updateReportsView(String[] content) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		try {
			if (!content.toString().isEmpty()) {
				// Each call opens a separate report view, using a random secondary ID, so earlier
				// reports stay open.
				IViewPart view = page.showView("com.ca.filemaster.views.reportsview", UUID.randomUUID().toString(), IWorkbenchPage.VIEW_ACTIVATE);
				if (view instanceof ReportView) {
					((ReportView) view).updateReportViewer(content);

				}
			}
		} catch (PartInitException e) {
			// If the view cannot be opened, the stack trace is printed and the method returns
			// normally.
			e.printStackTrace();
		}
	}
}
