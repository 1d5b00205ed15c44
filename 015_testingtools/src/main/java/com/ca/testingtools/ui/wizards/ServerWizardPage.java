/*
 * Collects a server's name, host and port on a wizard page, then either creates a new server in
 * the shared ServerTreeModel or edits the server passed to SetServer. SetServer has to run before
 * createControl, because createControl reads newserver to choose between blank fields with the
 * stored default port and the existing server's values. Each edit to the three fields goes through
 * modifyText, which sets changed and makes the container ask isPageComplete again. isPageComplete
 * validates the fields and reports completion only after something changed. performUpdate writes
 * the fields to the model and saves it, returning false when no server results.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDigit;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;

/**
 * The server details page (name, host, port) used to add or edit a server.
 */
public class ServerWizardPage extends WizardPage implements ModifyListener, SelectionListener{

	final static String cacopyright = "Copyright © 2016 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());
	
	/*
	 * Wizard controls
	 */
	private Text name;
	private Text host;
	private Text port;
	
	/**
	 * Stays null for a new server until performUpdate inserts one; when editing, it is the
	 * instance being changed, and isPageComplete uses it to tell a clash with itself from a real
	 * duplicate name.
	 */
	private TTServer server = null;
	private ServerTreeModel model = ServerTreeModel.getInstance();
	
	private boolean newserver = true;
	/**
	 * Stays false until the user edits a field, so an untouched page is never complete even when
	 * all its values are valid.
	 */
	private boolean changed = false;

	private final String NEW_CONTEXT_HELP_ID = "com.ca.testingtools.help.serverWizardPageNew";
	private final String OLD_CONTEXT_HELP_ID = "com.ca.testingtools.help.serverWizardPageOld";

	/**
	 * Constructor for ServerWizardPage.
	 */
	public ServerWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		this.setDescription("Specify Server Details");
	}

	public void SetServer(TTServer server) {
		this.server = server;
		// Passing null means "add a new server"; setNewserver can still override this flag later.
		this.newserver = (server == null);
	}

	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		final ScopedPreferenceStore store = new ScopedPreferenceStore(
				new ConfigurationScope(), "com.ca.testingtools");

		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));

		Composite two_col = new Composite(top, SWT.NONE);
		two_col.setLayout(new GridLayout(2, false));

		Label label = new Label(two_col, SWT.NONE);
		label.setText("Name");
		label.setAlignment(SWT.RIGHT);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.grabExcessHorizontalSpace = false;
		label.setLayoutData(data);
		name = new Text(two_col, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		name.setLayoutData(data);

		label = new Label(two_col, SWT.NONE);
		label.setText("Host");
		label.setAlignment(SWT.RIGHT);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.grabExcessHorizontalSpace = false;
		label.setLayoutData(data);
		host = new Text(two_col, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		host.setLayoutData(data);

		label = new Label(two_col, SWT.NONE);
		label.setText("Port");
		label.setAlignment(SWT.RIGHT);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.grabExcessHorizontalSpace = false;
		label.setLayoutData(data);
		port = new Text(two_col, SWT.BORDER);
		// Five characters fit the largest allowed port, 65535.
		port.setTextLimit(5);
		port.setToolTipText(String.format("Port must be number not greater than %d",
				65535));
		data = new GridData(GridData.FILL_HORIZONTAL);
		{
			// The width hint is five times the width of "0", enough for five digits; the GC holds
			// a native resource, so it is disposed in finally even if measuring fails.
			GC gc = new GC(port);
			try {
				Point extent = gc.textExtent("0");
				data.widthHint = 5 * extent.x;
			} finally {
				gc.dispose();
			}
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		port.addVerifyListener(new verifyDigit(false));
		port.setLayoutData(data);
		port.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting the whole text on focus lets typing replace the port instead of
				// appending to it.
				port.setSelection(0, port.getText().length());
			}
			public void focusLost(FocusEvent e) {
			}
		});

		if (newserver) {
			name.setText("");
			host.setText("");
			// If the preference is unset, getString yields an empty string, which isPageComplete
			// reports as "Missing Port".
			port.setText(store.getString("DEFAULT_SERVER_PORT"));
		} else {
			name.setText(server.getName());
			host.setText(server.getHostname());
			port.setText(Integer.toString(server.getPort()));
		}

		// Listeners are added after the initial values are filled in, so loading the fields does
		// not set changed.
		name.addModifyListener(this);
		port.addModifyListener(this);
		host.addModifyListener(this);
		
		TextUtil.setWidth(name, 30);
		TextUtil.setWidth(host, 20);
		
		/* set F1 help */
		if (newserver)
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(parent, NEW_CONTEXT_HELP_ID);
		else
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(parent, OLD_CONTEXT_HELP_ID);

		setControl(top);
	} 

	/*
	 * Marks the page changed and refreshes the wizard buttons.
	 */
	public void modifyText(ModifyEvent event) {
		changed = true;
		// updateButtons makes the container call isPageComplete again, which enables or disables
		// Finish.
		getWizard().getContainer().updateButtons();
	}

	/*
	 * Adds the new server or updates the existing one, then saves the model
	 */
	public boolean performUpdate() {

		if (newserver) {
			try {
				// If insertServer returns null or any exception is thrown and logged, server stays
				// null and the method returns false without saving.
				Element serverElement = model.addServer(name.getText(), host
						.getText(), Integer.parseInt(port.getText()), null);
				TT_TreeItem result = model.insertServer(serverElement);
				if (result != null) 
					server = (TTServer) result.getValue();					
			} catch (NumberFormatException e) {
				/*
				 * Shouldn't happen because of check in isPageComplete.  Catch anyways
				 */
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			} catch (Exception e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}
		} else {
			server.setName(name.getText());
			// parseInt depends on isPageComplete having accepted the port; unlike the new-server
			// branch, it is not inside a try.
			server.setPort(Integer.parseInt(port.getText()));
			server.setHostname(host.getText());						
			
		}
		
		// No server was created, so nothing is saved.
		if (server == null) return false;
		
		model.save();
		return true;

	} 

	public boolean isNewserver() {
		return newserver;
	}

	public void setNewserver(boolean newserver) {
		this.newserver = newserver;
	}
	
	
	/*
	 * @see IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {

		// The trimmed name is also the key for the duplicate lookup below.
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
			int port = Integer.parseInt(portStr);
			// For example, "70000" parses but exceeds the limit and gets this message.
			if (port < 0 || port > 65535) {
				setErrorMessage(String.format("Port must be number not greater than %d",
						65535));
				return false;
			}
		} catch (NumberFormatException e) {
			setErrorMessage("Port entry must be a number");
			return false;
		}
		
		TTServer existingServer = model.getServer(connection);
		// For a new server, any match is a duplicate. When editing, a match passes only if it is
		// the same instance being edited (reference comparison), so keeping a server's own name is
		// allowed.
		if (existingServer != null && (newserver || existingServer != server)) {
			setErrorMessage("Duplicate Server Name");
			return false;
		}
				
		// Clears a message left from an earlier failed check.
		setErrorMessage(null);

		// Valid input still counts as incomplete until a field has been modified.
		return changed;

	} 
	/*
	 * @see SelectionListener#widgetSelected(SelectionEvent)
	 * Marks the page changed and refreshes the wizard buttons.
	 */
	public void widgetSelected(SelectionEvent e) {
		// Has the same effect as modifyText.
		changed = true;
		getWizard().getContainer().updateButtons();
	}

	/*
	 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public TTServer getServer() {
		return server;
	}

}
