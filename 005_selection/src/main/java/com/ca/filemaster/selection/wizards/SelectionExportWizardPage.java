/*
 * Lets the user choose a destination file and exports the selection tree by saving the model to
 * its XML file and copying that file byte for byte to the destination. Before copying, an existing
 * target is deleted, after a yes/no prompt unless the overwrite box is checked; a new target gets
 * its parent directories created. Destination history and the overwrite flag are stored in the
 * wizard's dialog settings on a successful finish and on cancel, then restored when the controls
 * are built. Every edit or selection in the destination combo, and the Browse button, triggers a
 * completion check that needs a non-empty path that is not a directory.
 */
package com.ca.filemaster.selection.wizards;

import com.ca.filemaster.common.FMSelectionTreeModel;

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

public class SelectionExportWizardPage extends WizardDataTransferPage {
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	/**
	 * Logging
	 */
	Logger log = Logger.getLogger(getClass().getName());
	
	// widget ids for widgets which have persistent settings
	private static final String STORE_DESTINATION_NAMES_ID = "destination_names";
	/**
	 * Keys under which values persist in dialog settings; changing them loses values stored by
	 * earlier runs.
	 */
	private static final String STORE_OVERWRITE_EXISTING_FILES_ID = "ovewrite_existing";

	protected final FMSelectionTreeModel model = FMSelectionTreeModel.getInstance();

	/**
	 * Creates the page with the given name.
	 * 
	 * @param pageName
	 */
	public SelectionExportWizardPage(String pageName) {
		super(pageName);
		setTitle("Selection Settings");
		setDescription("Specify Selection export file using Browse, the drop down list, or type it in.");
	}

	/**
	 * Constructor
	 * @wbp.parser.constructor
	 */
	public SelectionExportWizardPage() {
		super("Export");
	}

	public boolean finish() {
		// Saving first makes the exported copy match the current in-memory tree.
		model.save();
		File source = new File(FMSelectionTreeModel.getInstance().getXMLPathName());
		File exportfile = new File(getDestinationValue());
		// Returns false without copying if the user declines to overwrite an existing file.
		if (!ensureTargetIsValid(exportfile)) {
			return false;
		}
		try {
			FileInputStream fileReader = new FileInputStream(source);
			FileOutputStream fileWriter = new FileOutputStream(exportfile);
			// Copies in 8096-byte chunks until read returns -1; history is saved only after a
			// successful copy.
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
			// Any failure is logged and shown as the page's error message, and the wizard stays
			// open.
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			setErrorMessage("Error occurred trying to export settings");
			return false;
		}
	}
	
	/**
	 * Stores the destination history and overwrite choice even when the user cancels; returning
	 * true lets the wizard close.
	 */
	public boolean cancel() {
		saveWidgetValues();
		return true;
	}

	private boolean ensureTargetIsValid(File file) {
    	
		String msgtext="The file %s exists. Do you want to overwrite it?";
				
		if (file.exists()) {
			
			// With the overwrite box checked the prompt is skipped and the existing file is
			// deleted at once.
			if (!getOverwriteExisting()) {
				String msg = String.format(msgtext,file.getAbsolutePath());
				if (!queryYesNoQuestion(msg)) {
					return false;
				}
				
			}
			
			file.delete();
		
		} else if (!file.isDirectory()) {
			// For a path with no parent, such as "out.xml", no directories are created.
			File parent = file.getParentFile();

			if (parent != null) {
				file.getParentFile().mkdirs();
			}
		}
		
		return true;
	}
	
