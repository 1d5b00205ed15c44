/*
 * Lets the user pick a destination file and copies the layout tree model's XML settings file
 * there. createControl builds a destination combo with a Browse button and an overwrite checkbox,
 * then fills them from the dialog settings; every Modify or Selection event recomputes page
 * completion, which rests on validDestination. On finish the model is saved, the target is checked
 * or prepared, and the bytes are streamed across. A successful finish and a cancel both write the
 * destination history and the checkbox state back to the settings.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.FMLayoutTreeModel;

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

/*
 * Wizard page that exports the layout settings file to a destination chosen by the user.
 */

public class LayoutExportWizardPage extends WizardDataTransferPage{	
	
	static String cacopyright = "Copyright (c) 2016 CA";
	Logger log = Logger.getLogger(getClass().getName());
	// ID constants
	private static final String STORE_DESTINATION_NAMES_ID = "destination_names";
	private static final String STORE_OVERWRITE_EXISTING_FILES_ID = "ovewrite_existing";
	protected final FMLayoutTreeModel model = FMLayoutTreeModel.getInstance();
	protected Combo destinationNameField;
	/*
	 * Context help ID
	 */
	private final String CONTEXT_HELP_ID = "com.ca.testingtools.help" + "." + "exportWizardPage";

	// widgets
	private Button destinationBrowseButton;
	private Button overwriteExistingFilesCheckbox;
	
	/**
	 * Only this constructor sets the title and description; the no-argument one names the page
	 * "Export" and leaves both unset.
	 */
	public LayoutExportWizardPage(String pageName){
		super(pageName);
		setTitle("Layout Settings");
		setDescription("Specify Layout export file using Browse, the drop down list, or type it in.");
	}
	
	public LayoutExportWizardPage() {
		super("Export");
	}

	public boolean finish(){
		// Saving first writes the in-memory layout model to its XML file, so the copy below
		// carries the current edits.
		model.save();
		File source = new File(FMLayoutTreeModel.getInstance().getXMLPathName());
		File exportfile = new File(getDestinationValue()); 
		// False here, when the user declines to overwrite, leaves the wizard open with nothing
		// copied.
		if (!ensureTargetIsValid(exportfile)) {
			return false;
		}
		
		try {
			FileInputStream fileReader = new FileInputStream(source);
			FileOutputStream fileWriter = new FileOutputStream(exportfile);

			// Reads in chunks until read returns -1 and writes only the len bytes just read, so a
			// short last chunk does not carry stale bytes from the one before.
			byte[] buf = new byte[8096];
			int len;

			while ((len = fileReader.read(buf)) != -1) {
				fileWriter.write(buf, 0, len);
			}

			fileReader.close();
			fileWriter.close();
			saveWidgetValues();
			return true;
		} catch (Exception e) {
			// Any I/O failure is logged and shown on the page, and returning false keeps the
			// wizard open so another destination can be chosen.
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			setErrorMessage("Error occurred trying to export settings");
			return false;
		}
	}

	/**
	 * Cancel still records the typed destination and the checkbox state; returning true lets the
	 * wizard close.
	 */
	public boolean cancel(){
		saveWidgetValues();
		return true;
	}
	
