package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.i18n.LoginBundle;
import com.ca.db2.editor.ui.utils.LoginLogoutUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Collects user id, password, host and port, logs in through the data source handler and remembers
 * the last host, user and port between sessions.
 */
public class LoginDialog extends TitleAreaDialog {

	final static String cacopyright = "Copyright \u00a9 2016 Example Corp";

	private PreferenceStore loginPrefStore = new PreferenceStore(
			"fmdb2_login.pref");

	private PreferenceStore profilePrefStore = new PreferenceStore(
			"fmdb2_profile.pref");

	private static final Logger logger = Logger.getLogger(LoginDialog.class);

	//User text fields
	private Text textUserId;
	private Text textPassword;
	private Combo hostNamesCombo;
	private Text textPort;

	public static final String SpecialChars = "[`~!@#$%^&*()_+[\\]\\\\;',./{}|:\"<>?]-=";

	private final IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory
			.getDataSourceHandler();

	public LoginDialog(Shell parentShell) {
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(LoginBundle.DIALOG_TITLE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.window.Window#create()
	 */
	@Override
	public void create() {
		super.create();
		// Set the title
		setTitle("Server Connection");
		// Set the message
		setMessage(LoginBundle.CREDENTIAL_DETAILS, IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		final GridLayout layout = new GridLayout(2, false);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(layout);
		createUI(container);
		return area;
	};

	@Override
	protected Control createContents(Composite parent) {
		final Control control = super.createContents(parent);
		// set the values to the UI from the preference stores
		bindLastLoginInfoToUI();
		control.pack();
		/* Set up the context help */
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.ca.db2.editor.login");
		return control;
	}

	/**
	 * Creates the widgets based on jface dialog framework
	 *
	 * @param container
	 *            the composite control
	 */
	private void createUI(Composite container) {
		// create label
		final Label userIdLabel = new Label(container, SWT.NONE);
		userIdLabel.setText(LoginBundle.USER_NAME);

		// create text field
		textUserId = new Text(container, SWT.BORDER);
		textUserId.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		textUserId.addKeyListener(new KeyAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyPressed(KeyEvent e) {
				// Blocks any character found in SpecialChars while typing; text pasted into the
				// field is not checked by this listener.
				if (SpecialChars.indexOf(e.character) != -1) {
					e.doit = false;
					return;
				}

			}

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				validateUI();
			}
		});

		// create label
		final Label passwordLabel = new Label(container, SWT.NONE);
		passwordLabel.setText(LoginBundle.PASSWORD);

		// create text field
		textPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		// The field accepts at most 8 characters.
		textPassword.setTextLimit(8); // password length restricted to 8 characters
		textPassword.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		textPassword.addKeyListener(new KeyAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				validateUI();
			}
		});



		// create label
		final Label hostNameLabel = new Label(container, SWT.NONE);
		hostNameLabel.setText(LoginBundle.HOSTNAME);