	private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.exportWizardPage";

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));

		composite.setFont(parent.getFont());

		createDestinationGroup(composite);
		createOptionsGroup(composite);
		
		// Runs after both groups exist, because restoring touches the checkbox and the combo.
		restoreWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		// Clears any message that determinePageCompletion may have set, so the page opens without
		// an error.
		setErrorMessage(null);	// should not initially have error message

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID); 
		setControl(composite);
	}

	protected Combo destinationNameField;
	private Button destinationBrowseButton;
	
	protected void createDestinationGroup(Composite parent) {
		Font parentFont = parent.getFont();
		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		destinationSelectionGroup.setFont(parentFont);
		
		Label dest = new Label(destinationSelectionGroup, SWT.NONE);
		dest.setText("Destination file");
		dest.setFont(parentFont);

		destinationNameField = new Combo(destinationSelectionGroup, SWT.DROP_DOWN | SWT.BORDER);
		// The page itself is the listener, so each Modify or Selection event reaches handleEvent.
		destinationNameField.addListener(SWT.Modify, this);
		destinationNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		destinationNameField.setLayoutData(data);
		destinationNameField.setFont(parentFont);
		
		destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		destinationBrowseButton.setText("Browse");
		destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		destinationBrowseButton.addListener(SWT.Selection, this);
		destinationBrowseButton.setFont(parentFont);
	}
	
	/**
	 * Handles events from the destination field and the browse button.
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == destinationBrowseButton) {
			handleDestinationBrowseButtonPressed();
		}
		// Runs for every event, so completion and the error message follow each keystroke in the
		// combo.
		updatePageCompletion();
	}
	
	protected String getDestinationValue() {
		return destinationNameField.getText().trim();
	}

	protected void setDestinationValue(String value) {
		destinationNameField.setText(value);
	}

	protected void handleDestinationBrowseButtonPressed() {
		FileDialog dialog = new FileDialog(getContainer().getShell(), getFileDialogStyle());
		dialog.setText("Export to file");
		// The dialog starts in the current destination text and offers an XML filter first.
		dialog.setFilterPath(getDestinationValue());
		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });
		String selectedFileName = dialog.open();
		if (selectedFileName != null) {
			setDestinationValue(selectedFileName);
		}
	}
	
	protected int getFileDialogStyle() {
		return SWT.SAVE;
	}
	
	protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			overwriteExistingFilesCheckbox.setSelection(settings
					.getBoolean(STORE_OVERWRITE_EXISTING_FILES_ID));

			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				return; // ie.- no settings stored
			}

			// The first stored entry becomes the current destination; all entries, including it,
			// fill the drop-down.
			setDestinationValue(directoryNames[0]);
			for (int i = 0; i < directoryNames.length; i++) {
				addDestinationItem(directoryNames[i]);
			}

		}

	}

	protected void addDestinationItem(String value) {
		destinationNameField.add(value);
	}
	
	// override
	protected void saveWidgetValues() {
		super.saveWidgetValues();
		// update destination history
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}
			// addToHistory moves the current value to the front without duplicating it; exporting
			// to a.xml with history ["b.xml","a.xml"] gives ["a.xml","b.xml"].
			directoryNames = addToHistory(directoryNames, getDestinationValue());
			settings.put(STORE_DESTINATION_NAMES_ID, directoryNames);
			
			settings.put(STORE_OVERWRITE_EXISTING_FILES_ID, overwriteExistingFilesCheckbox.getSelection());
		}
	}

	private Button overwriteExistingFilesCheckbox;

	protected void createOptionsGroup(Composite parent) {
		Font parentFont = parent.getFont();
		Composite optionsGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		optionsGroup.setLayout(layout);
		optionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		optionsGroup.setFont(parentFont);
		
		// overwrite... checkbox
		overwriteExistingFilesCheckbox = new Button(optionsGroup, SWT.CHECK | SWT.LEFT);
		overwriteExistingFilesCheckbox.setText("Overwrite existing file");
		overwriteExistingFilesCheckbox.setFont(parentFont);

	}

	/**
	 * Called by the data transfer page's completion check; an invalid path sets the error message
	 * and returns false.
	 */
	protected boolean validateDestinationGroup() {
		if (!validDestination()){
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
		// Examples: an empty or all-blank field gives false, an existing directory gives false,
		// and a new file path gives true.
		return file.getPath().length()>0 && !file.isDirectory();
	}
	
	private boolean getOverwriteExisting() {
		return overwriteExistingFilesCheckbox.getSelection();
	}

	protected boolean allowNewContainerName() {
		return false;
	}
}