	/**
	 * Returns false only when the file exists, the overwrite box is unchecked and the user answers
	 * No. An existing file is deleted before the copy. For a new file, missing parent directories
	 * are created: exporting to /tmp/a/b/layout.xml creates /tmp/a/b, while a bare layout.xml has
	 * no parent, so nothing is created.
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
		} else if (!file.isDirectory()) {
			File parent = file.getParentFile();
			if(parent != null)
			file.getParentFile().mkdirs();
		}
		return true;
	}
	
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));
		composite.setFont(parent.getFont());

		createDestinationGroup(composite);
		createOptionsGroup(composite);

		// Restoring must come after both groups are built, because it writes into the combo and
		// the checkbox.
		restoreWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		setErrorMessage(null); // should not initially have error message
		// associate help context with the page
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);
		setControl(composite);
	}

	/**
	 * Creates the destination label, combo and browse button.
	 */
	protected void createDestinationGroup(Composite parent) {
		Font parentFont = parent.getFont();
		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		destinationSelectionGroup.setFont(parentFont);

		Label dest = new Label(destinationSelectionGroup, SWT.NONE);
		dest.setText("Destination file");
		dest.setFont(parentFont);

		// destination name entry field
		destinationNameField = new Combo(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		// The page itself is the listener, so handleEvent runs on each keystroke and on each pick
		// from the drop-down.
		destinationNameField.addListener(SWT.Modify, this);
		destinationNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		destinationNameField.setLayoutData(data);
		destinationNameField.setFont(parentFont);

		// destination browse button
		destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		destinationBrowseButton.setText("Browse");
		destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		destinationBrowseButton.addListener(SWT.Selection, this);
		destinationBrowseButton.setFont(parentFont);
	}

	@Override
	public void handleEvent(Event event) {
		Widget source = event.widget;
		// Only the Browse button needs extra handling; completion is recalculated after every
		// event, so a file chosen in the dialog is validated at once.
		if (source == destinationBrowseButton) {
			handleDestinationBrowseButtonPressed();
		}
		updatePageCompletion();
	}

	protected String getDestinationValue() {
		// Trimmed so that a field holding only spaces counts as empty in validDestination.
		return destinationNameField.getText().trim();
	}

	/**
	 * Sets the content of the destination field.
	 */
	protected void setDestinationValue(String value) {
		destinationNameField.setText(value);
	}

	/**
	 * Open an appropriate file browser so that the user can specify a destination to export to
	 */
	protected void handleDestinationBrowseButtonPressed() {
		FileDialog dialog = new FileDialog(getContainer().getShell(), getFileDialogStyle());
		dialog.setText("Export to file");
		// The current field text seeds the dialog's starting location. A null result from open
		// means the dialog was cancelled, and the field is left unchanged.
		dialog.setFilterPath(getDestinationValue());

		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });

		String selectedFileName = dialog.open();
		if (selectedFileName != null) {
			setDestinationValue(selectedFileName);
		}
	}

	protected int getFileDialogStyle() {
		// SWT.SAVE makes the dialog accept a file name that does not exist yet.
		return SWT.SAVE;
	}

	protected void restoreWidgetValues() {
		IDialogSettings settings = this.getDialogSettings();
		if (settings != null) {
			// An absent boolean key reads as false, so the checkbox starts unchecked on first use.
			overwriteExistingFilesCheckbox.setSelection(settings.getBoolean(STORE_OVERWRITE_EXISTING_FILES_ID));
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				return; // ie.- no values stored, so stop
			}
			// destination
			setDestinationValue(directoryNames[0]);
			for (int i = 0; i < directoryNames.length; i++) {
				addDestinationItem(directoryNames[i]);
			}
		}
	}

	protected void addDestinationItem(String value) {
		destinationNameField.add(value);
	}

	protected void saveWidgetValues() {
		// Update directory names history
		super.saveWidgetValues();
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}
			directoryNames = addToHistory(directoryNames, getDestinationValue());
			settings.put(STORE_DESTINATION_NAMES_ID, directoryNames);

			// options
			settings.put(STORE_OVERWRITE_EXISTING_FILES_ID, overwriteExistingFilesCheckbox.getSelection());
		}
	}

	/**
	 * Creates the checkbox that decides whether an existing file is overwritten without asking.
	 */
	protected void createOptionsGroup(Composite parent) {
		Font font = parent.getFont();
		Composite optionsGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		optionsGroup.setLayout(layout);
		optionsGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
		optionsGroup.setFont(font);

		// overwrite... checkbox
		overwriteExistingFilesCheckbox = new Button(optionsGroup, SWT.CHECK | SWT.LEFT);
		overwriteExistingFilesCheckbox.setText("Overwrite existing file");
		overwriteExistingFilesCheckbox.setFont(font);
	}

	protected boolean validateDestinationGroup() {
		if (!validDestination()) {
			setErrorMessage(getInvalidDestinationMessage());
			return false;
		}
		return true;
	}

	private String getInvalidDestinationMessage() {
		return "No Destination File Defined";
	}

	protected boolean validDestination() {
		File file = new File(getDestinationValue());
		// A destination is valid when the path is non-empty and not an existing directory, so a
		// file that does not exist yet, such as a new export target, passes.
		return file.getPath().length() > 0 && !file.isDirectory();
	}

	private boolean getOverwriteExisting() {
		return overwriteExistingFilesCheckbox.getSelection();
	}

	@Override
	protected boolean allowNewContainerName() {
		return false;
	}
}
