/*
 * Builds a single wizard page that collects a listing data set, its source type, a From/To member
 * range and, when a system property is set, a message-report choice, then sends them to the server
 * as an import request into the page's PROTSYM. Every text edit or selection calls updateButtons,
 * which makes the container call isPageComplete, and that check also writes the error message
 * shown on the page. submit is called from the wizard's finish. It validates again, builds the
 * request map, runs the inner LoadPROTSYM runnable through the wizard container, and keeps the
 * returned XMLRequest for getXml. Field values are restored from the wizard's dialog settings in
 * createControl and are stored back once a request returns a result.
 */
package com.ca.testingtools.protsym.wizards;

import com.ca.testingtools.common.FileName;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.MRUCombo;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.protsym.ProtsymDataset;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifyDSN;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The page is its own selection and modify listener, so every control reports to the same two
 * methods.
 */
public class LoadProtsymPage extends WizardPage implements SelectionListener, ModifyListener {
	static  String cacopyright = "Copyright © 2016 CA";

	private LoadProtsymWizard wizard; 
	private MRUCombo 	SourceDSN;	
	private Combo SourceType;
	private Text from, to;
	private Button all,none,rc;
	private IDialogSettings settings;
	/**
	 * Read once from a JVM system property; when false the three report buttons are never created
	 * and stay null, so every use of them is guarded by this flag and the request always asks for
	 * "all".
	 */
	private static final boolean showMessage = Boolean.getBoolean("com.ca.testingtools.protsym.showmessage");
	private static final String
	LISTING 	= "listing",
	FILETYPE 	= "type",
	FILETYPE_IX	= "type_ix",
	FROMNAME	= "from",
	TONAME		= "to",
	REPORTTYPE	= "report";
	
	private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.loadProtsymPage";
	
	/**
	 * Integer codes matched against the stored report setting in createControl; any other number
	 * selects All.
	 */
	private static final byte REPORT_NONE = 0;
	private static final byte REPORT_ALL = 1;
	private static final byte REPORT_RC = 2;

	private boolean noReport = false;
	private String myProtsym, myFtype;
	/**
	 * The index order here is the order submit's switch maps to file types, and isPageComplete
	 * compares against these exact label strings.
	 */
	private String[] dsnTypeLabels = {"IBM PDS","IBM Sequential","CA Panvalet","CA Librarian","CA Endevor"};
	private TTServer server;
	private ProtsymDataset protsym;
	
	private static final String sourceClass = LoadProtsymPage.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	private XMLRequest xml;

	/**
	 * Constructor for LoadProtsymPage.
	 * 
	 * @param pageName
	 */
	protected LoadProtsymPage(String pageName, ProtsymDataset protsym, TTServer server) {
		super(pageName);
		this.protsym = protsym;
		this.server = server;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */

	public void createControl(Composite parent) {
		// addPage gives the page its wizard before the container creates page controls, so the
		// cast and the settings are available here.
		wizard = (LoadProtsymWizard)getWizard();
		settings = wizard.getDialogSettings();
		Composite control = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		control.setLayout(gridLayout);

		// SYMFILE Information //
		Group symfileGroup = new Group(control, SWT.SHADOW_ETCHED_IN);
		symfileGroup.setLayout(new GridLayout(1, true));
		Label label = new Label(symfileGroup, SWT.NONE);
		Label protsymLabel = new Label(symfileGroup, SWT.NONE);
		myProtsym=protsym.getName();
		label.setText(String.format("Server:%s Port:%d",server.getHostname(),server.getPort()));
		protsymLabel.setText("PROTSYM: "+myProtsym);

		// Listing data set Information
		//
		Group source = new Group(control, SWT.SHADOW_ETCHED_IN);
		source.setLayout(new GridLayout(1, true));
		source.setText("Listing Data Set");
		SourceDSN = new MRUCombo(source, SWT.DROP_DOWN, "SOURCE");
		SourceDSN.getCombo().setTextLimit(44);
		Combo combo = SourceDSN.getCombo();
		TextUtil.setWidth(combo, 20, 44);
		combo.addVerifyListener(new verifyDSN());
		String name = settings.get("SOURCE");
		// A missing name gives -1, as does a name not in the combo's list, and SWT ignores an
		// out-of-range index, so nothing is selected.
		int index = (name == null) ? -1 : combo.indexOf(name);
		combo.select(index);
		
		SourceType = new Combo(source, SWT.DROP_DOWN | SWT.READ_ONLY);
		SourceType.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, false));
		SourceType.setItems(dsnTypeLabels);
		// getInt parses the stored string; a missing key or a non-number throws
		// NumberFormatException, so the first type, IBM PDS, becomes the default.
		try
		{
			index = settings.getInt(FILETYPE_IX);
		}
		catch(NumberFormatException ignore) 
		{
			index = 0;
		}
		SourceType.select(index);
		
