/*
 * Collects a server's name, host and port and either registers a new server or edits the one
 * handed to setServer. createDialogArea builds the labelled fields, setServer then fills them and
 * switches the title, and okPressed validates the input before applying it. For an existing
 * server, a change of host or port either disconnects it, after a confirmation when related views
 * are open, or resets and refreshes its status. A name-only change just renames it.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.connect.MATServer;
import com.ca.mat.managers.Singletons;
import com.ca.mat.utils.TextUtil;
import com.ca.mat.utils.VerifyDigit;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.AnalysisView;
import com.ca.mat.views.MonitorHistoryView;

import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Dialog to add MatServer to MatServerList
 */
public class AddServerDialog extends TestingToolsDialog {

	final static String cacopyright = "Copyright \u00a9 2012 Vendor"; //$NON-NLS-1$

	/**
	 * Two-column grid holding every label and field; it is what createDialogArea returns as the
	 * dialog area.
	 */
	private Composite composite;

	/**
	 * Starts as the add title, is replaced by setServer, and is read by configureShell when the
	 * shell is built.
	 */
	private String title;

	private static final String NAME = "Name"; //$NON-NLS-1$
	private static final String HOST = "Host"; //$NON-NLS-1$
	private static final String PORT = "Port"; //$NON-NLS-1$

	private Label nameLabel;
	private Label hostLabel;
	private Label portLabel;

	private Text nameField;
	private Text hostField;
	private Text portField;

	/**
	 * Null means add mode; once setServer stores a server, okPressed edits that object in place
	 * instead of creating one.
	 */
	private MATServer server;

	public AddServerDialog(Shell parent) {
		super(parent);
		// Inherited help id, attached to the parent composite in createDialogArea.
		CONTEXT_HELP_ID = "com.ca.mat.help.registerlistingdialog"; //$NON-NLS-1$
		title = "New Server Definition"; //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite superComposite = (Composite) super
				.createDialogArea(parent);
		GridData gData;

		composite = new Composite(superComposite, SWT.FILL); // added to fill width
		composite.setLayout(new GridLayout(2, false));
		gData = new GridData(SWT.FILL, 0, true, false); // horizontal fill
		composite.setLayoutData(gData);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);

		// data for all in column 1 is aligned left
		nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(NAME);
		gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameLabel.setLayoutData(gData);

		// data for all in column 2 should be aligned left, filled
		nameField = new Text(composite, SWT.SINGLE);
		gData = new GridData(SWT.FILL, 0, true, false);
		// Sized for about 20 characters, which matches the name's text limit; the host field gets
		// the same width but no limit.
		gData.minimumWidth = TextUtil.calculateWidth(nameField, 20);
		gData.widthHint = gData.minimumWidth;
		nameField.setLayoutData(gData);
		nameField.setTextLimit(20);

		hostLabel = new Label(composite, SWT.NONE);
		hostLabel.setText(HOST);
		gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		hostLabel.setLayoutData(gData);

		hostField = new Text(composite, SWT.SINGLE);
		gData = new GridData(SWT.FILL, 0, true, false);
		gData.minimumWidth = TextUtil.calculateWidth(hostField, 20);
		gData.widthHint = gData.minimumWidth;
		hostField.setLayoutData(gData);

		portLabel = new Label(composite, SWT.NONE);
		portLabel.setText(PORT);
		gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		portLabel.setLayoutData(gData);

		portField = new Text(composite, SWT.SINGLE);
		// Five characters and a digit-only verify listener still allow values such as 99999, so
		// okPressed separately rejects anything above 65535.
		portField.setTextLimit(5);
		portField.setToolTipText(String.format(
				"Port must be number not greater than %d", 65535)); //$NON-NLS-1$
		portField.addVerifyListener(new VerifyDigit(false));
		// Unlike the other two fields, the port cell neither fills nor grabs horizontal space, so
		// it stays at its five-character width.
		gData = new GridData(SWT.NONE, 0, false, false);
		gData.minimumWidth = TextUtil.calculateWidth(portField, 5);
		gData.widthHint = gData.minimumWidth;
		portField.setLayoutData(gData);

		// return key triggers the Cancel button
		getShell().setDefaultButton(getButton(CANCEL));

