package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.TestingToolsActivator;
import com.ca.testingtools.core.ServerTreeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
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
 * Import page: copies a chosen file over the plugin state-location file named by
 * ServerTreeModel.setFileName(). The user must confirm, and can choose whether to restart the
 * workbench now.
 */
public class ProfileWizardImportPage extends WizardDataTransferPage {

	static String cacopyright = "Copyright \u00A9 2016 Acme";
	Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * This is the same key string the export page uses for its destination history.
	 */
	private static final String STORE_SOURCE_NAMES_ID = "destination_names";

	/**
	 * Widget used to edit the source name
	 */
	protected Combo sourceNameField;

	private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.importWizardPage";

	/**
	 * Button to browse for the source file
	 */
	private Button sourceBrowseButton;
	
	protected ProfileWizardImportPage(String pageName) {
		super(pageName);
		setTitle("Profile Settings");
		setDescription("Select profile import file using Browse, the drop-down list, or type it in.");
	}
	
	protected ProfileWizardImportPage() {
		super("Import");
	}

	/**
	 * Saves the current source name in the dialog settings.
	 * @return boolean
	 */

	public boolean cancel() {
		saveWidgetValues();
		return true;
	}


	public boolean finish() {

		String title = "Import Profile";
		String message = "Importing this file requires restarting in order to be enabled.";

		// Button indexes 0 to 2 map onto the switch below. Index 0, Restart Now, is the default
		// button.
		MessageDialog dialog = new MessageDialog(getShell(), title, null, message, MessageDialog.QUESTION_WITH_CANCEL,
				new String[] { "Restart Now", "Restart Later", "Cancel Import" }, 0);

		boolean restart;
		switch (dialog.open()) {
		case 0:
			restart = true;
			break;
		case 1:
			restart = false;
			break;
		// Cancel Import, or any other result such as closing the dialog, returns before any file
		// is touched.
		default:
			return false;
		}

		try {
			File importfile = new File(this.getSourceValue());
			// Opened before the target, so a missing source throws before the existing profile
			// file is truncated.
			FileInputStream fileReader = new FileInputStream(importfile);

			String filename = ServerTreeModel.setFileName();
			IPath propertyPath = Platform.getStateLocation(TestingToolsActivator.plugin.getBundle());
			String fullPathName = propertyPath.append(filename).toOSString();
			// Replaces the file in the plugin state location, truncating it if present.
			FileOutputStream fileWriter = new FileOutputStream(fullPathName);
			
			int len;
			byte[] buf = new byte[8096];
			while ((len = fileReader.read(buf)) != -1) {
				fileWriter.write(buf, 0, len);
			}
			
			fileReader.close();
			fileWriter.close();
			
			// History is saved before any restart, so the chosen path survives it.
			saveWidgetValues();
			
			// The restart waits until the wizard has closed.
			if (restart) {
				getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						PlatformUI.getWorkbench().restart();
					}
				});
			}
			return true;

		} catch (Exception e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			this.setErrorMessage("Error occurred trying to import settings");
			return false;
		}
	}

	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == sourceBrowseButton) {
			handleSourceBrowseButtonPressed();
		}
		updatePageCompletion();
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

		createSourceGroup(composite);
		createOptionsGroup(composite);

		// Must follow createSourceGroup, because it fills sourceNameField.
		restoreWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		setErrorMessage(null);	// should not initially have error message

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		setControl(composite);
	}

	/**
	 * Create the group for selecting the source file
	 * @param parent org.eclipse.swt.widgets.Composite
	 */
	protected void createSourceGroup(Composite parent) {
		// group pane
		Font parentFont = parent.getFont();
		Composite sourceSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		sourceSelectionGroup.setLayout(layout);
		sourceSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sourceSelectionGroup.setFont(parentFont);
		// source specification group
		Label dest = new Label(sourceSelectionGroup, SWT.NONE);
		dest.setText("Import File");
		dest.setFont(parentFont);
		// source name entry field
		sourceNameField = new Combo(sourceSelectionGroup, SWT.SINGLE | SWT.BORDER);
		sourceNameField.addListener(SWT.Modify, this);
		sourceNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		sourceNameField.setLayoutData(data);
		sourceNameField.setFont(parentFont);
		// source browse button
		sourceBrowseButton = new Button(sourceSelectionGroup, SWT.PUSH);
		sourceBrowseButton.setText("Browse");
		sourceBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		sourceBrowseButton.addListener(SWT.Selection, this);
		sourceBrowseButton.setFont(parentFont);
	}


	/**
	 * Returns the contents of this page's source specification field
	 *
	 * @return a string containing the source file path
	 */

	protected String getSourceValue() {
		return sourceNameField.getText().trim();
	}

	/**
	 * Set the value of the source widget to <code>value</code>.
	 * 
	 * @param value java.lang.String
	 */
	protected void setSourceValue(String value) {
		sourceNameField.setText(value);
	}

	/**
	 * Open a file dialog to choose the source file
	 */

	protected void handleSourceBrowseButtonPressed() {
		FileDialog dialog = new FileDialog(getContainer().getShell(), getFileDialogStyle());
		// The same dialog title the export page uses.
		dialog.setText("Export to File");
		dialog.setFilterPath(getSourceValue());
		dialog.setFilterExtensions(new String[] { "*.xml", "*.*" });

		String selectedFileName = dialog.open();
		if (selectedFileName != null) {
			setSourceValue(selectedFileName);
		}
	}

	/**
	 * Answer the style flag for a file dialog. Subclasses should
	 * overwrite
	 * if they desire a different file dialog
	 * @return int
	 */

	protected int getFileDialogStyle() {
		// OPEN style, since the source must already exist.
		return SWT.OPEN;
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

		String[] directoryNames = settings.getArray(STORE_SOURCE_NAMES_ID);
		if (directoryNames == null) {
			return;
		}
		// The first, most recent history entry becomes the current text. All entries, including
		// that one, fill the drop-down.
		setSourceValue(directoryNames[0]);
		for (int i = 0; i < directoryNames.length; i++) {
			addSourceItem(directoryNames[i]);
		}
	}

	/**
	 * Hook method for subclasses to add the passed <code>value</code> to this
	 * page's source widget.
	 * @param value java.lang.String
	 */

	protected void addSourceItem(String value) {
		sourceNameField.add(value);
	}

	/**
	 * Use the dialog store to save widget values for future reference
	 */

	@Override
	protected void saveWidgetValues() {
		super.saveWidgetValues();
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(STORE_SOURCE_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}

			// addToHistory returns a new array with the current source moved to the front.
			directoryNames = addToHistory(directoryNames, getSourceValue());
			settings.put(STORE_SOURCE_NAMES_ID, directoryNames);
		}
	}

	/**
	 * Checks the source and sets an error message if it is invalid.
	 * @return boolean
	 */
	protected boolean validateSourceGroup() {
		if (!validSource()) {
			setErrorMessage(getInvalidSourceMessage());
			return false;
		}
		return true;
	}

	private String getInvalidSourceMessage() {
		return "No Source File Defined";
	}
	
	/**
	 * Returns whether this page's source widget currently
	 * contains a valid value
	 * @return <code>true</code> if the source is valid, and
	 * <code>false</code> otherwise
	 */

	protected boolean validSource() {
		File file = new File(getSourceValue());
		// Unlike the export destination, the source must be an existing non-directory file.
		return file.exists() && !file.isDirectory();
	}

	/*
	 * (non-Javadoc) Method declared in WizardDataTransferPage.
	 * @return boolean
	 */
	protected boolean allowNewContainerName() {
		return false;
	}
	
	/**
	 * The import page has no options.
	 */
	protected void createOptionsGroup(Composite parent) {
	}
	
	
}