		hostNamesCombo = new Combo(container, SWT.BORDER);
		hostNamesCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		hostNamesCombo.addKeyListener(new KeyAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				validateUI();
			}
		});

		// create label
		final Label portLabel = new Label(container, SWT.NONE);
		portLabel.setText(LoginBundle.PORT);

		// create text field
		textPort = new NumberField<Integer>(container, SWT.BORDER).getWidget();
		textPort.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		textPort.addKeyListener(new KeyAdapter() {

			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);
				validateUI();
			}
		});

		//create link
		final Link link = new Link(container, SWT.NONE);
		link.setText(LoginBundle.LINK_DB2PREFERENCES);
		link.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				openDB2PreferencesPage();

			}
		});

	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, LoginBundle.BTN_LOGIN,
				true);
		// Reset button clears all the fields when selected
		final Button resetBtn = createButton(parent, 99,
				LoginBundle.BTN_RESET, false);
		resetBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				reset();
			}
		});
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	private boolean authenticate() {

		try {
			// Loads the profile first so the agent entries in Context are set before the login
			// call uses them.
			loadPreferenceValues();
			final String userId = textUserId.getText().trim();
			final String password = textPassword.getText().trim();
			final String hostname = hostNamesCombo.getText();
			final String port = textPort.getText().trim();

			if (!validateValues(userId, password, hostname, port)) {
				return false;
			}

			// Context holds the credentials and host before the login call is made.
			Context.getInstance().setUserId(userId);
			Context.getInstance().setPassword(password);
			Context.getInstance().setLpar(hostname);

			dataSourceHandler.login(userId, password, hostname, port);

			return true;
		} catch (final FMDB2Exception e) {
			setErrorMessage(e.getMessage());
			textUserId.setFocus();
			logger.error(e.getMessage());
		} catch (final Exception e) {
			logger.error(e);
		}
		return false;

	}

	/**
	 * Focuses the first blank field and reports it; login only proceeds when all four values are
	 * non-empty.
	 */
	private boolean validateValues(String userId, String password,
			String hostname, String port) {
		// UserId should not be blank.
		if (userId.isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_USER_ID);
			textUserId.setFocus();
			return false;
		}
		// Password should not be blank.
		if (password.isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_PASSWORD);
			textPassword.setFocus();
			return false;
		}
		// Hostname should not be blank.
		if (hostname.isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_HOSTNAME);
			hostNamesCombo.setFocus();
			return false;
		}
		// Port should not be blank.
		if (port.isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_PORT);
			textPort.setFocus();
			return false;
		}
		return true;
	}

	/**
	 * Shows the message for the first blank field in the order user, password, host, port; the
	 * host is not trimmed, so spaces alone count as filled. Clears the message when all fields are
	 * filled.
	 */
	private void validateUI() {

		// UserId should not be blank.
		if (textUserId.getText().trim().isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_USER_ID);
		}
		// Password should not be blank.
		else if (textPassword.getText().trim().isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_PASSWORD);
		}
		// Hostname should not be blank.
		else if (hostNamesCombo.getText().isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_HOSTNAME);
		}
		// Port should not be blank.
		else if (textPort.getText().trim().isEmpty()) {
			setErrorMessage(LoginBundle.ERR_MSG_PORT);
		} else {
			setErrorMessage(null);
		}

	}


	/**
	 * Resets all the fields in the Login dialog.
	 */
	public void reset() {
		textUserId.setText("");
		textPassword.setText("");
		hostNamesCombo.setText("");
		textPort.setText("");
		textUserId.setFocus();
	}

	@Override
	protected void okPressed() {
		// A null display makes BusyIndicator use the current display, so authenticate runs on the
		// UI thread with a busy cursor while the login call blocks.
		BusyIndicator.showWhile(null, new Runnable() {
			@Override
			public void run() {
				// Only a successful login saves the fields, fires the login events and closes the
				// dialog; on failure the dialog stays open with its error message.
				if (authenticate()) {
					saveLoginInfoToStore();
					LoginLogoutUtils.onLogin(); // push events to handlers
					LoginDialog.super.okPressed(); // release dialog
				}

			}
		});
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Sets the last entered user info to the form. If the login store cannot
	 * be loaded (maybe this is the first login to a system), the form is left
	 * as it is.
	 */
	private void bindLastLoginInfoToUI() {
		try {

			// Runs before the login store is read, so the host list and default port come from the
			// profile and the last saved host, user and port then replace them.
			loadPreferenceValues();

			loginPrefStore.load();

			hostNamesCombo.setText(loginPrefStore
					.getString("HOST_NAME_PREF_KEY"));
			textUserId.setText(loginPrefStore
					.getString("USER_ID_PREF_KEY"));
			textPort.setText(loginPrefStore
					.getString("PORT_NUM_PREF_KEY"));
			// Host, user and port are restored, but the password is never saved, so focus goes to
			// the password field.
			textPassword.setFocus();
		} catch (final IOException e) { // means they are logging for the first
			// time
			logger.debug("Logging for first time..");
		}
	}

	/**
	 * The boolean result tells whether the profile store could be read; when it cannot, Context,
	 * the port and the host list are left unchanged.
	 */
	private boolean loadPreferenceValues() {
		try {
			profilePrefStore.load();
			Context.put(Context.Keys.OFA_AGENT,
					profilePrefStore
							.getString("OFA_AGENT_PREF_KEY"));
			Context.put(Context.Keys.XNET_AGENT,
					profilePrefStore
							.getString("XNET_AGENT_PREF_KEY"));

			// The profile port is only a default; a port already in the field is kept.
			if (textPort.getText().trim().isEmpty()) {
				final String port = profilePrefStore
						.getString("PORT_NUM_PREF_KEY");
				textPort.setText(port);
			}

			final String enteredHostName = hostNamesCombo.getText().trim();
			final String hostNames = profilePrefStore
					.getString("HOST_NAMES_PREF_KEY");

			final List<String> hostNameList = new ArrayList<String>();

			// An empty or missing preference yields one empty entry, because "".split(",") returns
			// [""].
			for (final String s : hostNames.split(",")) {
				hostNameList.add(s);
			}

			// A typed host that is not in the saved list is added as an item, so it can be
			// selected again in this session.
			if (!enteredHostName.isEmpty()) {
				if (!hostNameList.contains(enteredHostName)) {
					hostNameList.add(enteredHostName);
				}
			}

			// Setting the host names to the combo box as items
			hostNamesCombo.setItems(hostNameList.toArray(new String[hostNameList
					.size()]));

			// Setting the value last entered in the combo box
			hostNamesCombo.setText(enteredHostName);

			return true;
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * Saves the current Login information to the login preference store. This
	 * store will be used to restore the fields for the next consecutive logins.
	 */
	private void saveLoginInfoToStore() {
		try {
			// The password is never written, only host, user id, port and the login time in
			// milliseconds.
			loginPrefStore.putValue("HOST_NAME_PREF_KEY",
					hostNamesCombo.getText());
			loginPrefStore.putValue("USER_ID_PREF_KEY",
					textUserId.getText());
			loginPrefStore.putValue("PORT_NUM_PREF_KEY",
					textPort.getText());
			loginPrefStore.setValue("LAST_LOGIN_TIME_PREF_KEY",
					System.currentTimeMillis());

			loginPrefStore.save();
		} catch (final IOException e) {
			logger.error("Error occured while saving Login info to store", e);
		}
	}


	/**
	 * Override this method to compute the initial size of the dialog. Must
	 * calculate size based upon the bounds of the contents of the dialog.
	 *
	 * @return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		final Point shellSize = getShell().computeSize(SWT.DEFAULT,
				SWT.DEFAULT, true);
		// Never smaller than 250 by 150 dialog units, but grows to fit the packed contents.
		return new Point(Math.max(convertHorizontalDLUsToPixels(250),
				shellSize.x), Math.max(convertVerticalDLUsToPixels(150),
				shellSize.y));
	}

	/**
	 * Opens the DB2 Preferences page when clicked on the link provided in
	 * Login dialog.
	 *
	 */
	private void openDB2PreferencesPage() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		final IHandlerService handlerService = window
				.getService(IHandlerService.class);
		try {
			handlerService.executeCommand(
					"com.ca.db2.editor.DB2PreferencesCommand", null);
			//once the preferences are set/modificed, reload the preference values
			loadPreferenceValues();

		} catch (final ExecutionException e) {
			e.printStackTrace();
			logger.error(
					"Error occured while executing openDB2PreferencesPage()", e);
		} catch (final NotDefinedException e) {
			e.printStackTrace();
			logger.error(
					"Error occured while executing openDB2PreferencesPage()", e);
		} catch (final NotEnabledException e) {
			e.printStackTrace();
			logger.error(
					"Error occured while executing openDB2PreferencesPage()", e);
		} catch (final NotHandledException e) {
			e.printStackTrace();
			logger.error(
					"Error occured while executing openDB2PreferencesPage()", e);
		}
	}
}
