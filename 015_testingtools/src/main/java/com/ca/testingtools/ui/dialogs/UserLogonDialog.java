/*
 * Shows a modal logon dialog for one TTServer, pre-filled from that server, and checks the
 * credentials before it closes. Each edit of the user ID or password field reaches handleEvent,
 * which runs checkButtons to set the prompt line and enable OK only when both fields are
 * non-blank. okPressed writes the trimmed values into the server, runs ValidateCredentials and
 * closes only on a zero result; otherwise it shows an error and stays open. Callers read
 * getErrorResult, getErrorText and getReason afterwards. The savepassword system property decides
 * whether the checkbox, its hint text and the stored password are used.
 */
package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.TestingToolsActivator;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.ValidateCredentials;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/**
 * Dialog box to retrieve logon information
 * for a given server
 *
 */
public class UserLogonDialog extends TestingToolsDialog implements Listener
{
	static String cacopyright = "Copyright \u00a9 2016 Example Corp";
	private static final String CHECK_HERE = "Check here if you want to save this password, so that you don\u2019t have to type it again the next time you are prompted for it.";
	private static final String ENTER_PASSWORD = "Enter Password";
	private static final String ENTER_USER_NAME = "Enter User Name";
	private Text userid;
	private final TTServer server;
	private Text password;
	private Button savepswd;
	private Text message;
	/**
	 * Handed to the superclass through getBundle.
	 */
	private static final Bundle bundle = TestingToolsActivator.plugin.getBundle();
	/**
	 * Last validation message; set only when OK fails, cleared on cancel.
	 */
	private String errorText = "";
	/**
	 * Result of the last ValidateCredentials run; zero after success or cancel.
	 */
	private int errorResult = 0;
	/**
	 * Stays null until OK fails or the user cancels.
	 */
	private String reason;
	
	/**
	 * Boolean.getBoolean is true only if the system property equals "true", ignoring case; it is
	 * read once when the class loads, so later changes to the property do not affect this dialog.
	 */
	private static final boolean savepassword = Boolean.getBoolean("com.ca.testingtools.savepassword");

	/**
	 * Construct the dialog
	 *
	 * @param parentShell Shell
	 * @param server TTServer
	 *
	 */
	public UserLogonDialog(Shell parentShell, TTServer server)
	{
		super(parentShell);
		// Set before the dialog area is built, because the superclass createDialogArea reads it to
		// register context help.
		CONTEXT_HELP_ID = "com.ca.testingtools.help.userlogon";
		this.server = server;
	}
	