		// Members information
		Composite remaining = control;
		Group members = new Group(remaining, SWT.SHADOW_ETCHED_IN);
		members.setLayout(new GridLayout(2,false));
		members.setText("Member");
		label = new Label(members, SWT.NONE);
		label.setText("From");
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		from = new Text(members, SWT.SINGLE);
		name = settings.get(FROMNAME);
		from.setText((name == null) ? "" : name);
		// Ten characters allow the longer names that isPageComplete accepts only for CA Panvalet;
		// other types stop at eight.
		from.setTextLimit(10);
		TextUtil.setWidth(from, 8, 10);

		VerifyListener fromKeyListener = new VerifyListener() {
			// Inserted text is stripped of spaces and upper-cased before it is matched: typing "ab
			// c" inserts "ABC", while "a-b" becomes "A-B" and is rejected. An empty insertion, as
			// when deleting, is always allowed. Unlike the To field, '*' is accepted here.
			private Pattern p = Pattern.compile("[*$@#0-9A-Z]+");

			public void verifyText(VerifyEvent e) {
				// convert space to nothing, and lower case to uppercase

				e.text = e.text.replaceAll(" ", "").toUpperCase();
				int length = e.text.length();
				if (length == 0) {
					return;
				}
				Matcher m = p.matcher(e.text);
				e.doit = m.matches();
			}
		};
		from.addVerifyListener(fromKeyListener);

		label = new Label(members, SWT.NONE);
		label.setText("To");
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		to = new Text(members, SWT.SINGLE);
		name = settings.get(TONAME);
		// Any '*' is turned into a blank and trimmed, keeping the restored value within what the
		// To filter below accepts.
		to.setText((name == null) ? "" : name.replace('*', ' ').trim());
		to.setTextLimit(10);
		TextUtil.setWidth(to, 8, 10);

		VerifyListener toKeyListener = new VerifyListener() {
			// Same filter as From but without '*', so a To name can never be a wildcard.
			private Pattern p = Pattern.compile("[$@#0-9A-Z]+");

			public void verifyText(VerifyEvent e) {
				// convert space to nothing, and lower case to uppercase

				e.text = e.text.replaceAll(" ", "").toUpperCase();
				int length = e.text.length();
				if (length == 0) {
					return;
				}
				Matcher m = p.matcher(e.text);
				e.doit = m.matches();
			}
		};
		to.addVerifyListener(toKeyListener);
		
		if(showMessage) {
			Group reportgroup = new Group(remaining, SWT.SHADOW_ETCHED_IN);
			reportgroup.setLayout(new GridLayout(3,false));
			reportgroup.setText("Messages");
			all = new Button(reportgroup,SWT.RADIO);
			all.setText("All");
			none = new Button (reportgroup,SWT.RADIO);
			none.setText("None");
			rc = new Button (reportgroup,SWT.RADIO);
			rc.setText("RC");
			try {
				// Anything that is not 0 or 2 selects All, and so does a missing or non-numeric
				// value.
				int reptype = settings.getInt(REPORTTYPE);
				switch (reptype) {
				case REPORT_NONE:
					none.setSelection(true);
					break;
				case REPORT_RC:
					rc.setSelection(true);
					break;
				default:
					all.setSelection(true);
				}
			} catch (NumberFormatException e) {
				all.setSelection(true);
			}
			all.addSelectionListener(this);
			none.addSelectionListener(this);
			rc.addSelectionListener(this);
		}

		// Listeners and final setup
		SourceDSN.getCombo().forceFocus();
		SourceDSN.getCombo().addSelectionListener(this);
		SourceDSN.getCombo().addModifyListener(this);
		from.addModifyListener(this);
		to.addModifyListener(this);
		SourceType.addSelectionListener(this);

