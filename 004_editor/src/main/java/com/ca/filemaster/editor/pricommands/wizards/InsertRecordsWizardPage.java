package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to display an INSERT wizard page
 */
public class InsertRecordsWizardPage extends WizardPage {

	/** Context help id **/
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.insertLineCommand";

	private Composite container;

	protected FileMasterServer server;
	protected String uuid;
	protected String displayMode;
	protected String hexMode;
	
	private Spinner spnNumberOfRecords;
	private Spinner spnRecordLength;
	
	private Button btnAfter;
	private Button btnBefore;
	
	private int recordLength;
	
	private String error = "";
	
	/**
	 * Constructor
	 * @param pageName The name of the wizard page
	 * @param server The server
	 * @param uuid The unique identifier of the local file
	 * @param displayMode The character set used to display the records in the wizard
	 * @param hexMode The character set used for the Hex display option
	 * @param recordLength Default record length for the wizard
	 */
	public InsertRecordsWizardPage(String pageName, FileMasterServer server, String uuid, String displayMode, String hexMode, int recordLength) {
		super(pageName);
		setTitle("Insert Records");
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.recordLength = recordLength;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(2, false));
	
		// Create the button group bar
		btnAfter = new Button(container, SWT.RADIO);
		btnAfter.setSelection(true);
		btnAfter.setText("&After current record");
		btnBefore = new Button(container, SWT.RADIO);
		btnBefore.setText("&Before current record");
		
		// Number of records
		Label lblNumberOfRecords = new Label(container, SWT.NONE);
		lblNumberOfRecords.setText("&Number of records:");
		spnNumberOfRecords = new Spinner(container, SWT.BORDER);
		spnNumberOfRecords.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		spnNumberOfRecords.setMinimum(1);
		// Together with the 3-character text limit, this keeps the count between 1 and 999.
		spnNumberOfRecords.setMaximum(999);
		spnNumberOfRecords.setTextLimit(3);
		
		Label lblRecordLength = new Label(container, SWT.NONE);
		lblRecordLength.setText("&Record length:");
		spnRecordLength = new Spinner(container, SWT.BORDER);
		spnRecordLength.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The maximum is raised before the selection is set, because a Spinner clamps its
		// selection to the current range.
		spnRecordLength.setMaximum(Integer.MAX_VALUE);
		// Starts disabled and fixed at the given length; only setVariableLength() enables editing.
		spnRecordLength.setEnabled(false);
		spnRecordLength.setSelection(recordLength);
		spnRecordLength.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					// Integer.valueOf throws on empty or non-numeric text, and the catch below
					// turns that into the same range error.
					if (Integer.valueOf(spnRecordLength.getText()) <= spnRecordLength.getMaximum() 
							&& Integer.valueOf(spnRecordLength.getText()) >= spnRecordLength.getMinimum()) {
						error = "";
					} else {
						error = "Record length must be in between " + spnRecordLength.getMinimum() + " - " + spnRecordLength.getMaximum();							
					}
				} catch (Exception ex) {
					error = "Record length must be in between " + spnRecordLength.getMinimum() + " - " + spnRecordLength.getMaximum();		
				}
				// Recomputes the page state so the error message and the Finish button follow each
				// edit.
				setPageComplete(isPageComplete());
			}
		});
		
		// Controls the size of the page
		Point size = getShell().computeSize(350, 280);
		// Makes the wizard smaller
		getShell().setSize(size);
		
		spnNumberOfRecords.setFocus();
		setControl(container);
		// The default button is renamed to OK. This assumes the wizard dialog has already set a
		// default button when this runs.
		getShell().getDefaultButton().setText("OK");
	}
	
	/**
	 * Indicates whether this record (page) is set up properly.
	 * This method is called automatically by the framework. If it returns false, framework will not 
	 * allow the wizard to proceed to the next page or to exit.
	 * The error message is displayed in the wizard page.
	 */
	public boolean isPageComplete() {
		// An empty error string means the last record length check passed; any other text blocks
		// finishing and is shown as the error message.
		if (error.length() == 0) {
			setErrorMessage(null);
			return true;
		} else {
			setErrorMessage(error);
			return false;
		}
	}
	
	/**
	 * Sets the allowed record length range and enables editing of the record length
	 * @param minLength Minimum length of the record
	 * @param maxLength Maximum length of the record
	 */
	public void setVariableLength(int minLength, int maxLength) {
		// Sets the minimum before the maximum, so an SWT Spinner ignores a maximum below the
		// current minimum. For example, if the minimum is 0 and the call is setVariableLength(10,
		// 5), the minimum becomes 10 and the maximum of 5 is ignored.
		spnRecordLength.setMinimum(minLength);
		spnRecordLength.setMaximum(maxLength);
		// Enabling also tells doFinish() that a length was chosen, because isEnabled() is passed
		// to insert().
		spnRecordLength.setEnabled(true);
	}

	/**
	 * Insert Lines based on the user input
	 */
	public boolean doFinish() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The insert runs only when the active part is an EditorView; otherwise false is returned
		// and the wizard stays open.
		if (window.getActivePage().getActivePart() instanceof EditorView) {
			((EditorView)window.getActivePage().getActivePart()).insert(spnNumberOfRecords.getSelection(), spnRecordLength.getSelection(), spnRecordLength.isEnabled(), btnBefore.getSelection());
		} else {
			return false;
		}
		return true;
	}
	
}
