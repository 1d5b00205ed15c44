/*
 * Lets the user choose an XML file and, on finish, copies it into the plug-in's state location
 * under the file name supplied by FMServerTreeModel, with an optional workbench restart.
 * createControl builds a source combo with a Browse button and restores its history from dialog
 * settings, and handleEvent revalidates through validateSourceGroup on every edit. finish first
 * asks whether to restart now, restart later or cancel, then copies the file and saves the
 * history. For an immediate restart it starts a background thread whose run method waits briefly
 * and then queues the workbench restart on the UI thread.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.Activator;
import com.ca.filemaster.common.FMServerTreeModel;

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

@SuppressWarnings("restriction")
public class ProfileWizardImportPage extends WizardDataTransferPage implements Runnable {
    static String cacopyright = "Copyright \u00a9 2016 Example Vendor";
    
    // widget ids
    private static final String STORE_SOURCE_NAMES_ID = "destination_names"; //$NON-NLS-1$
    
    Logger log = Logger.getLogger(this.getClass().getName());
    
    protected Combo sourceNameField;
    private final String CONTEXT_HELP_ID = "com.ca.testingtools.help.importWizardPage"; //$NON-NLS-1$
    private Button sourceBrowseButton;
    /**
     * Started by finish only when the user picks Restart Now; it executes this page's run method.
     */
    private Thread platformRestart;
    /**
     * The Runnable handed to that thread, which is this page itself.
     */
    private Runnable runnableObj = this;

    // initialize page
    protected ProfileWizardImportPage(String pageName) {
        super(pageName);
        this.setTitle("Directory List Settings");
        this.setDescription("Select Directory List Settings import file using Browse, the drop-down list, or type it in.");
    }
    
    protected ProfileWizardImportPage(){
        super("Import");
    }

    public boolean cancel() {
        this.saveWidgetValues();
        return true;
    }
    
    /**
     * Returns false and keeps the wizard open when the user cancels the dialog or the copy fails.
     * Otherwise the file has been copied, and true is returned whether or not a restart was
     * requested.
     */
    public boolean finish() {
        
        String message = "Importing this file requires restarting in order to be enabled.";
        MessageDialog dialog = new MessageDialog( 
                getShell(), "Import Profile", null,
                message, MessageDialog.QUESTION_WITH_CANCEL, new String[]{ "Restart Now", "Restart Later", "Cancel Import" }, 0);
        int response = dialog.open();
        boolean restart;
        // Button index 0 is Restart Now and 1 is Restart Later. Cancel Import (2), and closing the
        // dialog, take the default branch and return before anything is copied.
        switch (response) {
          case 0:
            restart = true;
            break;
            
          case 1:    
            restart = false;
            break;
        
          default:
            return false;
        }
        
        try {
          File importfile = new File(this.getSourceValue());
          FileInputStream fileReader = new FileInputStream(importfile); 
            
          // The target name comes from FMServerTreeModel and is resolved inside the plug-in state
          // directory; FileOutputStream replaces any file already there under that name.
          String filename = FMServerTreeModel.setFileName();
          IPath propertyPath = Platform.getStateLocation(Activator.plugin.getBundle());
          String fullPathName = propertyPath.append(filename).toOSString();
          FileOutputStream fileWriter = new FileOutputStream(fullPathName);

          // Same chunked copy as the export page: each write uses the count that read returned, so
          // the final partial chunk is not padded.
          byte[] buf = new byte[8096];
          int len;
          while ((len = fileReader.read(buf)) != -1){
            fileWriter.write(buf, 0, len);
          }
          fileReader.close();
          fileWriter.close();

          this.saveWidgetValues();
          // The restart starts only after the copy and the settings save have finished, so the new
          // file is on disk first.
          if (restart) {
            // Runs this page's run method off the UI thread, so finish can return while the delay
            // passes.
            platformRestart = new Thread(runnableObj, "test");
            platformRestart.start();
          }
          return true;
        } catch (Exception e) {
          	// Any failure opening, reading or writing lands here; it is logged under the
          	// exception's class name and a generic message is shown, with no restart started.
          	log.log(Level.WARNING, e.getClass().getSimpleName(), e);
          	setErrorMessage("Error occurred trying to import settings");
                return false;
          }
    }

    public void handleEvent(Event event) {
        Widget source = event.widget;

        // Only Browse needs special handling; every event ends with updatePageCompletion, and the
        // text set by Browse also raises a Modify event.
        if (source == sourceBrowseButton) {
            handleSourceBrowseButtonPressed();
        }

        this.updatePageCompletion();
    }

    public void createControl(Composite parent) {
        this.initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL));
        composite.setFont(parent.getFont());

        this.createSourceGroup(composite);
        this.createOptionsGroup(composite);

        // Widgets must exist before their values are restored; the next calls validate and then
        // clear the start-up error message.
        this.restoreWidgetValues();
        this.updateWidgetEnablements();
        this.setPageComplete(determinePageCompletion());
        this.setErrorMessage(null); // should not initially have error message

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
        this.setControl(composite);
    }

    /**
     * Create the group for choosing the import file
     */
    protected void createSourceGroup(Composite parent) {
        Font parentFont = parent.getFont();

        Composite sourceSelectionGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        sourceSelectionGroup.setLayout(layout);
        sourceSelectionGroup.setLayoutData(new GridData(
            GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));
        sourceSelectionGroup.setFont(parentFont);

        Label dest = new Label(sourceSelectionGroup, SWT.NONE);
        dest.setText("Import file"); //$NON-NLS-1$
        dest.setFont(parentFont);

        // source name entry field
        sourceNameField = new Combo(sourceSelectionGroup, SWT.SINGLE | SWT.BORDER);
        sourceNameField.addListener(SWT.Modify, this);
        sourceNameField.addListener(SWT.Selection, this);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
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
     * Trimmed, so stray spaces do not make validSource look for a different path.
     */
    protected String getSourceValue() {
        return sourceNameField.getText().trim();
    }

    protected void setSourceValue(String value) {
        sourceNameField.setText(value);
    }

    /**
     * Open an appropriate source browser so that the user can specify a source
     * to import from
     */
    protected void handleSourceBrowseButtonPressed() {
        FileDialog dialog = new FileDialog(getContainer().getShell(), getFileDialogStyle());
        dialog.setText("Export to file");
        dialog.setFilterPath(this.getSourceValue());
        dialog.setFilterExtensions(new String[]{"*.xml", "*.*"});
        String selectedFileName = dialog.open();

        // open returns null when the dialog is cancelled, leaving the current text.
        if (selectedFileName != null) {
            this.setSourceValue(selectedFileName);
        }
    }

    /**
     * OPEN style, because the import needs a file that already exists.
     */
    protected int getFileDialogStyle() {
        return SWT.OPEN;
    }

    protected void restoreWidgetValues() {
        IDialogSettings settings = this.getDialogSettings();
        if (settings != null) {
            // Index 0 becomes the current source and every entry fills the drop-down; addToHistory
            // in saveWidgetValues keeps the newest entry first.
            String[] directoryNames = settings.getArray(STORE_SOURCE_NAMES_ID);
            if (directoryNames == null) {
            	return; // ie.- no settings stored
            }

            // source
            this.setSourceValue(directoryNames[0]);
            for (int i = 0; i < directoryNames.length; i++) {
            	this.addSourceItem(directoryNames[i]);
            }
        }
    }

    protected void addSourceItem(String value) {
        sourceNameField.add(value);
    }

    @Override
    protected void saveWidgetValues() {
        super.saveWidgetValues();
        IDialogSettings settings = this.getDialogSettings();
        if (settings != null) {
            String[] directoryNames = settings.getArray(STORE_SOURCE_NAMES_ID);
            if (directoryNames == null) {
                directoryNames = new String[0];
            }

            // The superclass addToHistory returns a new array with this path first, which must be
            // put back to persist.
            directoryNames = this.addToHistory(directoryNames, this.getSourceValue());
            settings.put(STORE_SOURCE_NAMES_ID, directoryNames);
        }
    }

    /**
     * Returns whether this page's source specification controls currently
     * all contain valid values.
     *
     * @return <code>boolean</code> true if all controls are valid
     * @see #validateOptionsGroup()
     * @see #validateDestinationGroup()
     */
    protected boolean validateSourceGroup() {
        // Reached through the superclass page-completion check; a false result marks the page
        // incomplete and shows the message.
        if (!this.validSource()) {
        	this.setErrorMessage(this.getInvalidSourceMessage());
            return false;
        }
        
        return true;
    }
    
    private String getInvalidSourceMessage() {
    	return "No Source File Defined"; //$NON-NLS-1$
    }

    /**
     * Returns whether the source specified in this page is valid or not
     *
     * @return boolean <code>true</code> if the Source is valid
     */
    protected boolean validSource() {
        File file = new File(this.getSourceValue());
        // A missing file or a folder fails, so a mistyped path leaves the page incomplete with "No
        // Source File Defined".
        if (!file.exists() || file.isDirectory()) {
        	return false;
        }

        return true;
    }

    protected boolean allowNewContainerName() {
        return false;
    }
    
    protected void createOptionsGroup(Composite parent) {
        // the import page has no options
    }
    
    @Override
    public void run() {
      try {
        // Waits 500 ms off the UI thread, then passes the restart to the display's event loop
        // through asyncExec, because workbench calls must run on the UI thread. An interrupt
        // prints the trace and skips the restart.
        Thread.sleep(500);
        Display.getDefault().asyncExec(restartPlatform);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      
    }

    /**
     * Created along with the page and run on the UI thread through asyncExec; it asks the
     * workbench to restart.
     */
    private Runnable restartPlatform = new Runnable() {
      @Override
      public void run() {
        PlatformUI.getWorkbench().restart();
      }
    };
}