		setTitle("Load Listing(s) into PROTSYM");
		setControl(control);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
	}

	/**
	 * Performs the server call off the UI thread. On a TTException it builds a local XMLRequest
	 * with status 16 and the error text, so that failure still leaves a non-null result.
	 */
	public class LoadPROTSYM implements IRunnableWithProgress {
		private static final String DIALOG_TITLE = "load Listing into PROTSYM";
		private Map<String, Object> map;
		private XMLRequest xml  = null;
		private TTServer server;
		
	    public XMLRequest getXml() {
			return xml;
		}

		public LoadPROTSYM(Map<String, Object> map, TTServer server) {
			this.map = map;
			this.server = server;
		}

		public void run(IProgressMonitor monitor) {
			monitor.beginTask("Loading Listing into PROTSYM File", 1);
			ServerConnect connect = new ServerConnect(server, "testingtools/import");
			try {
				xml = connect.connect("import", map, true);
			} catch (TTException e) {
				String error = HexUtil.getErrorText(e);
				// Opens a dialog from inside the runnable, which runs forked (container.run(true,
				// ...)); the container's shell is the page's shell, taken without a widget call.
				TT_ErrorDialog.openError(getContainer().getShell(), DIALOG_TITLE,error);
				xml = new XMLRequest();
				xml.setStatus(16, error);
			}
			monitor.done();
		}
	}

	/**
	 * Run the send
	 */
	public boolean submit() {
		// Validation is repeated before anything is sent; a false result leaves the page open with
		// its error message.
		if (isPageComplete()) {
			
			SourceDSN.save();

			setErrorMessage(null);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			// The target PROTSYM is sent as "dsn" and the listing data set as "listing".
			map.put("dsn", protsym.getName());
			if(showMessage) {
				if (all.getSelection()) map.put(REPORTTYPE,"all");
				else if (none.getSelection()) map.put(REPORTTYPE, "none");
				else map.put(REPORTTYPE,"rc");
			} else {
				map.put(REPORTTYPE, "all");
			}
			// The index follows dsnTypeLabels: 0 IBM PDS, 1 IBM Sequential, 2 CA Panvalet, 3 CA
			// Librarian, 4 CA Endevor. With no selection the index is -1 and myFtype keeps
			// whatever value it had, null on the first run.
			int fileix = SourceType.getSelectionIndex();
			 
			switch(fileix) {
			case 0:
				myFtype = FileName.FileType.IBMPDS.toString();
				break;
			case 1:
				myFtype = FileName.FileType.IBMSEQ.toString();
				break;
			case 2:
				myFtype = FileName.FileType.PANVALET.toString();
				break;
			case 3:
				myFtype = FileName.FileType.LIBRARIAN.toString();
				break;
			case 4:
				myFtype = FileName.FileType.ENDEVOR.toString();
				break;
			}
			map.put(LISTING, SourceDSN.getSelected());
			map.put(FILETYPE, myFtype );
			map.put(FROMNAME,from.getText());
			String tostr = to.getText();
			if(tostr.isEmpty()) {
				map.put(TONAME,""); 				
			} else {
				map.put(TONAME,to.getText());
			}
			IWizardContainer container = getContainer();
			// Recorded before the run so the wizard can ask afterwards whether messages were
			// turned off; it is false whenever the report buttons are absent.
			noReport=showMessage ? none.getSelection() : false;
			LoadPROTSYM loadlisting = new LoadPROTSYM(map, server);
			try {
				// Forked and cancelable: the runnable runs on a separate thread while the
				// container shows progress, and this call returns once it has finished.
				container.run(true, true, loadlisting);
				
			} catch (InvocationTargetException e) {
				showError("Invocation Target Exception", e);
				return false;
			} catch (InterruptedException e) {
				String error = HexUtil.getErrorText(e);
				showError(error, e);
				return false;
			}
			xml = loadlisting.getXml();
			// A null result means no reply was recorded; false keeps the wizard open and leaves
			// the saved settings unchanged.
			if(xml == null) {
				return false;
			} 
			// Every request entry is saved as a string under its request key, and createControl
			// reads "from" and "to" back from these.
			for (Map.Entry<String, Object> item : map.entrySet()) {
				settings.put(item.getKey(), String.valueOf(item.getValue()));
			}
			settings.put("SOURCE", SourceDSN.getSelected());
			// The index, not the type name, is what createControl restores into the read-only
			// combo.
			settings.put(FILETYPE_IX, fileix);
			return true;
		}
		return false;
	}

	@Override
	public boolean isPageComplete() {
		// Clears any earlier message first, so the message left afterwards is that of the first
		// failing rule, or none when all pass.
		setErrorMessage(null);
		if (SourceDSN.getSelected() == null) {
			setErrorMessage("Specify Source Data Set Name"); //$NON-NLS-1$
			return false;
		}
		// Check Member Names
		String member = this.from.getText().trim();
		if(member.length() < 1 ) {
			setErrorMessage("From Member Name Missing");
			return false;
		} else if(member.length() > 8 && !SourceType.getText().equals("CA Panvalet")) {
			setErrorMessage("From Member Name too Long");
			return false;
		}
		// With no '*' both indexes are -1 and the check passes; two or more '*' make them differ.
		int first = member.indexOf('*');
		int last = member.lastIndexOf('*');
		if(first != last) {
			setErrorMessage("Only One * Allowed");
			return false;
		}
		// charAt(0) exists because an empty name has already returned.
		char firstchar = member.charAt(0);
		if(firstchar >= '0' && firstchar <= '9') {
			setErrorMessage("First character of From member cannot be digit");
			return false;
		}
		boolean wildcard = false;
		// A single '*' is allowed only as the last character: "AB*" makes this a wildcard, "A*B"
		// is rejected, and "*" alone also counts as a wildcard.
		if( last >= 0 && last == (member.length() - 1)) {
			wildcard=true;
		} else if(last >= 0 ) {
			setErrorMessage("Wildcard '*' must be at end of name");
			return false;
		}
		if(SourceType.getText().equals("IBM Sequential") && wildcard) {
			setErrorMessage("Wildcard From member invalid for sequential file");
			return false;
		}
		String tomember = this.to.getText().trim();
		// A wildcard From is refused together with any To name.
		if( tomember.length() > 0 && wildcard) {
			setErrorMessage("To member invalid with wildcard From member");
			return false;
		}
		// For a sequential file, a To name is allowed only if it repeats the From name.
		if(SourceType.getText().equals("IBM Sequential") && tomember.length() > 0) {
			if(!member.equals(tomember)) {
				setErrorMessage("To member invalid for IBM Sequential file");
				return false;
			}
		}
		if( tomember.length() > 8 && !SourceType.getText().equals("CA Panvalet")){
			setErrorMessage("To Member Name too Long");
			return false;
		}
		if( tomember.length() > 0 ) {
			firstchar = tomember.charAt(0);
			if(firstchar >= '0' && firstchar <= '9') {
				setErrorMessage("First character of To member cannot be digit");
				return false;
			}
			// A lastIndexOf greater than 0 means the character appears after the first position:
			// "$AB" passes, "A$B" fails. Only the To name is checked this way.
			for(char item: new char[] {'$','@','#'}) {
				int charIndex = tomember.lastIndexOf(item);
				if (charIndex > 0) {
					setErrorMessage(String.format("%c can only be first character of member name",item));
					return false;
				}
			}
			try {				
				byte[] from = member.getBytes("IBM1047");
				byte[] to = tomember.getBytes("IBM1047");
				// The bytes are compared unsigned, as the host orders them, so a national character
				// (0x5B..0x7C) sorts before a letter (0xC1..); equal names give 0 and pass.
				int result = Arrays.compareUnsigned(from, to);
				// A From above To fails: From "B", To "A" compares 0xC2 with 0xC1 and gives a
				// positive result.
				if (result > 0) {
					setErrorMessage("To member is not greater than From member");
					return false;
				}
			} catch (UnsupportedEncodingException ignore) {
				
			}

		}
		// Reached when every rule passes, and also when IBM1047 is unavailable, in which case the
		// order check is skipped. The result is the page's own completion flag, true unless
		// setPageComplete(false) was called.
		return super.isPageComplete();
	}

	private void showError(String text, Throwable e) {
		TT_ErrorDialog.openError(getShell(), getWizard().getWindowTitle(), text,
				e);
	}

	@SuppressWarnings("unused")
	private void showWarning(String message) {
		setMessage(message, IMessageProvider.WARNING);
		MessageDialog.openWarning(getShell(), getWizard().getWindowTitle(),
				message);
	}


	/**
	 * Check the input for Error
	 */
	public void modifyText(ModifyEvent e) {
		// updateButtons makes the container call isPageComplete, so each keystroke re-runs the
		// validation and refreshes the error message and the Finish button.
		wizard.getContainer().updateButtons();
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed for Wizard.
	}


	/**
	 * Enable/disable the finish button
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Radio and combo selections re-run validation the same way, since the source type changes
		// the length and range rules.
		wizard.getContainer().updateButtons();
	}

	// Get XML from request
	//
	public XMLRequest getXml() {
		// Null until a submit receives a reply; afterwards it holds the server's response or the
		// locally built error status.
		return xml;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	public boolean isNoReport() {
		// Reflects the None radio as it was at the last submit.
		return noReport;
	}
}
