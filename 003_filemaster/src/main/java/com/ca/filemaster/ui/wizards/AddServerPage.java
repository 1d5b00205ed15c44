/*
 * Lets the user create a server entry or edit an existing one through three text fields (name,
 * host, port), and validates the fields on every edit. The server to edit must be set with
 * SetServer before createControl runs, because createControl fills the fields from that server and
 * the newserver flag. On finish, performUpdate either adds the entry to the FMServerTreeModel
 * instance or rewrites the existing server. When the server reports active, it fetches settings
 * with RunSetConfigureSetting and parses the XML reply in setPreferance. When editing,
 * updateFMServerTreeModel then copies those settings into the model. Finally the invoking view is
 * shown, its tree is refreshed and the server is selected.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.ConfigureMFsettingVariableList;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDigit;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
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

public class AddServerPage extends WizardPage implements ModifyListener, SelectionListener {

	static final String cacopyright = "Copyright \u00a9 2011 CA";

	final static private String sourceClass = AddServerPage.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	// dialog fields & the selection result
	private Text name;
	private Text host;
	private Text port;

	// the existing server, if editing
	private TTServer server = null;

	/**
	 * Instance returned by getInstance; every add, lookup, update and save in this page goes
	 * through it, and duplicate names are checked against it.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	// true if creating a new server, false if editing one
	private boolean newserver = true;
	// true if a text box has changed
	private boolean changed = false;

	/**
	 * View id passed to showView after an update; only a DirectoryListView result gets its tree
	 * refreshed and the server selected, any other view is just shown.
	 */
	private String invokerId = "com.ca.filemaster.views.directorylist"; // the directory list view
	/**
	 * Help ids are chosen in createControl by newserver, one for the create page and one for the
	 * edit page.
	 */
	private final String NEW_CONTEXT_HELP_ID = "com.ca.filemaster.help.serverWizardPageNew"; //$NON-NLS-1$
	private final String OLD_CONTEXT_HELP_ID = "com.ca.filemaster.help.serverWizardPageOld"; //$NON-NLS-1$
	/**
     * return code from server operations
     */
    public String returnCode = ""; //$NON-NLS-1$

	//
	// An in-place editor for server edit page.
	//
	public AddServerPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setDescription("Specify Server Details");
	}

	public AddServerPage() {
		// Fixed page name with no title, image or description; a caller using this constructor
		// must set those itself if needed.
		super("dummy");
	}
	
	//
	// user wants to edit this existing server
	//
	public void SetServer(TTServer server) {
		this.server = server;
		// A null server puts the page in create mode with empty fields; any other value puts it in
		// edit mode, and createControl prefills from that server.
		newserver = (server == null);
	}

	//
	// which view is invoking this, shown again when done
	//
	public void SetInvokingViewId(String viewId) {
		invokerId = viewId;
	}
 
	@Override
	public void createControl(Composite parent) {
		// For a new server, the starting port comes from this configuration-scope store under the
		// key DEFAULT_SERVER_PORT.
		ScopedPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "com.ca.testingtools");
		Composite top = new Composite (parent, SWT.NONE);
	    top.setLayout (new GridLayout (1, false));
	    
	    // A two-column grid puts each label beside its text field.
	    Composite two_col = new Composite (top, SWT.NONE);
	    two_col.setLayout (new GridLayout (2, false));
	    
		Label label = new Label (two_col, SWT.NONE);
		label.setText("&Name:");
		GridData data = new GridData ();
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);
		name = new Text (two_col, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		name.setLayoutData(data);

		label = new Label (two_col, SWT.NONE);
		label.setText("&Host:");
		data = new GridData ();
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);
		host = new Text (two_col, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		host.setLayoutData(data);

		label = new Label (two_col, SWT.NONE);
		label.setText("&Port:");
		data = new GridData ();
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(data);
		port = new Text (two_col, SWT.BORDER);
		// Five characters hold any port up to 65535; the limit alone still allows 99999, which
		// isPageComplete rejects.
		port.setTextLimit(5);
		port.setToolTipText(String.format("Port must be number not greater than %d", 0xFFFF));
		data = new GridData(GridData.FILL_HORIZONTAL);
		{
			// Measures one digit with a temporary GC so the field is exactly five digits wide; the
			// GC holds a native resource, so it is disposed in finally even if measuring fails.
			GC gc = new GC (port);
			try {
				Point extent = gc.textExtent("0");
				data.widthHint = 5 * extent.x;
			} finally {
				gc.dispose ();
			}
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		port.addVerifyListener(new verifyDigit(false));
		port.setLayoutData(data);
		// Selecting the whole port on focus lets typing replace the old value instead of appending
		// to it.
		port.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				port.setSelection(0, port.getText().length());
			}
			public void focusLost(FocusEvent e) {
			}
			});

		if (newserver) {
			name.setText("");
			host.setText("");
			port.setText(store.getString("DEFAULT_SERVER_PORT")); //$NON-NLS-1$
		} else {
			name.setText(server.getName());
			host.setText(server.getHostname());
			port.setText((Integer.toString(server.getPort())));
		}

		// Listeners are added only after the initial setText calls, so prefilling does not set
		// changed; isPageComplete then reports incomplete until the user edits a field.
		name.addModifyListener(this);
		port.addModifyListener(this);
		host.addModifyListener(this);

		TextUtil.setWidth(name, 30);
		TextUtil.setWidth(host, 20);
		// TODO: fix context help on this component
		if (newserver)
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(parent, NEW_CONTEXT_HELP_ID);
		else
			PlatformUI
					.getWorkbench()
					.getHelpSystem()
					.setHelp(parent, OLD_CONTEXT_HELP_ID);

	    // Relies on the page already sitting in a dialog shell with a default button; it relabels
	    // that button, then shrinks or grows the shell to the page's preferred size.
	    this.getShell().getDefaultButton().setText("OK");
		setControl(top);
		Point size = this.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		this.getShell().setSize(size);
	}
	/**
	 * signals this page has been modified
	 *
	 */
	public void modifyText(ModifyEvent event) {
		// Marks the page dirty and makes the container query isPageComplete again, which returns
		// this flag once all fields pass validation.
		changed = true;
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Returns false only when no server object exists after a create attempt; otherwise it raises
	 * the workbench window, shows and updates the invoking view, saves the model and returns true.
	 */
	public boolean performUpdate() {
		if (newserver) {
			// Name and host are trimmed, the port is parsed, and addServer builds the server
			// element with a null argument and flag Y; insertServer then wraps that element as a
			// tree item.
			try {
				Element serverElement = model
						.addServer(name.getText().trim(), host.getText()
								.trim(), Integer.valueOf(port.getText())
								.intValue(), null, "Y");
				TT_TreeItem result = model.insertServer(serverElement);
				// A null item leaves server null in create mode; the status call below then
				// throws, the generic handler logs it, and the null check after this branch
				// returns false.
				if (result != null)
					server = (TTServer) result.getValue();
				// Settings are fetched only for an active server. The runner runs on the UI thread
				// under a busy cursor, and setPreferance is called only for its side effects: it
				// shows a Message dialog and stores ReturnCode. Unlike the edit path, the parsed
				// list is not copied into the model.
				if (server.getStatusText().equalsIgnoreCase("active")) {
					ConfigureMFsettingVariableList configureVariableList = new ConfigureMFsettingVariableList();
					configureVariableList.setPreferencescalltype("I");
					// Updating MFsettingVariableList,
					// if it is not setup already.
					RunSetConfigureSetting runner = new RunSetConfigureSetting(
							(FileMasterServer) server, configureVariableList);
					BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
					setPreferance(runner); // to get the messages
				} else {
					// An inactive new server is updated with flag N.
					model.updateserver(serverElement, server, "N");
				}
			} catch (NumberFormatException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			} catch (Exception e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}
		} else {
			// Must run before the setters below, since it compares the server's current host and
			// port with the field values, and they no longer differ once copied in.
			cancelOldSessionIfneeded(server);
			// The tree item is looked up before renaming, and it is stored in dlistMap under the
			// hash of the server's UUID string.
			TT_TreeItem selection = model.findObject(server);
			server.setName(name.getText().trim());
			server.setPort(Integer.valueOf(port.getText()).intValue());
			server.setHostname(host.getText().trim());

			model.dlistMap.put(server.getUUIDString().hashCode(), selection);
			// Todo:Configure Preferences only when required
			if (server.getStatusText().equalsIgnoreCase("active")
					&& selection.getElement().getAttribute("PreferenceIsSet")
							.equalsIgnoreCase("N")) {
				ConfigureMFsettingVariableList configureVariableList = new ConfigureMFsettingVariableList();

				// Updating MFsettingVariableList, if it is not setup already.
				configureVariableList.setPreferencescalltype("I");
				RunSetConfigureSetting runner = new RunSetConfigureSetting(
						(FileMasterServer) server, configureVariableList);
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
				// A null reply skips the copy, so the element keeps its N flag and is not saved
				// here.
				if (runner.getXml() != null) {
					// Setting each MFsettingVariableList object with all data
					ConfigureMFsettingVariableList configurePreferviewVariableList = setPreferance(runner);
					// Copying each of uservalue to modeltree
					updateFMServerTreeModel(server,
							configurePreferviewVariableList, model);
					// After the settings are copied, the element is marked Y and the model saved,
					// so the next edit of this server skips the fetch.
					model.updateserver(server.getElement(), server, "Y");// Save again
					model.save();
				}
			} else {
				// Do not change when it is already set
				if (!selection.getElement().getAttribute("PreferenceIsSet")
						.equalsIgnoreCase("Y")) {
					model.updateserver(selection.getElement(), server, "N");
				}
			}

		}
		if(null == server) return false;
		// bring in to view and raise up and set focus to make it easy to see
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
		// Restores and focuses the workbench shell so the updated tree is visible after the dialog
		// closes.
		Shell shell = window.getShell(); 	// show it up! 
		shell.setMinimized(false); 
		shell.forceActive(); 
		shell.forceFocus(); 

		try {
			IWorkbenchPage page = window.getActivePage();
			// showView opens or activates the view by id; a PartInitException is ignored, so the
			// model is still saved below.
			IViewPart view = page.showView(invokerId);
			if (view instanceof DirectoryListView) {
				TreeViewer viewer = ((DirectoryListView) view).getViewer();
				if (null != viewer) {
					// A new server needs the full server list as fresh input so its node appears;
					// an edited one only needs its labels refreshed.
					if (newserver) {
						viewer.setInput(model.getServers());
					} else {
						viewer.refresh(true);
					}
					// update the variable to the selected server
					TT_TreeItem selectionserver = model.findObject(server);
					// structured selection so that we can get the
					// item for the tree node
					viewer.setSelection(new StructuredSelection(selectionserver), true);
				}
			}
		} catch (PartInitException e) {
		}
		
		// Saves even when the view could not be shown or was not a directory list.
		model.save();
		return true;
	}

	// cancel the old session if host or port has changed
	private void cancelOldSessionIfneeded(TTServer currentServer) {
		// Host is compared case-insensitively after trimming. Example: changing port 21 to 2121
		// cancels the session, while changing HostA to hosta on the same port does not.
		if ((currentServer.getPort() != Integer.valueOf(port.getText())
				.intValue() || !currentServer.getHostname().equalsIgnoreCase(
				host.getText().trim()))) {
			FileMasterSession.cancelOneSession((FileMasterServer) currentServer);
		}
	}

	public boolean isNewserver() {
		return newserver;
	}

	public void setNewserver(boolean newserver) {
		this.newserver = newserver;
	}
	@Override
	public boolean isPageComplete() {
		/*
		 * If name field and host is null, don't let user click the next button
		 */
		TTServer existingServer = null;
		// Checks run in order and the first failure sets the page error message; empty name, host
		// or port are reported before the number checks.
		String connection = name.getText().trim();
		if (connection.length() == 0) {
			setErrorMessage("Missing Name");
			return false;
		}
		if (host.getText().trim().length() == 0) {
			setErrorMessage("Missing Host");
			return false;
		}
		String portStr = port.getText().trim();
		if (portStr.length() == 0) {
			setErrorMessage("Missing Port");
			return false;
		}
		try {
			// This local port shadows the field. Range is 0 to 65535, so 70000, which fits the
			// five-character limit, is rejected here.
			int port = Integer.valueOf(portStr);
			if (port < 0 || port > 0xFFFF) {
				setErrorMessage(String.format("Port must be number not greater than %d", 0xFFFF));
				return false;
			}
		} catch (NumberFormatException e) {
			setErrorMessage("Port entry must be a number");
			return false;
		}

		// A name is a duplicate when an exact, case-sensitive match exists and either a server is
		// being created or the match is a different object from the edited one. Example: editing
		// server A and keeping the name A finds the same object and passes.
		existingServer = model.getServer(connection);
		// Check if we already have that
		if ((existingServer != null)
				&& (newserver || (existingServer != server))
				&& (existingServer.getName().compareTo(connection) == 0)) {
			setErrorMessage("Duplicate Server Name");
			return false;
		}
		// Clears any earlier message; a valid but untouched page still returns false through
		// changed.
		setErrorMessage(null);
		return changed;
	}
	public void widgetSelected(SelectionEvent e) {
		// Same effect as modifyText: marks the page dirty and asks the container to recheck.
		changed = true;
		getWizard().getContainer().updateButtons();
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	/**
	 * Builds a fresh list from the runner's reply, reading each section only from its first
	 * matching element. Absent sections leave their setters uncalled, and a null reply returns the
	 * list untouched. It also shows the first Message and stores ReturnCode in returnCode.
	 */
	public ConfigureMFsettingVariableList setPreferance(RunSetConfigureSetting runner) {
		XMLRequest xml = runner.getXml();
		ConfigureMFsettingVariableList configureVariableList = new ConfigureMFsettingVariableList();
		if (xml != null) {
			Element e = xml.getRoot();
			// The call type is copied from the response element's attribute; a missing element or
			// attribute is only logged, and the full XML is dumped when the element is missing.
			NodeList SetPreferences = e.getElementsByTagName("SetPreferencesResponse");
			Element preferenceElement = (Element) SetPreferences.item(0);
			if (preferenceElement != null) {
				if (preferenceElement.hasAttribute("setpreferencescalltype")) {
					configureVariableList.setPreferencescalltype(preferenceElement.getAttribute("setpreferencescalltype"));
				}
				else
					log.log(Level.WARNING, "prerenceElement has no attribute " + "setpreferencescalltype"); //$NON-NLS-1$
			}
			else {
				log.log(Level.WARNING, "preferenceElement is null"); //$NON-NLS-1$
				log.log(Level.WARNING, xml.toString()); // dump content
				
			}
			// Delete confirmations are true only for Y in any case; any other value, or a missing
			// attribute that reads as empty, gives false.
			NodeList DefaultOptionsData = e.getElementsByTagName("DefaultOptionsData"); //$NON-NLS-1$
			if (DefaultOptionsData.getLength() > 0) {
				String confirmDataSetDeletes = ((Element) DefaultOptionsData.item(0)).getAttribute("confirmDataSetDeletes");
				if (confirmDataSetDeletes.equalsIgnoreCase("Y"))
					configureVariableList.setDeleteDataset(true);
				else
					configureVariableList.setDeleteDataset(false);
				
				String confirmMemberDeletes = ((Element) DefaultOptionsData.item(0)).getAttribute("confirmMemberDeletes");
				if (confirmMemberDeletes.equalsIgnoreCase("Y"))
					configureVariableList.setDeleteMember(true);
				else
					configureVariableList.setDeleteMember(false);
				
				// maxSize is copied only when non-empty, so an empty attribute leaves the size
				// unset.
				if (((Element) DefaultOptionsData.item(0)).getAttribute("maxSize") != null 
					&& !(((Element) DefaultOptionsData.item(0)).getAttribute("maxSize").isEmpty()))
				{
					configureVariableList.setSizeCylinders(((Element) DefaultOptionsData.item(0)).getAttribute("maxSize"));
				}
				// Exactly four job lines are stored; missing attributes become empty strings, and
				// updateFMServerTreeModel later joins all four.
				String[] jobCard = new String[4];
				jobCard[0] = ((Element) DefaultOptionsData.item(0)).getAttribute("JobInformationLine1");
				jobCard[1] = ((Element) DefaultOptionsData.item(0)).getAttribute("JobInformationLine2");
				jobCard[2] = ((Element) DefaultOptionsData.item(0)).getAttribute("JobInformationLine3");
				jobCard[3] = ((Element) DefaultOptionsData.item(0)).getAttribute("JobInformationLine4");
				
				configureVariableList.setJobCard(jobCard);
				
				
			}
			if (DefaultOptionsData.getLength() > 0 && ((Element) DefaultOptionsData.item(0)).getElementsByTagName("DASDUnitName").getLength() > 0) {
				Element DASDUnitName = (Element) (((Element) DefaultOptionsData.item(0)).getElementsByTagName("DASDUnitName")).item(0);
				configureVariableList.setWorkSpaceallocationvalue(CommonMFCalls.getTagValue("DASDUnitName", DASDUnitName));
				configureVariableList.setWorkSpaceallocationName("DASDUnitName");
				
			}									
			// Runs after the DASD block, so when both tags exist, the SMS value and name overwrite
			// DASD's.
			if (DefaultOptionsData.getLength() > 0 && ((Element) DefaultOptionsData.item(0)).getElementsByTagName("SMSStorageClass").getLength() > 0) {
				Element SMSStorageClass = (Element) (((Element) DefaultOptionsData.item(0)).getElementsByTagName("SMSStorageClass")).item(0);
				configureVariableList.setWorkSpaceallocationvalue(CommonMFCalls.getTagValue("SMSStorageClass", SMSStorageClass));
				configureVariableList.setWorkSpaceallocationName("SMSStorageClass");
				
			}
								
			NodeList PrintOptionsData = e.getElementsByTagName("PrintOptionsData"); //$NON-NLS-1$
			if (PrintOptionsData.getLength() > 0) {
				
				configureVariableList.setSysoutClass(((Element) PrintOptionsData.item(0)).getAttribute("SysoutClass"));
				configureVariableList.setNumberOfCopies(((Element) PrintOptionsData.item(0)).getAttribute("NumberOfCopies"));
				
			}
			
			// Only the first destination kind found is used, in the order PrintDest, PrintJESNode,
			// SYSOUTWriterName, PrintDSN. Its number, 1 to 4, drives the switch in
			// updateFMServerTreeModel.
			if (PrintOptionsData.getLength() == 0) {
				// no print options in the response
			}
			else if (((Element) PrintOptionsData.item(0)).getElementsByTagName("PrintDest").getLength() > 0) {

				Element PrintDest= (Element) (((Element) PrintOptionsData.item(0)).getElementsByTagName("PrintDest")).item(0);
				configureVariableList.setPrintDestination1(CommonMFCalls.getTagValue("PrintDest",PrintDest));
				configureVariableList.setPrintDesSelection(1);
				
			}
			else if (((Element) PrintOptionsData.item(0)).getElementsByTagName("PrintJESNode").getLength() > 0){

				Element PrintJESNode=(Element) (((Element) PrintOptionsData.item(0)).getElementsByTagName("PrintJESNode")).item(0);
				configureVariableList.setPrintDestination1(PrintJESNode.getAttribute("JESNode"));
				configureVariableList.setPrintDestination2(PrintJESNode.getAttribute("JESUserid"));
				configureVariableList.setPrintDesSelection(2);
			}
			else if (((Element) PrintOptionsData.item(0)).getElementsByTagName("SYSOUTWriterName").getLength() > 0){
				
				Element SYSOUTWriterName=(Element) (((Element) PrintOptionsData.item(0)).getElementsByTagName("SYSOUTWriterName")).item(0);
				configureVariableList.setPrintDestination1(CommonMFCalls.getTagValue("SYSOUTWriterName",SYSOUTWriterName));
				configureVariableList.setPrintDesSelection(3);
			}
			else if (((Element) PrintOptionsData.item(0)).getElementsByTagName("PrintDSN").getLength() > 0){
				
				Element PrintDSN = (Element) (((Element) PrintOptionsData.item(0)).getElementsByTagName("PrintDSN")).item(0);
				configureVariableList.setPrintDestination1(PrintDSN.getAttribute("dsname"));
				configureVariableList.setPrintDestination2(PrintDSN.getAttribute("member"));
				configureVariableList.setDisPosition(PrintDSN.getAttribute("disp"));
				configureVariableList.setPrintDesSelection(4);
			}
							
			NodeList ParmFilesData = e.getElementsByTagName("ParmFilesData"); 
			if (ParmFilesData.getLength() > 0) {
				configureVariableList.setDsnList(((Element) ParmFilesData.item(0)).getAttribute("DSNListsDSN"));
				configureVariableList.setSelCriteriaField(((Element) ParmFilesData.item(0)).getAttribute("SelectionCriteriaDSN"));
				configureVariableList.setReformatControl(((Element) ParmFilesData.item(0)).getAttribute("ReformatControlDSN"));
				configureVariableList.setCusRecordLayout(((Element) ParmFilesData.item(0)).getAttribute("CustomRecordLayoutsDSN"));
				
			}		
			
			// Empty allocations become 0, and a secondary of N also becomes 0, so
			// updateFMServerTreeModel can parseInt both; for example, an empty primary with a
			// secondary of N gives 0 and 0.
			NodeList ChangeLogData = e.getElementsByTagName("ChangeLogData"); 
			if(ChangeLogData.getLength()>0)
			{
				configureVariableList.setNewDSN(((Element) ChangeLogData.item(0)).getAttribute("ChangeLogDSNPattern"));
				if(((Element) ChangeLogData.item(0)).getAttribute("ChangeLogSpacePrim").isEmpty())
					configureVariableList.setPrimaryAllocation("0");
				else
					configureVariableList.setPrimaryAllocation(((Element) ChangeLogData.item(0)).getAttribute("ChangeLogSpacePrim")); 
				
				if(((Element) ChangeLogData.item(0)).getAttribute("ChangeLogSpaceSec").isEmpty() || ((Element) ChangeLogData.item(0)).getAttribute("ChangeLogSpaceSec").equalsIgnoreCase("N"))
					configureVariableList.setSecondaryAllocation("0");
				else
					configureVariableList.setSecondaryAllocation(((Element) ChangeLogData.item(0)).getAttribute("ChangeLogSpaceSec"));
				
				if(((Element) ChangeLogData.item(0)).getAttribute("ChangeLogForce").equalsIgnoreCase("Y"))
					configureVariableList.setChangeLogForce(true);
				else
					configureVariableList.setChangeLogForce(false);
			}
			
			// When both ChangeLogVolser and ChangeLogUnit are present, the unit block runs second
			// and its value and name win.
			if((Element) ChangeLogData.item(0) != null && ((Element) ChangeLogData.item(0)).getElementsByTagName("ChangeLogVolser").getLength() > 0)
			{
				Element changeLogVolSer = (Element) (((Element) ChangeLogData.item(0)).getElementsByTagName("ChangeLogVolser")).item(0);
				configureVariableList.setStorageValue(CommonMFCalls.getTagValue("ChangeLogVolser", changeLogVolSer));
				configureVariableList.setStorageName("ChangeLogVolser");
			}
			
			if((Element) ChangeLogData.item(0) != null && ((Element) ChangeLogData.item(0)).getElementsByTagName("ChangeLogUnit").getLength() > 0)
			{
				Element changeLogUnit = (Element) (((Element) ChangeLogData.item(0)).getElementsByTagName("ChangeLogUnit")).item(0);
				configureVariableList.setStorageValue(CommonMFCalls.getTagValue("ChangeLogUnit", changeLogUnit));
				configureVariableList.setStorageName("ChangeLogUnit");
			}
			
			// Only the first Message is shown, in a modal dialog with no parent shell, which
			// blocks until the user dismisses it.
			NodeList messages = e.getElementsByTagName("Message");
			if(messages.getLength() > 0)
			{
				MessageDialog.openInformation(null, "Information", CommonMFCalls.getTagValue("Message", (Element)messages.item(0)));
			}
			// getElementsByTagName returns an empty list when no ReturnCode exists, so item(0) is
			// null and returnCode keeps its previous value.
			NodeList retCode = e.getElementsByTagName("ReturnCode");
			if (null != retCode) {
				Node rcNode = retCode.item(0);
				if (null != rcNode) {
					Element rcElement = (Element) rcNode;
					returnCode = CommonMFCalls.getTagValue("ReturnCode", rcElement);
				}
			}
		}
		return configureVariableList;
	}
	
	/**
	 * Turns the parsed list into the flat argument list of updatePrefs, then pushes the returned
	 * element into the server's prefs, writes the job card and saves. It is called only from the
	 * edit path, after setPreferance has got a non-null reply.
	 */
	public void updateFMServerTreeModel(TTServer server,ConfigureMFsettingVariableList configureMFsettingVariableList ,FMServerTreeModel model)
	{
		String  DASD_UNIT="";
		String SMS_Storage="";
		boolean UseDasdUnit=false;
		// Any allocation name other than DASDUnitName, including SMSStorageClass, is treated as
		// SMS storage, and its value goes to SMS_Storage.
		if(configureMFsettingVariableList.getWorkSpaceallocationName().equalsIgnoreCase("DASDUnitName")){
			UseDasdUnit=true;
			DASD_UNIT=configureMFsettingVariableList.getWorkSpaceallocationvalue();
		}
		else
		{
			UseDasdUnit=false;
			SMS_Storage=configureMFsettingVariableList.getWorkSpaceallocationvalue();
		}
		boolean UseVolSer=false;
		String Volume_Serial="";
		String Generic_Unit="";
		// A null storage name leaves both volume serial and unit empty, with UseVolSer false.
		if(configureMFsettingVariableList.getStorageName() != null)
		{
			if(configureMFsettingVariableList.getStorageName().equalsIgnoreCase("ChangeLogVolser"))
			{
				Volume_Serial = configureMFsettingVariableList.getStorageValue();
				UseVolSer = true;
			}else{
				UseVolSer = false;
				Generic_Unit = configureMFsettingVariableList.getStorageValue();
			}
		}
		
		boolean btnSetPrintDestination=false;
		String PrintDSN="";
		String PrintMember="";
		String DestPrinter="";
		String ExtJESNode="";
		String UserJESNode="";
		String SysoutWriter="";
		String dataSetDisposition="";
		String newAllocationType="";
		
		// Selection 0, which means no destination was parsed, leaves every destination string
		// empty and the flag false.
		if(configureMFsettingVariableList.getPrintDesSelection()>0)
		{
		switch (configureMFsettingVariableList.getPrintDesSelection())
		{
			case 1:
				DestPrinter=configureMFsettingVariableList.getPrintDestination1();
				    btnSetPrintDestination=true;
			        break;
			    
			case 2:
				ExtJESNode=configureMFsettingVariableList.getPrintDestination1();
				UserJESNode=configureMFsettingVariableList.getPrintDestination2();
									btnSetPrintDestination=true;
									break;
			case 3:
				SysoutWriter=configureMFsettingVariableList.getPrintDestination1();
				btnSetPrintDestination=true;
				break;
			case 4:
				PrintDSN=configureMFsettingVariableList.getPrintDestination1();
				PrintMember=configureMFsettingVariableList.getPrintDestination2();
				dataSetDisposition=configureMFsettingVariableList.getDisPosition();
				btnSetPrintDestination=true;
					break;
			default:   
				break;
		}
		}
		// Allocations are parsed with parseInt, relying on setPreferance to have turned empty
		// values into 0; an empty copy count becomes 0, and newAllocationType is always passed
		// empty.
		Element serverElement = model.updatePrefs(server.getElement(),
				configureMFsettingVariableList.isDeleteDataset(),
				configureMFsettingVariableList.isDeleteMember(), UseDasdUnit, DASD_UNIT, SMS_Storage, configureMFsettingVariableList.getSizeCylinders(),
				configureMFsettingVariableList.getDsnList(), configureMFsettingVariableList.getSelCriteriaField(), configureMFsettingVariableList.getReformatControl(),
				configureMFsettingVariableList.getCusRecordLayout(), configureMFsettingVariableList.getNewDSN(),UseVolSer,Volume_Serial,Generic_Unit,
				Integer.parseInt(configureMFsettingVariableList.getPrimaryAllocation()), Integer.parseInt(configureMFsettingVariableList.getSecondaryAllocation()),
				configureMFsettingVariableList.isChangeLogForce(),PrintDSN,PrintMember,DestPrinter,ExtJESNode,UserJESNode,SysoutWriter,(configureMFsettingVariableList.getNumberOfCopies().isEmpty())?0:Integer.parseInt(configureMFsettingVariableList.getNumberOfCopies()),
				configureMFsettingVariableList.getSysoutClass(),btnSetPrintDestination,configureMFsettingVariableList.getPrintDesSelection(),dataSetDisposition,newAllocationType);
		model.updateModelPrefs(serverElement,(FileMasterServer) server);
		String jobcard="";
		// Job lines are joined with the line delimiter of the Text widgets that show and split
		// them again, giving one after each of the four lines, empty ones included.
		for (int i=0;i<configureMFsettingVariableList.getJobCard().length;i++)
		{
			jobcard=jobcard+configureMFsettingVariableList.getJobCard()[i]+Text.DELIMITER;
		}
		// The job card is stored against the element that updatePrefs returned, then the whole
		// model is saved.
		model.updateJCLPrefs(serverElement, jobcard);
		model.save();
		
	}
	
}