		return composite;
	}

	/**
	 * Must run after the dialog area exists, because it writes into the text fields and the shell.
	 */
	public void setServer(MATServer server) {
		this.server = server;

		nameField.setText(server.getName());
		hostField.setText(server.getHostname());
		portField.setText(String.valueOf(server.getPort()));
		title = "Update Server Definition"; //$NON-NLS-1$
		// The shell text is set directly because configureShell has already run with the earlier
		// title.
		getShell().setText(title);
	}

	@Override
	protected void okPressed() {
		Shell shell = getShell();

		// Each check shows a message and returns without calling super.okPressed, so the dialog
		// stays open for correction; checks run in order name, host, port.
		if (nameField.getText().isEmpty()) {
			MessageDialog.openInformation(shell, "Missing information", //$NON-NLS-1$
					"Please enter name"); //$NON-NLS-1$
			return;
		}
		if (hostField.getText().isEmpty()) {
			MessageDialog.openInformation(shell, "Missing information", //$NON-NLS-1$
					"Please enter host"); //$NON-NLS-1$
			return;
		}
		if (portField.getText().isEmpty()) {
			MessageDialog.openInformation(shell, "Missing information", //$NON-NLS-1$
					"Please enter port"); //$NON-NLS-1$
			return;
		}

		try {
			// For example "70000" passes the digit and length limits but fails here; text that
			// cannot be parsed gets the same message.
			int port = Integer.valueOf(portField.getText());
			if (port > 65535) {
				MessageDialog.openInformation(shell, "Incorrect input", //$NON-NLS-1$
						"Port must be a number not greater than 65535"); //$NON-NLS-1$
				return;
			}
		} catch (NumberFormatException e) {
			MessageDialog.openInformation(shell, "Incorrect input", //$NON-NLS-1$
					"Port must be a number not greater than 65535"); //$NON-NLS-1$
			return;
		}

		if (server == null) {
			// The port goes in as the raw field text, and a fresh random UUID string becomes the
			// new server's id.
			server = new MATServer(nameField.getText(), hostField.getText(),
					portField.getText(), UUID.randomUUID().toString(),
					getContents().getDisplay());
			Singletons.getServerList(getContents().getDisplay()).addServer(server);
		} else {
			boolean refreshNeeded = false;
			// Only host or port changes need a reconnect or status refresh; otherwise only the
			// name is updated.
			if (!(server.getHostname().equals(hostField.getText())))
				refreshNeeded = true;
			if (server.getPort() != Integer.valueOf(portField.getText()))
				refreshNeeded = true;
			if (refreshNeeded) {
				if (Singletons.getServerProxy(getContents().getDisplay()).isConnected(server)) {
					boolean anyViewsOpen = MonitorHistoryView.anyOpen()
							|| AnalysisView.anyOpen()
							|| AnalysisTabbedView.anyOpen();
                    if(anyViewsOpen) {
                        String format = "You have open views related to server %s. Disconnecting from the server will close these views. Do you want to proceed?" ; //$NON-NLS-1$
                        String msg = String.format(format, server.getName());
                        boolean confirm = MessageDialog.openConfirm(shell, "Related views will close", msg); //$NON-NLS-1$
                        // Declining returns before any setter runs, so the server stays unchanged
                        // and the dialog stays open.
                        if(!confirm) return;
                    }
					// host or port changed on a connected server: update it and disconnect
					server.setName(nameField.getText()); // update name after
															// the confirmation,
															// which shows the
															// old name
					server.setHostname(hostField.getText());
					server.setPort(Integer.valueOf(portField.getText()));
					// Disconnects after the new host and port are stored on the server object.
					Singletons.getServerProxy(getContents().getDisplay()).disconnect(server);
				} else {
					server.setName(nameField.getText());
					server.setHostname(hostField.getText());
					server.setPort(Integer.valueOf(portField.getText()));
					// The status is reset to unknown before the refresh, so the previous host's
					// status is not shown meanwhile.
					server.setStatusText(MATServer.SERVER_STATUS_UNKNOWN, "Unknown"); //$NON-NLS-1$
					Singletons.getServerProxy(getContents().getDisplay()).refreshServerStatus(server);
				}
			} else { // just renaming server
				server.setName(nameField.getText());
			}
		}

		// Reached only when every check passed and the changes are applied; this closes the dialog
		// with the OK result.
		super.okPressed();
	}

	@Override
	protected Bundle getBundle() {
		return Activator.getDefault().getBundle();
	}

	@Override
	protected int getDialogBoundsStrategy() {
		// Zero sets neither the persist-location nor the persist-size flag, so stored dialog
		// bounds are not restored.
		return 0;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(String.format("%s", title)); //$NON-NLS-1$
	}
}
