/*
 * Lets the user choose a file by typing it, picking it from a drop-down history or browsing for
 * it, then copies it byte for byte into the plug-in's state location under the name returned by
 * FMLayoutTreeModel.setFileName(). finish first asks whether to restart now, restart later or
 * cancel, and only a completed copy updates the history kept in the dialog settings. The history
 * is restored when the controls are built and saved again on cancel. For a restart, the page runs
 * itself as a Runnable on a new thread: it sleeps briefly and then queues a workbench restart onto
 * the display thread.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.Activator;
import com.ca.filemaster.common.FMLayoutTreeModel;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

public class LayoutWizardImportPage extends WizardDataTransferPage implements Runnable {

	static String cacopyright = "Copyright (c) 2016 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());
	// widgets
	/**
	 * The source file name entry field combo; <code>null</code> if none.
	 */
	protected Combo sourceNameField;
	/**
	 * Attached to the parent composite at the end of createControl.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.importWizardPage"; //$NON-NLS-1$
	// initial value stores
	private static final String STORE_SOURCE_NAMES_ID = "destination_names"; //$NON-NLS-1$
	/**
	 * The source browse button widget; <code>null</code> if none.
	 */
	private Button sourceBrowseButton;
	/**
	 * Created and started only by finish when the user answers "Restart now"; its target is this
	 * page's run method.
	 */
	private Thread platformRestart;
	/**
	 * Points at this page, so the restart thread runs run() below.
	 */
	private Runnable runnableObj = this;

	/**
	 * Creates a new page of the given name.
	 *
	 * @param pageName
	 *            the name of this page
	 */
	protected LayoutWizardImportPage(String pageName) {
		super(pageName);
		setTitle("Layout Settings");
		setDescription("Select Layout import file using browse, the drop-down list, or type it in.");
	}

	protected LayoutWizardImportPage() {
		super("Import");
	}

	/**
	 * Stores the current combo text in the history even though nothing was imported; returning
	 * true lets the wizard close.
	 */
	public boolean cancel() {
		saveWidgetValues();
		return true;
	}

	public boolean finish() {
		// Copies the selected file into the plug-in state location; it is
		// picked up after a restart.
		String message = "Importing this file requires restarting in order to be enabled.";
		MessageDialog dialog = new MessageDialog(getShell(),
				"Import Profile", null, message, MessageDialog.QUESTION_WITH_CANCEL,
				new String[] { "Restart now", "Restart later",
						"Cancel import" }, 0);
		// The return value is the index of the pressed button in the array above: 0 restarts after
		// the copy, 1 copies without restarting, and 2 or any other value aborts before any file
		// is touched.
		int response = dialog.open();
		boolean restart;
		switch (response) {
		case 0:
			restart = true;
			break;
		case 1:
			restart = false;
			break;
		case 2:
			return false;
		default:
			return false;
		}
		try {
			// getSourceValue trims the combo text; a path that does not exist makes
			// FileInputStream throw, which the catch below handles.
			File importfile = new File(this.getSourceValue());
			FileInputStream fileReader = new FileInputStream(importfile);
			String filename = FMLayoutTreeModel.setFileName();
			IPath propertyPath = Platform
					.getStateLocation(Activator.plugin.getBundle());
			String fullPathName = propertyPath.append(filename).toOSString();
			FileOutputStream fileWriter = new FileOutputStream(fullPathName);
			byte[] buf = new byte[8096];
			int len;
			// Each pass writes only the len bytes just read, so a short final chunk is copied
			// exactly; read returns -1 at end of file.
			while ((len = fileReader.read(buf)) != -1) {
				fileWriter.write(buf, 0, len);
			}
			fileReader.close();
			fileWriter.close();
			// History is saved only after the copy completes, so a failed import leaves it
			// unchanged.
			saveWidgetValues();
			if (restart) {
				// The restart is requested from another thread, so finish returns true before
				// run() starts its delay and schedules the restart.
				platformRestart = new Thread(runnableObj, "test");
				platformRestart.start();
			}
			return true;
		} catch (Exception e) {
			log.log(Level.WARNING, e.getClass().getSimpleName(), e);
			setErrorMessage("Error occurred trying to import settings");
			return false;
		}
	}

	/**
	 * Receives Modify and Selection events from the combo and Selection from the browse button;
	 * only the button opens a dialog, but every event recomputes page completion.
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;
		if (source == sourceBrowseButton) {
			handleSourceBrowseButtonPressed();
		}
		updatePageCompletion();

	}

	/**
	 * The widgets must exist before restoreWidgetValues runs, because it writes into
	 * sourceNameField; completion is then computed from the restored text.
	 */
	public void createControl(Composite parent) {

		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		composite.setFont(parent.getFont());

		createSourceGroup(composite);
		createOptionsGroup(composite);

		restoreWidgetValues();
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
		setErrorMessage(null); // should not initially have error message

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);
		setControl(composite);
	}

	/**
	 * A three-column grid puts the label, the combo and the browse button on one row.
	 */
	protected void createSourceGroup(Composite parent) {
		Font parentFont = parent.getFont();
		Composite sourceSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		sourceSelectionGroup.setLayout(layout);
		sourceSelectionGroup.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		sourceSelectionGroup.setFont(parentFont);

		Label dest = new Label(sourceSelectionGroup, SWT.NONE);
		dest.setText("Import File");
		dest.setFont(parentFont);

		// source name entry field
		sourceNameField = new Combo(sourceSelectionGroup, SWT.BORDER | SWT.DROP_DOWN);
		sourceNameField.addListener(SWT.Modify, this);
		sourceNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		sourceNameField.setLayoutData(data);
		sourceNameField.setFont(parentFont);

		// source browse button
		sourceBrowseButton = new Button(sourceSelectionGroup, SWT.PUSH);
		sourceBrowseButton.setText("Browse");
		sourceBrowseButton.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL));
		sourceBrowseButton.addListener(SWT.Selection, this);
		sourceBrowseButton.setFont(parentFont);

	}

	protected String getSourceValue() {
		return sourceNameField.getText().trim();
	}

	protected void setSourceValue(String value) {
		sourceNameField.setText(value);
	}

	/**
	 * The dialog starts from the current combo text; if it is cancelled, open returns null and the
	 * field stays as it was, otherwise setting the text raises a Modify event that re-runs the
	 * completion check.
	 */
	protected void handleSourceBrowseButtonPressed() {

		FileDialog dialog = new FileDialog(getContainer().getShell(),
				getFileDialogStyle());
		dialog.setText("Export to File"); 
		dialog.setFilterPath(getSourceValue());
		dialog.setFilterExtensions(
				new String[] { "*.xml", "*.*" });
		String selectedFileName = dialog.open();
		if (selectedFileName != null) {
			setSourceValue(selectedFileName);
		}
	}

	protected int getFileDialogStyle() {
		return SWT.OPEN;
	}

	/**
	 * The first stored entry becomes the combo text, and every entry, the first one included, is
	 * added to the drop-down; when the key has no array nothing is restored.
	 */
	protected void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings
					.getArray(STORE_SOURCE_NAMES_ID);
			if (directoryNames == null) {
				// no widgets to restore
				return;
			}
			setSourceValue(directoryNames[0]);
			for (int i = 0; i < directoryNames.length; i++) {
				addSourceItem(directoryNames[i]);
			}
		}
	}

	protected void addSourceItem(String value) {
		sourceNameField.add(value);
	}

	@Override
	protected void saveWidgetValues() {
		super.saveWidgetValues();
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings
					.getArray(STORE_SOURCE_NAMES_ID);
			if (directoryNames == null) {
				directoryNames = new String[0];
			}
			directoryNames = addToHistory(directoryNames, getSourceValue());
			settings.put(STORE_SOURCE_NAMES_ID, directoryNames);
		}
	}

	/**
	 * Used by the inherited completion check; on failure it also sets the page error message.
	 */
	protected boolean validateSourceGroup() {
		if (!validSource()) {
			setErrorMessage(getInvalidSourceMessage());
			return false;
		}
		return true;
	}

	private String getInvalidSourceMessage() {
		return "No source file defined"; 
	}

	protected boolean validSource() {
		// Source name must be a file and it must exist

		File file = new File(getSourceValue());
		// An existing directory is rejected as well as a missing path; only an existing
		// non-directory passes.
		return file.exists() && !file.isDirectory();

	}

	protected boolean allowNewContainerName() {
		return false;
	}

	protected void createOptionsGroup(Composite parent) {
		// do nothing
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
			Display.getDefault()
					.asyncExec(restartPlatform);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Run on the display thread through asyncExec from run().
	 */
	private Runnable restartPlatform = new Runnable() {
		@Override
		public void run() {
			PlatformUI.getWorkbench().restart();
		}
	};
}