	@Override
    protected int getDialogBoundsStrategy() {
        // Also bypasses the superclass check of the class file date.
        return 0; // persist neither size nor location
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		getShell().setFont(JFaceResources.getHeaderFont());
		getShell().setText("Logon Information");

		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setFont(JFaceResources.getDialogFont());
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;

		Label label = new Label(composite, 1);
		label.setText(server.getName());

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		// Force the width of the label
		GC gc = new GC(label);
		// The width hint equals the pixel width of the server name in the label's font, so the
		// name is not cut off.
		Point point = gc.stringExtent(server.getName());
		data.minimumWidth = point.x;
		data.widthHint = point.x;
		gc.dispose();

		label = new Label(composite, SWT.NONE);
		label.setText("&User ID");

		userid = new Text(composite, SWT.BORDER);
		data = new GridData();
		gc = new GC(userid);
		try {
			Point extent = gc.textExtent("W");
			// The field is eight W-widths wide; for example, 11 pixels per W gives 88 pixels.
			data.widthHint = (8 * extent.x);
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;

		userid.setLayoutData(data);
		String useridString = server.getUser();
		// Falls back to the USERNAME environment variable, then to empty text, when the server has
		// no user; getUser must not return null here.
		if (useridString.isEmpty()) {
			useridString = System.getenv("USERNAME");
			if (useridString == null) {
				useridString = "";
			}
		}
		userid.setText(useridString);

		label = new Label(composite, SWT.NONE);
		label.setText("&Password");
		password = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		data = new GridData();
		gc = new GC(password);
		Point extent;
		try {
			extent = gc.textExtent("W");
			data.widthHint = (8 * extent.x);
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;

		password.setLayoutData(data);
		if (server.isSavepassword()) {
			// With the property off, the field stays empty even for a server marked to save its
			// password.
			String result = savepassword?HexUtil.decryptPassword(server.getUser(), server.getEPassword()):"";
			password.setText(result);
		}
		else {
			password.setText("");
		}

	    if (savepassword) {
	    		savepswd = new Button(composite, SWT.CHECK);
	    		savepswd.setSelection(server.isSavepassword());
	    		savepswd.setText("Save Password");
	    		data = new GridData();
	    		data.horizontalSpan = 2;
	    		savepswd.setLayoutData(data);
	    		savepswd.addListener(SWT.Modify, this);
	    }
	    else
	    {
		// Without the property, the server is never left marked to save its password.
		server.setSavepassword(false);
	    }

		// Listeners are attached after the initial setText calls because the OK button does not
		// exist until the button bar is built after this area, and checkButtons needs it.
		userid.addListener(SWT.Modify, this);
		password.addListener(SWT.Modify, this);
		if (savepassword) {
			Label sText = new Label(composite, SWT.WRAP | SWT.SHADOW_OUT);
			data = new GridData();
			data.horizontalSpan = 2;
			data.grabExcessHorizontalSpace = false;
			data.grabExcessVerticalSpace = true;
			data.verticalAlignment = SWT.BEGINNING;
			// Reuses the W width measured for the password field; 30 times 11 pixels gives a
			// 330-pixel wrap width.
			data.widthHint = (30 * extent.x);
			sText.setLayoutData(data);
			sText.setText(CHECK_HERE);
		}
		if (userid.getText().length() == 0)
		{
			userid.setFocus();
		} 
		else 
		{
			password.setFocus();
		}

		// Starts with the user-name prompt; create replaces it through checkButtons once the OK
		// button exists.
		message = new Text(composite, SWT.READ_ONLY | 1);
		message.setText(ENTER_USER_NAME);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		message.setLayoutData(data);
		// Force the width of the label
		gc = new GC(message);
		point = gc.stringExtent(ENTER_USER_NAME);
		Point point2 = gc.stringExtent(ENTER_PASSWORD);
		// Sizing to the longer prompt lets either prompt show without a new layout.
		int width = Math.max(point.x, point2.x);
		data.minimumWidth = width;
		data.widthHint = width;
		gc.dispose();

		return composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event)
	{
		checkButtons();
	}

	private void checkButtons()
	{
		boolean ok = true;
		String text = "";
		// The user ID is checked first, so with both fields blank the user-name prompt wins;
		// whitespace-only input counts as blank.
		if ("".equals(userid.getText().trim()))
		{
			text = ENTER_USER_NAME;
			ok = false;
		} 
		else if ("".equals(password.getText().trim()))
		{
			text = ENTER_PASSWORD;
			ok = false;
		}
		// An empty message means both fields are filled.
		message.setText(text);
		getButton(IDialogConstants.OK_ID).setEnabled(ok);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed()
	{
		String passwordStr = password.getText().trim();
		// Trimmed values go into the server before validation, so they stay there even when
		// validation fails.
		server.setPassword(passwordStr);
		server.setUser(userid.getText().trim());
		if (savepassword) {
			server.setSavepassword(savepswd.getSelection());
		}

		ValidateCredentials validate = new ValidateCredentials(server);
		// Zero is treated as success; any other value keeps the dialog open.
		errorResult = validate.run(true);
		if (errorResult == 0)
		{
			super.okPressed();
		} 
		else
		{
			reason = validate.getErrorCause();
			// getErrorCause must not return null here.
			if (reason.isEmpty()) {
				reason = "Possible invalid UserID or Password";
			}
			TT_ErrorDialog.openError(null, "Signon Error", validate.getErrorMessage(), new Throwable(reason));
			// super.okPressed is not called, so the dialog remains open for another try.
			setReturnCode(-1);
			errorText = validate.getErrorMessage();
		}
	}
	
	@Override
	protected void cancelPressed()
	{
		// Cancel leaves errorResult at zero, so callers tell it apart from success by the reason
		// text or the return code.
		errorResult = 0;
		errorText = "";
		reason = "User cancelled login";
		super.cancelPressed();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#create()
	 */
	@Override
	public void create()
	{
		super.create();
		// Runs after super.create so the OK button exists and starts disabled when either field is
		// blank.
		checkButtons();
	}

	@Override
	protected Bundle getBundle()
	{
		return bundle;
	}

	/**
	 * @return the errorText
	 */
	public String getErrorText()
	{
		return errorText;
	}

	/**
	 * @return the errorResult
	 */
	public int getErrorResult()
	{
		return errorResult;
	}

	public String getReason() {
		return reason;
	}
}
