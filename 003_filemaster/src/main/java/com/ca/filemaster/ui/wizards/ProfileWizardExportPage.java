/*
 * Lets the user pick a destination file and, on finish, copies the model's XML file there byte for
 * byte. createControl builds a destination combo with a Browse button and an overwrite checkbox,
 * then fills them from the wizard's dialog settings. Every edit or browse goes through
 * handleEvent, which re-runs page validation through validateDestinationGroup. finish saves the
 * shared FMServerTreeModel singleton, checks or prepares the target, copies the file, and then
 * records the destination. Both finish and cancel write the combo history and checkbox state back
 * to the settings, so the next opening restores them.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMServerTreeModel;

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

@SuppressWarnings("restriction")
public class ProfileWizardExportPage extends WizardDataTransferPage {
    static String cacopyright = "Copyright \u00a9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());

    // widget ids
    private static final String STORE_DESTINATION_NAMES_ID = "destination_names"; //$NON-NLS-1$
    /**
     * Dialog-settings key for the overwrite checkbox; the key above holds the destination history
     * array, and restoreWidgetValues and saveWidgetValues both go through these two keys.
     */
    private static final String STORE_OVERWRITE_EXISTING_FILES_ID = "ovewrite_existing"; //$NON-NLS-1$
    
    /**
     * Shared model singleton; finish saves it, and getXMLPathName names the file that is then
     * copied.
     */
    protected final FMServerTreeModel model = FMServerTreeModel.getInstance();
    
    protected Combo destinationNameField;
    private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.exportWizardPage"; //$NON-NLS-1$
    private Button destinationBrowseButton;
    private Button overwriteExistingFilesCheckbox;

    // initialize page
    public ProfileWizardExportPage(String pageName) {
        super(pageName);
        this.setTitle("Directory List Settings");
        this.setDescription("Specify Directory List export file using Browse, the drop down list, or type it in.");
    }

    public ProfileWizardExportPage() {
        super("Export");
    }

    /**
     * Returns true only when the copy succeeds, which lets the wizard close. It returns false and
     * keeps the wizard open when the user declines to overwrite, or when an I/O error sets the
     * page error message.
     */
    public boolean finish() {

    	// Runs before the copy so the source file reflects the model as just saved.
    	model.save();
        File source = new File(FMServerTreeModel.getInstance().getXMLPathName());
        File exportfile = new File(this.getDestinationValue());
        
        // ensureTargetIsValid may delete an existing target or create missing parent directories;
        // a false result here means the user refused to overwrite.
        if (!ensureTargetIsValid(exportfile)) {
            return false;
        }
        
    	try {
	    	FileInputStream fileReader = new FileInputStream(source); 
	    	
	    	FileOutputStream fileWriter = new FileOutputStream(exportfile);

	    	// Copies in chunks, writing only the count that read actually filled: a 20,000-byte
	    	// source is written as 8096, 8096 and 3808 bytes before read returns -1.
	    	byte[] buf = new byte[8096];
	    	int len;
	    	while ((len = fileReader.read(buf)) != -1){
	    		fileWriter.write(buf, 0, len);
	    	}
	    	fileReader.close();
	    	fileWriter.close();

            // Only a successful copy adds the destination to the history; failures return before
            // this point.
            saveWidgetValues();

            return true;
	    } catch (Exception e) {
	    	// Any failure opening, reading or writing lands here; the exception is logged under
	    	// its class name and the user sees a generic message.
	    	log.log(Level.WARNING, e.getClass().getSimpleName(), e);
	    	setErrorMessage("Error occurred trying to export settings");
	        return false;
	    }
    }

    /**
     * Cancelling still stores the typed destination and checkbox state, so they come back the next
     * time the page opens.
     */
    public boolean cancel() {
        this.saveWidgetValues();
        return true;
    }
    
    /**
     * Returns false only when the file exists, overwrite is unchecked and the user answers No. An
     * existing file that may be replaced is deleted before finish writes it. For a new path,
     * missing parent directories are created; a bare name such as "list.xml" has no parent and
     * resolves against the working directory.
     */
    private boolean ensureTargetIsValid(File file) {
        String msgtext = "The file %s exists. Do you want to overwrite it?";
    	if (file.exists()) {
            if (!this.getOverwriteExisting()) {
                String msg = String.format(msgtext, file.getAbsolutePath());
                if (!this.queryYesNoQuestion(msg)) {
                    return false;
                }
            }

    		file.delete();
    	} else if (!file.isDirectory()) {
            File parent = file.getParentFile();
    		if (parent != null) {
    			(file.getParentFile()).mkdirs();
    		}
    	}
    	
    	return true;
    }

    @Override
    public void createControl(Composite parent) {
        this.initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL));
        composite.setFont(parent.getFont());

        this.createDestinationGroup(composite);
        this.createOptionsGroup(composite);

        // The widgets must already exist here, because restoring sets the checkbox and combo
        // directly.
        this.restoreWidgetValues();
        this.updateWidgetEnablements();
        // determinePageCompletion runs the validate hooks, including validateDestinationGroup
        // below, which sets an error message when the destination is empty; the next line clears
        // that message for the first display.
        this.setPageComplete(determinePageCompletion());
        this.setErrorMessage(null); // should not initially have error message

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
        this.setControl(composite);
    }

    /**
     * Create the group for choosing the destination file
     */
    protected void createDestinationGroup(Composite parent) {
        Font parentFont = parent.getFont();

        Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        destinationSelectionGroup.setLayout(layout);
        destinationSelectionGroup.setLayoutData(new GridData(
            GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));
        destinationSelectionGroup.setFont(parentFont);

        Label dest = new Label(destinationSelectionGroup, SWT.NONE);
        dest.setText("Destination file");
        dest.setFont(parentFont);

        // destination name entry field
        destinationNameField = new Combo(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
        // Typing and choosing a history entry both reach handleEvent, which rechecks page
        // completion.
        destinationNameField.addListener(SWT.Modify, this);
        destinationNameField.addListener(SWT.Selection, this);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        destinationNameField.setLayoutData(data);
        destinationNameField.setFont(parentFont);

        // destination browse button
        destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
        destinationBrowseButton.setText("Browse");
        destinationBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // Browse also routes through handleEvent, which opens the file dialog for this source.
        destinationBrowseButton.addListener(SWT.Selection, this);
        destinationBrowseButton.setFont(parentFont);
    }
    
    /**
     * Only the Browse button needs special handling; every event from any registered widget ends
     * with updatePageCompletion. When Browse sets the combo text, that raises a Modify event as
     * well, so validation runs again.
     */
    public void handleEvent(Event event) {
        Widget source = event.widget;

        if (source == destinationBrowseButton) {
            handleDestinationBrowseButtonPressed();
        }

        this.updatePageCompletion();
    }

    /**
     * Trimmed, so surrounding spaces neither form part of the path nor defeat the empty check in
     * validDestination.
     */
    protected String getDestinationValue() {
        return destinationNameField.getText().trim();
    }

    protected void setDestinationValue(String value) {
        destinationNameField.setText(value);
    }

    /**
     * Open an appropriate destination browser so that the user can specify a
     * destination to export to
     */
    protected void handleDestinationBrowseButtonPressed() {
        FileDialog dialog = new FileDialog(getContainer().getShell(), getFileDialogStyle());
        dialog.setText("Export to file");
        dialog.setFilterPath(this.getDestinationValue());
        dialog.setFilterExtensions(new String[]{"*.xml", "*.*"});
        String selectedFileName = dialog.open();

        // open returns null when the user cancels the dialog, which leaves the combo unchanged.
        if (selectedFileName != null) {
            this.setDestinationValue(selectedFileName);
        }
    }

    /**
     * SAVE style lets the user name a file that does not exist yet.
     */
    protected int getFileDialogStyle() {
        return SWT.SAVE;
    }

    @Override
    protected void restoreWidgetValues() {
        IDialogSettings settings = this.getDialogSettings();
        if (settings != null) {
            // Restored before the history check, so the checkbox is set even when no destinations
            // were saved yet.
            this.overwriteExistingFilesCheckbox.setSelection(settings.getBoolean(STORE_OVERWRITE_EXISTING_FILES_ID));
        	
            // Index 0 becomes the current destination and every entry fills the drop-down. Because
            // addToHistory in saveWidgetValues puts the newest entry first, the combo opens on the
            // last destination used.
            String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
            if (directoryNames == null) {
            	return; // ie.- no settings stored
            }
            
            // destination
            this.setDestinationValue(directoryNames[0]);
            for (int i = 0; i < directoryNames.length; i++) {
				this.addDestinationItem(directoryNames[i]);
			}
        }
    }

    protected void addDestinationItem(String value) {
        destinationNameField.add(value);
    }

    @Override
    protected void saveWidgetValues() {
        super.saveWidgetValues();
        IDialogSettings settings = this.getDialogSettings();
        if (settings != null) {
            String[] directoryNames = settings.getArray(STORE_DESTINATION_NAMES_ID);
            if (directoryNames == null) {
                directoryNames = new String[0];
            }

            // addToHistory from WizardDataTransferPage returns an updated array with this value
            // moved to the front and the length capped; it must be stored again with put for the
            // change to persist.
            directoryNames = this.addToHistory(directoryNames, this.getDestinationValue());
            settings.put(STORE_DESTINATION_NAMES_ID, directoryNames);
            
            settings.put(STORE_OVERWRITE_EXISTING_FILES_ID, overwriteExistingFilesCheckbox.getSelection());
        }
    }
    
    protected void createOptionsGroup(Composite parent) {
        Font parentFont = parent.getFont();

        Composite optionsGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        optionsGroup.setLayout(layout);
        optionsGroup.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_FILL));
        optionsGroup.setFont(parentFont);

        // Read by getOverwriteExisting during finish; when checked, an existing target is replaced
        // without asking.
        overwriteExistingFilesCheckbox = new Button(optionsGroup, SWT.CHECK | SWT.LEFT);
        overwriteExistingFilesCheckbox.setText("Overwrite existing file");
        overwriteExistingFilesCheckbox.setFont(parentFont);
    }

    /**
     * Returns whether this page's destination specification controls currently
     * all contain valid values.
     *
     * @return <code>boolean</code> true if all controls are valid
     * @see #validateSourceGroup()
     * @see #validateOptionsGroup()
     */
    protected boolean validateDestinationGroup() {
        // Called from the superclass page-completion check; a false result both marks the page
        // incomplete and shows the message.
        if (!this.validDestination()) {
        	this.setErrorMessage(this.getInvalidDestinationMessage());
            return false;
        }
        
        return true;
    }
    
    private String getInvalidDestinationMessage() {
    	return "No Destination File Defined"; //$NON-NLS-1$
    }

    /**
     * Returns whether the destination specified in this page is valid or not
     *
     * @return boolean <code>true</code> if the destination is valid
     */
    protected boolean validDestination() {
        File file = new File(this.getDestinationValue());
        // Empty text and existing directories are rejected, while a file path that does not exist
        // yet is accepted: "" and an existing folder fail, and "out/list.xml" passes. Parent
        // folders are created only at finish.
        if (file.getPath().length() <= 0 || file.isDirectory()) {
        	return false;
        }

        return true;
    }

    /**
     * Returns whether or not the existing destination files can be overwritten
     *
     * @return whether or not the existing destination files can be overwritten
     */
    private boolean getOverwriteExisting() {
        return this.overwriteExistingFilesCheckbox.getSelection();
    }

    protected boolean allowNewContainerName() {
        return false;
    }
}
