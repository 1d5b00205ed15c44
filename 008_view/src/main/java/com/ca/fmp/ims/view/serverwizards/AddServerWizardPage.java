/*
 * Wizard page that collects a server's name, host and port, checks them, and on finish either adds
 * a new server to the shared FMServerTreeModel or edits an existing one in place. SetServer must
 * be called before createControl, because whether the server is null decides both the initial
 * field contents and which branch performUpdate takes. Each edit sets the changed flag and asks
 * the container to re-check isPageComplete, which allows finishing only when all fields are valid
 * and something changed. After a successful add or edit, performUpdate brings the workbench window
 * forward, refreshes the database list view, selects the server there and saves the model.
 */
package com.ca.fmp.ims.view.serverwizards;

import com.ca.fmp.ims.common.FMServerTreeModel;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.ManagePrefsRequest;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.ManagePrefsResponseType;
import com.ca.fmp.ims.model.generated.ManagePrefsType;
import com.ca.fmp.ims.model.generated.PrefsActionType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.databaselist.DatabaseListView;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDigit;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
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

/**
 * The wizard page to create and update servers.
 *
 */
public class AddServerWizardPage extends WizardPage implements ModifyListener, SelectionListener {

    final static String cacopyright = "Copyright " + '\u00a9' + " 2016 Example Corp";

    Logger log = Logger.getLogger(getClass().getName());

    private Text name;

    private Text host;

    private Text port;

    /**
     * Server being edited; null while creating, until performUpdate stores the newly inserted
     * server here.
     */
    private FileMasterServer server=null;

    private FMServerTreeModel model = FMServerTreeModel.getInstance();

    /**
     * True for a new server; SetServer derives it from the server, and setNewserver can override
     * it.
     */
    private boolean newserver = true;
    
    /**
     * Set by any field edit; isPageComplete returns it, so an untouched page cannot be finished
     * even when its fields are valid.
     */
    private boolean changed = false;

    private final String NEW_CONTEXT_HELP_ID = "com.ca.fmp.ims.help.serverWizardPageNew";

    private final String OLD_CONTEXT_HELP_ID = "com.ca.fmp.ims.help.serverWizardPageOld";


    public AddServerWizardPage(String pageName, String title, ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
        setDescription("Specify Server Details");
    }

    public AddServerWizardPage() {
        super("");
    }

   /**
     * @param server
     */
    public void SetServer(FileMasterServer server) {
        this.server = server;
        newserver = server == null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        // Configuration-scope preference store, read only for the default port shown for a new
        // server.
        ScopedPreferenceStore store = new ScopedPreferenceStore(new ConfigurationScope(), "com.ca.testingtools");

        // create the desired layout for this wizard page
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout(1, false));

        // create the desired layout for the payload table
        Composite two_col = new Composite(top, SWT.NONE);
        two_col.setLayout(new GridLayout(2, false));

