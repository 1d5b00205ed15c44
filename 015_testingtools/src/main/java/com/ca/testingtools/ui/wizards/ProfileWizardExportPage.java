package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.ServerTreeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

/**
 * Export page: saves the shared model, then byte-copies its XML settings file to the chosen
 * destination. The destination history and the overwrite checkbox are kept in the dialog settings.
 */
public class ProfileWizardExportPage extends WizardDataTransferPage {

	static String cacopyright = "Copyright \u00A9 2016 Acme";
	Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Dialog-settings key for the destination history array. The newest entry is first, which
	 * restoreWidgetValues relies on.
	 */
	private static final String STORE_DESTINATION_NAMES_ID = "destination_names";

	/**
	 * Id used to save overwrite existing files state in the dialog store
	 */
	private static final String STORE_OVERWRITE_EXISTING_FILES_ID = "ovewrite_existing";

	protected final ServerTreeModel model = ServerTreeModel.getInstance();

	/**
	 * Widget used to edit the destination name
	 */
	protected Combo destinationNameField;

	private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.exportWizardPage";

	/**
	 * Button to browse for the destination file
	 */
	private Button destinationBrowseButton;

	/**
	 * Checkbox to toggle if overwriting existing files
	 */
	private Button overwriteExistingFilesCheckbox;

	/**
	 * Creates the export page with the given page name.
	 * 
	 * @param pageName java.lang String
	 */

	public ProfileWizardExportPage(String pageName) {
		super(pageName);
		setTitle("Profile Settings");
		setDescription("Specify Profile export file using Browse, the drop down list, or type it in.");
	}
	
	public ProfileWizardExportPage() {
		super("Export");
	}

	/**
	 * Saves the model and copies its settings file to the destination file.
	 * @return boolean
	 */

	public boolean finish() {		

		// Save first so the copy reflects the in-memory model. Without it, the last saved file
		// would be exported.
		model.save();
		String filename = ServerTreeModel.getInstance().getXMLPathName();
		
		File source = new File(filename);
		File exportfile = new File(this.getDestinationValue());
		// False only when the user declines to overwrite. Nothing has been written at that point.
		if (!ensureTargetIsValid(exportfile)) {
			return false;
		}
		
		try {
			// The source is opened before the destination. A missing source therefore throws
			// before FileOutputStream truncates or creates the target.
			FileInputStream fileReader = new FileInputStream(source);
			FileOutputStream fileWriter = new FileOutputStream(exportfile);
			int len;
			byte[] buf = new byte[8096];
			// Write only len bytes, because the final read usually fills buf only partly.
			while ((len = fileReader.read(buf)) != -1) {
				fileWriter.write(buf, 0, len);
			}
			fileReader.close();
			fileWriter.close();
			// History and checkbox state are recorded only after a successful copy.
			saveWidgetValues();
			return true;
			
		} catch (Exception e) {			
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			this.setErrorMessage("Error occurred trying to export settings");
			return false;
		}		
	}
		
	/**
	 * Saves the current widget values in the dialog settings.
	 * @return boolean
	 */

	public boolean cancel() {
		// Cancel still records the typed destination in the history.
		saveWidgetValues();
		return true;
	}

	/**
	 * An existing target is deleted once the overwrite checkbox is set or the user answers yes.
	 * Otherwise missing parent directories are created. Results of delete and mkdirs are not
	 * checked, so problems appear when finish opens the output stream.
	 */
	private boolean ensureTargetIsValid(File file) {
		String msgtext = "The file %s exists. Do you want to overwrite it?";
		if (file.exists()) {
			if (!getOverwriteExisting()) {
				String msg = String.format(msgtext, file.getAbsolutePath());
				if (!queryYesNoQuestion(msg)) {
					return false;
				}
			}
			file.delete();
		} else {
			if (!file.isDirectory()) {
				File parent = file.getParentFile();
				// A bare file name has no parent, so there is nothing to create.
				if (parent != null) {
					file.getParentFile().mkdirs();
				}
			}
		}
		return true;
	}

	/**
	 * Creates the widgets of this page and restores their values from the
	 * dialog settings.
	 * @param parent org.eclipse.swt.widgets.Composite
	 */

	public void createControl(Composite parent) {

		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		composite.setFont(parent.getFont());

		createDestinationGroup(composite);
		createOptionsGroup(composite);

		// Must run after both groups exist, because it sets the checkbox and the combo.
		restoreWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		setErrorMessage(null);	// should not initially have error message

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		setControl(composite);
	}

	/**
	 * Create the group for selecting the destination file
	 * @param parent org.eclipse.swt.widgets.Composite
	 */

