/*
 * Prompts for a user ID and password for a MATServer and checks them against the server before
 * closing. setServer must be called before the contents are built, because the fields are
 * prefilled from the server's user and, when saving is allowed, its decrypted saved password.
 * Every edit runs checkButtons, which enables OK only when both fields are non-blank and shows
 * which one is missing. On OK the trimmed values are written into the server and checked by
 * ValidateCredentials; success starts the server watch thread and closes, while failure shows an
 * error and keeps the dialog open, leaving errorText, errorResult and reason for the caller.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.ServerWatch;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ValidateCredentials;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.HexUtil;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

public class UserLogonDialog extends TestingToolsDialog implements Listener, IUserLogonDialog
{
	static String cacopyright = "Copyright " + '\u00A9' + " 2011 Sample Vendor";
	private static final String CHECK_HERE = "Check here if you want to save this password, so that you don" + '\u2019' + "t have to type it again the next time you are prompted for it.";
	private static final String ENTER_PASSWORD = "Enter Password";
	private static final String ENTER_USER_NAME = "Enter User Name";
	/**
	 * userId text
	 */
	private Text userid;

	private MATServer server;

	private Text password;
	private Button savepswd;
	private Text message;

	private static final Bundle bundle = Activator.plugin.getBundle();
	
	private String errorText = "";
	private int errorResult = 0;
	private String reason;
	
	/**
	 * Read once per class load; Boolean.getBoolean is true only when the property equals "true",
	 * ignoring case. When false, the checkbox and its note are not shown and the server's save
	 * flag is forced off.
	 */
	private static final boolean savepassword = Boolean.getBoolean("com.ca.testingtools.savepassword");

    public UserLogonDialog()
    {
       super((Shell) null);
       CONTEXT_HELP_ID = "com.ca.testingtools.help.userlogon";
    }

	public void setServer(MATServer server)
	{
		this.server = server;

	}

	@Override
	protected int getDialogBoundsStrategy()
	{
		// Zero asks JFace to persist neither the dialog's location nor its size.
		return 0;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		getShell().setFont(JFaceResources.getHeaderFont());
		getShell().setText("Logon Information");

		Composite superComposite = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(superComposite, SWT.FILL);
		composite.setLayout(new GridLayout(2, false));
		composite.setFont(JFaceResources.getDialogFont());


		Label label = new Label(composite, SWT.BEGINNING);
		label.setText(server.getName());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
	    // The width hint is the measured extent of the server name, so the full name fits.
	    GC gc = new GC (label);
	    Point point = gc.stringExtent(server.getName());
		data.minimumWidth = point.x;
		data.widthHint = point.x;
	    gc.dispose ();


		label = new Label(composite, SWT.NONE);
		label.setText("&User ID");

		userid = new Text(composite, SWT.BORDER);

		data = new GridData();
		gc = new GC(userid);
		try {
			Point extent = gc.textExtent("W");
			data.widthHint = 8 * extent.x; // Enough room for 8 W's.
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		userid.setLayoutData(data);

		String useridString = server.getUser();

	    // Falls back to the USERNAME environment variable when the server has no user; getenv may
	    // return null, which the next line turns into "".
	    if (useridString.isEmpty())
	    {
	    	useridString = System.getenv("USERNAME");
	    }
	    if (useridString == null)useridString = "";
    	userid.setText(useridString);

		label = new Label(composite, SWT.NONE);
		label.setText("&Password");

		password = new Text(composite, SWT.BORDER | SWT.PASSWORD);

		data = new GridData();
		gc = new GC(password);
		Point extent;
		try {
			extent = gc.textExtent("W");
			data.widthHint = 8 * extent.x; // Enough room for 8 W's.
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = GridData.BEGINNING;
		password.setLayoutData(data);

		// A saved password is filled in only when both the server flag and the system property
		// allow it; otherwise the field starts empty.
		if (server.isSavepassword())
		{
			String result="";
			if(savepassword) result=HexUtil.decryptPassword(server.getUser(), server.getEPassword() );
			password.setText(result);
		}
		else
		{
			password.setText("");
		}

		if(savepassword)
		{
			savepswd = new Button(composite,SWT.CHECK );
			savepswd.setSelection(server.isSavepassword());
			savepswd.setText("Save Password");
			data = new GridData();
			data.horizontalSpan = 2;
			savepswd.setLayoutData(data);
			savepswd.addListener(SWT.Modify, this);
		}
		else
		{
			server.setSavepassword(false);
		}

		// Added after the prefill so setText does not fire checkButtons before the OK button
		// exists; create() runs it once the buttons are built.
		userid.addListener(SWT.Modify, this);
		password.addListener(SWT.Modify, this);

		if(savepassword)
		{
			Label sText=new Label(composite,SWT.WRAP | SWT.SHADOW_OUT);
		data=new GridData();
		data.horizontalSpan = 2;
        data.grabExcessHorizontalSpace = false;
        data.grabExcessVerticalSpace = true;
        data.verticalAlignment = SWT.BEGINNING;
        // Reuses the "W" width measured on the password field; 30 of them gives the note a fixed
        // width so it wraps.
        data.widthHint = 30 * extent.x; // Enough room for 30 W's.

        sText.setLayoutData(data);
		sText.setText(CHECK_HERE);
		}

		// Focus goes to the user ID field if it is empty, else straight to the password.
		if (userid.getText().length() == 0)
		{
			userid.setFocus();
		}
		else
		{
			password.setFocus();
		}

		message = new Text(composite, SWT.READ_ONLY | SWT.BEGINNING);
		message.setText(ENTER_USER_NAME);
		data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		message.setLayoutData(data);
		gc = new GC(message);
		point = gc.stringExtent(ENTER_USER_NAME);
		Point point2 = gc.stringExtent(ENTER_PASSWORD);
		// Sized to the wider of the two prompts, so either message fits.
		int width = Math.max(point.x, point2.x);
		data.minimumWidth = width;
		data.widthHint = width;
		gc.dispose();


		return composite;

	}

	public void handleEvent (Event event)
	{
		checkButtons();
	}

	private void checkButtons()
	{
		boolean ok = true;
		String text = "";
		// Trimmed, so whitespace-only input counts as empty; the user ID is checked before the
		// password.
		if ("".equals( userid.getText().trim() ))
		{
			text = ENTER_USER_NAME;
			ok = false;
		}
		else
		if ("".equals( password.getText().trim() ) )
		{
			text = ENTER_PASSWORD;
			ok = false;
		}
		message.setText(text);
		getButton(IDialogConstants.OK_ID).setEnabled(ok);
	}

	@Override
	protected void okPressed()
	{
		String passwordStr=password.getText().trim();
		server.setPassword(passwordStr);
		server.setUser(userid.getText().trim());
		if(savepassword) server.setSavepassword(savepswd.getSelection());
		ValidateCredentials validate=new ValidateCredentials(server);
		// Zero means the credentials were accepted.
		errorResult=validate.run(true);
		if (errorResult == 0)
		{
			ServerWatch watch=Singletons.getServerWatch(Display.getCurrent());
			watch.startThread();
			super.okPressed();
		}
		else
		{
			reason = validate.getErrorCause();
			// An empty cause is replaced by a generic message.
			if (reason.isEmpty()) reason = "Possible invalid UserID or Password";
			MATErrorDialog.openError
			(
				null,
				"Signon Error",
				validate.getErrorMessage(),
				new Throwable(reason)
			);
			// The return code becomes -1 and super.okPressed is not called, so the dialog stays
			// open for another try.
			setReturnCode(-1);
			errorText=validate.getErrorMessage();
		}
	}

	@Override
	protected void cancelPressed()
	{
		// Cancelling clears any earlier error and records the cancel as the reason.
		errorResult=0;
		errorText = "";
		reason = "User cancelled login";
		super.cancelPressed();
	}

	@Override
	public void create()
	{
		super.create();
		// Runs after super.create because it needs the OK button.
		checkButtons();
	}

	@Override
	protected Bundle getBundle()
	{
		return bundle;
	}
	
	public String getErrorText() {return errorText;}

	public int getErrorResult() {return errorResult;}

	public String getReason() { return reason; }
}