        // Name
        Label label = new Label(two_col, SWT.NONE);
        label.setText("&Name:");
        label.setAlignment(SWT.RIGHT);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data.grabExcessHorizontalSpace = false;
        label.setLayoutData(data);
        name = new Text(two_col, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.grabExcessHorizontalSpace = false;
        data.horizontalAlignment = GridData.BEGINNING;
        name.setLayoutData(data);

        // Host
        label = new Label(two_col, SWT.NONE);
        label.setText("&Host:");
        label.setAlignment(SWT.RIGHT);
        data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data.grabExcessHorizontalSpace = false;
        label.setLayoutData(data);
        host = new Text(two_col, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.grabExcessHorizontalSpace = false;
        data.horizontalAlignment = GridData.BEGINNING;
        host.setLayoutData(data);

        // Port
        label = new Label(two_col, SWT.NONE);
        label.setText("&Port:");
        label.setAlignment(SWT.RIGHT);
        data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data.grabExcessHorizontalSpace = false;
        label.setLayoutData(data);
        port = new Text(two_col, SWT.BORDER);
        // Five characters hold the largest port, 65535; the range itself is checked in
        // isPageComplete.
        port.setTextLimit(5);
        int maxport = 65535;
        port.setToolTipText(String.format("Port must be number not greater than %d", maxport));
        data = new GridData(GridData.FILL_HORIZONTAL);
        // A GC is a native resource, so it is disposed in finally even if measuring fails.
        GC gc = new GC(port);
        try {
            // size the field to five digits
            Point extent = gc.textExtent("0");
            // Width of five "0" glyphs; for example, 8 pixels per glyph gives a 40-pixel hint.
            data.widthHint = 5 * extent.x;
        } finally {
            gc.dispose();
        }
        data.grabExcessHorizontalSpace = false;
        data.horizontalAlignment = GridData.BEGINNING;
        // verifyDigit(false) vets each text change on the port field; its rules live in that
        // class.
        VerifyListener verifyListener = new verifyDigit(false);
        port.addVerifyListener(verifyListener);
        port.setLayoutData(data);
        port.addFocusListener(new FocusListener() {
        	@Override
        	public void focusGained(FocusEvent e) {
        		// Selecting the whole port on focus lets a typed value replace the default at
        		// once.
        		port.setSelection(0,port.getText().length());
        	}
			@Override
			public void focusLost(FocusEvent e) {
			}
        });

        if (newserver)
        {
            name.setText("");
            host.setText("");
            port.setText(store.getString("DEFAULT_SERVER_PORT"));
        } else {
            name.setText(server.getName());
            host.setText(server.getHostname());
            port.setText(Integer.toString(server.getPort()));
        }
        // Listeners are added only after the initial text is set, so filling the fields does not
        // mark the page as changed.
        name.addModifyListener(this);
        port.addModifyListener(this);
        host.addModifyListener(this);

        TextUtil.setWidth(name, 30);
        TextUtil.setWidth(host, 20);

        if(newserver) {
        	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
        } else {
        	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, OLD_CONTEXT_HELP_ID);
        }
        // Relabels the shell's default button as OK.
        getShell().getDefaultButton().setText("OK");
        setControl(top);
        // Resizes the shell to its preferred size now that the fields exist.
        Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        getShell().setSize(size);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    public void modifyText(ModifyEvent event) {
        // updateButtons makes the container query isPageComplete again, so the finish button
        // follows each keystroke.
        changed = true;
        getWizard().getContainer().updateButtons();
    }

   /**
    * Performs the update of the server contents.
     * @return true if the update is to proceed.
    */
	public boolean performUpdate() {
    	// New server: addServer builds the element and insertServer adds it to the tree. The
    	// page's server is set only if insertion returns an item.
    	if (newserver) {
    		Element server;
			try {
				// A non-numeric port throws here; the exception is only logged, server stays null,
				// and the null check below returns false.
				server = model.addServer(name.getText(), host.getText(),
						Integer.parseInt(port.getText()), "", "N");
				TT_TreeItem result = model.insertServer(server);
	    		if (result != null) {
	    			this.server = (FileMasterServer) result.getValue();
	    		}
			} catch (NumberFormatException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			} catch (Exception e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}
    	} else {
    		// Update existing server.
    		cancelOldSessionIfneeded(server);
    		// The tree item is looked up with the server object before its fields are changed.
    		TT_TreeItem selection = model.findObject(server);
    		server.setName(name.getText());
    		server.setPort(Integer.parseInt(port.getText()));
    		server.setHostname(host.getText());
    		boolean doload = true;
    		// Registers the tree item in dlistMap under the hash code of the server's UUID string.
    		model.dlistMap.put(server.getUUIDString().hashCode(), selection);
    		
    		// Only an active server whose element has PreferenceIsSet=N fetches preferences from
    		// the mainframe. A cancelled request, a missing response or a missing prefs response
    		// clears doload and stops the finish.
    		if (server.getStatusText().equalsIgnoreCase("active") 
    				&& selection.getElement()
    				.getAttribute("PreferenceIsSet").
    				equalsIgnoreCase("N")) {
				// send prefs request
				ManagePrefsType managePrefsType = new ManagePrefsType();
				managePrefsType.setAction(PrefsActionType.G);
				XMLDocument xmlDocument = null;
				try {
					xmlDocument = new XMLDocument(new ManagePrefsRequest(server, managePrefsType).createXml());
					// Finds the character just after the marker GUIsession=" (12 characters long).
					// If that character is the closing quote, the attribute is empty and a
					// TTException is raised, which is only printed.
					int begOfGUISession = xmlDocument.toString().indexOf("GUIsession=\"") + 12;
					String uuid = xmlDocument.toString().substring(begOfGUISession, begOfGUISession + 1);					
					if (uuid.equalsIgnoreCase("\""))
						throw new TTException();		
				} catch (TTException e) {
					e.printStackTrace();
				}
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				SendRequestToMainframe req = new SendRequestToMainframe(server, hashMap, "opendb", true, xmlDocument);		
				// Returning false from performUpdate makes performFinish fail, so the wizard stays
				// open.
				if (req.getResult() == Status.CANCEL_STATUS) {
					doload = false;		
				} else {
					GUIResponseType guiResponse = req.getGuiResponseType();
					if (guiResponse != null) {
						ManagePrefsResponseType prefsResponse = guiResponse.getManagePrefsResponse();
						if (prefsResponse != null) {
							// The five parm-file lists from the response are written into the
							// server element and copied into the model. The server is then marked
							// Y and the model saved.
							Element serverElement = 
									model.updatePrefs(server.getElement(), 
											prefsResponse.getPrefsParmFiles().getDsnLists(), 
											prefsResponse.getPrefsParmFiles().getSelCriteria(), 
											prefsResponse.getPrefsParmFiles().getCustRecLay(), 
											prefsResponse.getPrefsParmFiles().getSegmentXref(),
											prefsResponse.getPrefsParmFiles().getEnvirons());
							
							model.updateModelPrefs(serverElement, server);
							model.updateserver(server.getElement(), server, "Y");
				    		model.save();							
						} else {
							doload = false;
						}
					} else {
						doload = false;
					}
				}						
    		} else if(!selection.getElement()
    				.getAttribute("PreferenceIsSet").
    				equalsIgnoreCase("Y")){
    			// Reached when the server is not active or its flag is already set; any flag other
    			// than Y is rewritten as N.
    			model.updateserver(selection.getElement(), server, "N");
    		}
    		if (!doload) {
    			return false;
    		}
    	}
    	// This is the field, because the local Element from the add branch is out of scope here;
    	// null means the add did not happen.
    	if (server == null) {
    		// Failed to add.
    		return false;
    	}
		// Ensure the Part is active.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		// Restores and focuses the workbench window before the list view is shown.
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();


        try{
    		IWorkbenchPage page = window.getActivePage();
    		// showView opens or activates the database list view by id. A PartInitException skips
    		// the refresh, but the model is still saved.
    		IViewPart view = page.showView("com.ca.fmp.ims.view.databaselist");
    		if (view instanceof DatabaseListView) {
    			TreeViewer viewer = ((DatabaseListView) view).getViewer();
    			if (viewer != null) {
    				if (newserver) {
    					// A new server changes the server array, so the viewer gets fresh input;
    					// an edit only needs a refresh that includes labels.
    					viewer.setInput(model.getServers());
    				} else {
    					viewer.refresh(true);
    				}
    				// Show the new Server in the list
    				TT_TreeItem selectionserver = model.findObject(server);
    				// The second argument reveals the selected server in the tree.
    				viewer.setSelection(new StructuredSelection(selectionserver), true);
    			}
    		}
        }
        catch (PartInitException  e) {
        }

    	model.save();
    	return true;
    }

    /**
     * @return Returns the newserver.
     */
    public boolean isNewserver() {
        return newserver;
    }

    /**
     * @param newserver
     *            The newserver to set.
     */
    public void setNewserver(boolean newserver) {
        this.newserver = newserver;
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
     */
    @Override
    public boolean isPageComplete() {
        String connection;
        String portStr;

        // Validate the Name
        connection = name.getText().trim();
        // Checks run in the order name, host, port, duplicate name; the first failure sets the
        // message and returns false.
        if (connection.length() == 0) {
            setErrorMessage("Missing Name");
            return false;
        }
        // Validate the Host
        connection = host.getText().trim();
        if (connection.length() == 0) {
            setErrorMessage("Missing Host");
            return false;
        }
        // Validate the Port
        portStr = port.getText().trim();
        if (portStr.length() == 0) {
            setErrorMessage("Missing Port");
            return false;
        } else {
            try {
                int p = Integer.parseInt(portStr);
                int maxport = 65535;
                // Accepts 0 to 65535 inclusive. The text limit allows up to 99999, so a value such
                // as 70000 is rejected here.
                if (p < 0 || p > maxport) {
                    setErrorMessage(String.format("Port must be number not greater than %d", maxport));
                    return false;
                }
            } catch (NumberFormatException e) {
                // Reached when the trimmed text does not parse as an int.
                setErrorMessage("Port entry must be a number");
                return false;
            }
        }
        // Validate the Name does not exist
        connection = name.getText().trim();
        // Lookup by trimmed name; a match counts as a duplicate unless this page is editing that
        // very server object.
        TTServer existingServer = model.getServer(connection);
        if (existingServer != null){
        	// Reference comparison, so an edited server may keep its own name, while any match
        	// blocks a new server.
        	if (newserver || existingServer != server) {
        		setErrorMessage("Duplicate server name");
        		return false;
        	}
        }
        
        // Clears any earlier message; valid but unchanged fields still leave the page incomplete.
        setErrorMessage(null);
        return changed;
    }






    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
    	// Same effect as modifyText, for selection events.
    	changed = true;
    	getWizard().getContainer().updateButtons();
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

	/**
	 * @return Returns the server.
	 */
	public FileMasterServer getServer() {
		return server;
	}
    /**
     * @param currentServer The server that user wants to cancel its old session (if needed);
     */
    private void cancelOldSessionIfneeded(TTServer currentServer) {
        // Cancels the session only when the port or the trimmed host (compared ignoring case)
        // differs; a rename alone keeps it. This must run before performUpdate writes the new
        // values into the server, or no difference would be seen.
        if ((currentServer.getPort() != Integer.parseInt(port.getText()))||
        		(!currentServer.getHostname().equalsIgnoreCase(host.getText().trim()))){
        	FileMasterSession.cancelOneSession((FileMasterServer) currentServer);
        }
   }
}