	protected void createDestinationGroup(Composite parent) {
		// group pane
		Font parentFont = parent.getFont();
		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		destinationSelectionGroup.setFont(parentFont);
		// destination specification group
		Label dest = new Label(destinationSelectionGroup, SWT.NONE);
		dest.setText("Destination File");
		dest.setFont(parentFont);
		// destination name entry field
		destinationNameField = new Combo(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		// Modify and Selection both reach handleEvent, so typing or picking from the history
		// re-checks completion.
		destinationNameField.addListener(SWT.Modify, this);
		destinationNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		destinationNameField.setLayoutData(data);
		destinationNameField.setFont(parentFont);
		// destination browse button
		destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		destinationBrowseButton.setText("Browse"); //$NON-NLS-1$
		destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		destinationBrowseButton.addListener(SWT.Selection, this);
		destinationBrowseButton.setFont(parentFont);
	}

	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == destinationBrowseButton) {
			handleDestinationBrowseButtonPressed();
		}
		updatePageCompletion();
	}

	/**
	 * Returns the contents of this page's destination specification field
	 *
	 * @return a string containing the destination file path
	 */

	protected String getDestinationValue() {
		// Trimmed, so a whitespace-only entry counts as empty.
		return destinationNameField.getText().trim();
	}

	/**
	 * Set the value of the destination widget to <code>value</code>.
	 * 
	 * @param value java.lang.String
	 */

	protected void setDestinationValue(String value) {
		destinationNameField.setText(value);
	}

	/**
	 * Open a file dialog to choose the destination file
	 */

	protected void handleDestinationBrowseButtonPressed() {
		FileDialog dialog = new FileDialog(getContainer().getShell(), getFileDialogStyle());
		dialog.setText("Export to File");
		dialog.setFilterPath(getDestinationValue());
		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });

		String selectedFileName = dialog.open();
		if (selectedFileName != null) {
			setDestinationValue(selectedFileName);
		}
	}

	/**
	 * Answer the style flag for a file dialog. Subclasses should
	 * overwrite
	 * if they desire a different file dialog
	 * @return int
	 */

	protected int getFileDialogStyle() {
		// The overwrite question is asked in ensureTargetIsValid at finish, not by this dialog.
		return SWT.SAVE;
		// SWT.SAVE does not supply uxist check
	}

	/**
	 * Use the dialog store to restore widget values to the values that they
	 * held
	 * last time this wizard was used to completion
	 */

	protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings == null) {
			return;
		}

		overwriteExistingFilesCheckbox.setSelection(settings
				.getBoolean(STORE_OVERWRITE_EXISTING_FILES_ID));

		String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
		if (directoryNames == null) {
			return;
		}
		// The first, most recent history entry becomes the current text. All entries, including
		// that one, fill the drop-down.
		setDestinationValue(directoryNames[0]);
		for (int i = 0; i < directoryNames.length; i++) {
			addDestinationItem(directoryNames[i]);
		}
	}

	/**
	 * Hook method for subclasses to add the passed <code>value</code> to this
	 * page's destination widget.
	 * @param value java.lang.String
	 */

	protected void addDestinationItem(String value) {
		destinationNameField.add(value);
	}

	/**
	 * Use the dialog store to save widget values for future reference
	 */

	@Override
	protected void saveWidgetValues() {
		super.saveWidgetValues();
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}

			// addToHistory returns a new array with the current value moved to the front.
			directoryNames = addToHistory(directoryNames, getDestinationValue());
			settings.put(STORE_DESTINATION_NAMES_ID, directoryNames);

			settings.put(STORE_OVERWRITE_EXISTING_FILES_ID, overwriteExistingFilesCheckbox.getSelection());
		}
	}

	/**
	 * Create the Options specification widgets.
	 * @param parent org.eclipse.swt.widgets.Composite
	 */

	protected void createOptionsGroup(Composite parent) {
		// options pane
		Font parentFont = parent.getFont();
		Composite optionsGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		optionsGroup.setLayout(layout);
		optionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionsGroup.setFont(parentFont);

		overwriteExistingFilesCheckbox = new Button(optionsGroup,
				SWT.CHECK | SWT.LEFT);
		overwriteExistingFilesCheckbox.setText("Overwrite Existing File");
		overwriteExistingFilesCheckbox.setFont(parentFont);
	}

	/**
	 * Checks the destination and sets an error message if it is invalid.
	 * @return boolean
	 */

	protected boolean validateDestinationGroup() {
		// Called during page-completion checks. Returning false keeps Finish disabled and shows
		// the message.
		if (!validDestination()) {
			setErrorMessage(getInvalidDestinationMessage());
			return false;
		}
		return true;
	}
	
	private String getInvalidDestinationMessage() {
		return "No Destination File Defined";
	}

	/**
	 * Returns whether this page's destination widget currently
	 * contains a valid value
	 * @return <code>true</code> if the destination is valid, and
	 * <code>false</code> otherwise
	 */

	protected boolean validDestination() {
		File file = new File(getDestinationValue());
		// Only empty paths and existing directories are rejected. A file that does not exist yet
		// is accepted, since export creates it.
		return (file.getPath().length() > 0) && !file.isDirectory();
	}

	/**
	 * Return true if option to overwrite existing files
	 * is selected
	 * 
	 * @return boolean
	 */

	private boolean getOverwriteExisting() {
		return overwriteExistingFilesCheckbox.getSelection();
	}

	/*
	 * (non-Javadoc) Method declared in WizardDataTransferPage.
	 * @return boolean
	 */

	protected boolean allowNewContainerName() {
		return false;
	}
	
}
