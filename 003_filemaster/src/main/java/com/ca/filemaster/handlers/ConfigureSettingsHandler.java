package com.ca.filemaster.handlers;

import com.ca.filemaster.ConfigureMFsettingVariableList;
import com.ca.filemaster.ConfigureSettingsWizard;
import com.ca.filemaster.DefaultPrefsTab;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.ui.wizards.AddServerPage;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/***
 * This class activates the Configure Settings dialog from the 
 * right click context menu and it will do RunSetConfigureSetting
 * to get the configuration variable list when server is in Active state 
 * 
 *
 */
public class ConfigureSettingsHandler extends AbstractHandler   
	implements IElementUpdater {

	final static String cacopyright = "Copyright \u00a9 2016 CA"; //$NON-NLS-1$
	
	private static final FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * This page object is used only for its helper methods that turn the runner's result into
	 * preferences and update the tree model.
	 */
	private AddServerPage addServerPage=new AddServerPage();
	private Text jobInformationText;

	
	/**
	 * Constructor
	 */
	public  ConfigureSettingsHandler() {
		//Nothing
	}

	/**
	 * Activate the Configure Settings dialog and will do RunSetConfigureSetting
	 * to get the configuration variable list when server is in Active state 
	 * Needs to use ISelection as parameter
	 * 
	 * @param event
	 * 
	 * @return null
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Create the wizard
				
		ConfigureSettingsWizard wizard = new ConfigureSettingsWizard(null);
		
		// Extract the active IWorkbenchWindow from the passed in event
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		final IWorkbench workbench = window.getWorkbench();
		
		// This hidden Text widget is created on every execution and serves only as a buffer for
		// splitting the stored JCL into lines.
		jobInformationText = new Text(window.getShell(), SWT.NONE); 
		ISelection selection = HandlerUtil.getCurrentSelection(event);  
		if (!(selection instanceof IStructuredSelection))
			return null;
						
		// Get server from dataset node
		TT_TreeItem item = (TT_TreeItem) ((IStructuredSelection) selection).getFirstElement();
		// The server is found by walking up from the selected node to its TTServer ancestor, so
		// any node below a server can be selected.
		TT_TreeItem serverItem = item.getParent(TTServer.class);
		TTServer server = (TTServer)serverItem.getValue();	
		
		// Settings are fetched from the mainframe only while the server is Active; otherwise the
		// wizard opens with the locally stored values.
		if(serverItem.getServer().getStatusText().equalsIgnoreCase("Active")){
			ConfigureMFsettingVariableList configureVariableList = new ConfigureMFsettingVariableList();
			// "Y" means preferences were set before, so the call type is "U" and the current
			// values are sent; "N" gives call type "I" with an empty list. Any other value leaves
			// the call type unset.
			if(serverItem.getElement().getAttribute("PreferenceIsSet").equalsIgnoreCase("Y")){
				configureVariableList.setPreferencescalltype("U");
				updateValuesForSetPreference(((FileMasterServer) serverItem.getServer()), configureVariableList);
			}
			else if(serverItem.getElement().getAttribute("PreferenceIsSet").equalsIgnoreCase("N")){
				configureVariableList.setPreferencescalltype("I");
			}			
			RunSetConfigureSetting runner=new RunSetConfigureSetting ((FileMasterServer) serverItem.getServer(),configureVariableList);			 
			// The runner executes synchronously on the UI thread under a busy cursor, so its XML
			// result is ready on the next line.
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),runner );		
			// A null result leaves the model unchanged; otherwise the server is marked as having
			// preferences set ("Y") and the model is saved.
			if(runner.getXml()!=null){
				ConfigureMFsettingVariableList configureMFsettingVariableList =addServerPage.setPreferance(runner);
				addServerPage.updateFMServerTreeModel(server,configureMFsettingVariableList,model);				
				model.updateserver(server.getElement() , server, "Y");	
				model.save();

			}	
		}   
		
		// Initialize the wizard
		wizard.init(workbench, (IStructuredSelection) selection); 
		
		// Display the wizard dialog    
		
		Shell shell = window.getShell(); 
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog ( shell, wizard ); 
		dialog.create();
		dialog.open();
		try {
			// Display the directory list view
			IWorkbenchPage page = window.getActivePage();
			final IViewPart view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
			view.setFocus();
		} catch (PartInitException e)  {
		}

		return null;
	}

	/**
	 * Required by IElementUpdater;
	 *  
	 */
	public void updateElement(UIElement element, Map parameters) {
		//Nothing
	}
	
	/***
	 * Copy the server's stored preferences into the configuration variable list
	 * 
	 * @param server
	 * @param configureVariableList
	 */
	private void updateValuesForSetPreference(FileMasterServer server, ConfigureMFsettingVariableList configureVariableList) {

		// Confirm prompts 
		// Confirm member delete
		if (server.getFmpPreferences().getFmDefaultPrefs().isConfirmDeleteMember() ) {
			configureVariableList.setDeleteMember(true);
		} else {
			configureVariableList.setDeleteMember(false);
		}
		
		// Confirm dataset delete
		if (server.getFmpPreferences().getFmDefaultPrefs().isConfirmDeleteDataset() ) {
			configureVariableList.setDeleteDataset(true);
		} else {
			configureVariableList.setDeleteDataset(false);
		}

		// If dasd unit, load the unit into the workspace location field
		if (server.getFmpPreferences().getFmDefaultPrefs().isUseDasdUnit() ) {

			configureVariableList.setWorkSpaceallocationName("DASDUnitName"); //$NON-NLS-1$
			configureVariableList.setWorkSpaceallocationvalue(
					server.getFmpPreferences().getFmDefaultPrefs().getDASD_UNIT()
			);
		} else {
		// else load the SMS storage class into the workspace location field
			configureVariableList.setWorkSpaceallocationName("SMSStorageClass"); //$NON-NLS-1$
			configureVariableList.setWorkSpaceallocationvalue(
					server.getFmpPreferences().getFmDefaultPrefs().getSMS_Storage()
			);
		}
		configureVariableList.setSizeCylinders(server.getFmpPreferences().getFmDefaultPrefs().getSizeInCYL());
		
		
		if(server.getElement().getElementsByTagName("JCL").getLength()>0){
			jobInformationText.setText(server.getElement().getElementsByTagName("JCL").item(0).getTextContent());
		}
		
	    // The filler is 72 spaces long, the width every job card line is padded to.
	    String jobCardFiller = new String("                                                                        "); //$NON-NLS-1$
	    // Splitting on the widget's line delimiter gives one entry per JCL line.
	    String[] jobCard = jobInformationText.getText().split(jobInformationText.getLineDelimiter());
	    
	    for (int i = 0; i < jobCard.length; i++) {
	    
	        // Extract the parts of the jobcard to avoid case conversion on string literals
	        String[] jobCardSplit = jobCard[i].split("'", -1); //$NON-NLS-1$

	        // A line with no quote gives a single piece and is upper-cased as a whole.
	        if ( jobCardSplit.length != 1 ) {
	            // Only odd numbered components should be converted to upper case
	            for (int j = 0; j < jobCardSplit.length; j++) {     		
	                // Even-indexed pieces lie outside quotes and are upper-cased; odd-indexed ones
	                // are quoted literals and keep their case. For example, "a 'b' c" splits into
	                // "a ", "b" and " c", giving "A 'b' C".
	                if ( ( j % 2 ) == 0 ) {
	                    jobCardSplit[j] = jobCardSplit[j].toUpperCase();
	                }
	            }
	            
	            // Now rebuild the jobcard replacing the single quotes
	            jobCard[i] = "";  //$NON-NLS-1$
	            
	            // Appending a quote after each piece and then dropping the last one restores the
	            // original quotes. Trailing empty strings are kept by split, so a quote at the end
	            // of a line is preserved.
	            for ( int j = 0; j < jobCardSplit.length; j++) {
	                jobCard[i] = jobCard[i] + jobCardSplit[j] + "'"; //$NON-NLS-1$
	            }
	            
	            jobCard[i] = jobCard[i].substring(0, jobCard[i].length() - 1);
	            
	        } else {
	            jobCard[i] = jobCard[i].toUpperCase();
	        }
	                    
	        // Finally, pad it out till it's 72 characters long
	        jobCard[i] = jobCard[i] + jobCardFiller.substring(0, Math.max(0, 70 - jobCard[i].length() + 2 ));
	                   
	    }

	    // Assemble it all together when we're done
	    configureVariableList.setJobCard(jobCard);

		configureVariableList.setDsnList(server.getFmpPreferences().getFmParmFilePrefs().getDSNLists());
		configureVariableList.setSelCriteriaField(server.getFmpPreferences().getFmParmFilePrefs().getSelectionCriteria());
		configureVariableList.setReformatControl(server.getFmpPreferences().getFmParmFilePrefs().getReformatControl());
		configureVariableList.setCusRecordLayout(server.getFmpPreferences().getFmParmFilePrefs().getCustomerRecordLayout());

	    configureVariableList.setNewDSN(server.getFmpPreferences().getFmChangeLogPrefs().getChangeLog_DSN());

		if(server.getFmpPreferences().getFmChangeLogPrefs().isUseVolSer()){
			configureVariableList.setStorageName("ChangeLogVolser"); //$NON-NLS-1$
			configureVariableList.setStorageValue(server.getFmpPreferences().getFmChangeLogPrefs().getVolume_Serial());
		}else{			
			configureVariableList.setStorageName("ChangeLogUnit"); //$NON-NLS-1$
			configureVariableList.setStorageValue(server.getFmpPreferences().getFmChangeLogPrefs().getGeneric_Unit());
		}	
		
		configureVariableList.setPrimaryAllocation(Integer.toString(server.getFmpPreferences().getFmChangeLogPrefs().getPrimaryAlloc()));
		configureVariableList.setSecondaryAllocation(Integer.toString(server.getFmpPreferences().getFmChangeLogPrefs().getSecondaryAlloc()));
	
		configureVariableList.setSysoutClass(server.getFmpPreferences().getFmPrintPrefs().getSysoutClass());
		configureVariableList.setNumberOfCopies(Integer.toString(server.getFmpPreferences().getFmPrintPrefs().getNoCopies()));
		
		// Selection 1 uses the printer, 2 the two JES nodes, 3 the sysout writer, 4 the dataset,
		// member and disposition, and 0 only the selection itself. Any other value leaves the
		// print settings untouched.
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 1) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences().getFmPrintPrefs().getDestPrinter());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel());
		}
		
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 2) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences().getFmPrintPrefs().getExtJESNode());
			configureVariableList.setPrintDestination2(server.getFmpPreferences().getFmPrintPrefs().getUserJESNode());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel());
		}
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 3) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences().getFmPrintPrefs().getSysoutWriter());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel());

		}
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 4) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences().getFmPrintPrefs().getPrintDSN());
			configureVariableList.setPrintDestination2(server.getFmpPreferences().getFmPrintPrefs().getPrintMember());
			configureVariableList.setDisPosition(server.getFmpPreferences().getFmPrintPrefs().getDataSetDisposition());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel());
		}

		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 0) {	
			configureVariableList.setPrintDesSelection(server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel());

		}

	}
	
	public String[] getJclViewerLines() {
		// This reads the static text widget of DefaultPrefsTab rather than this handler's own job
		// card buffer.
		return DefaultPrefsTab.jobInformationText.getText().split(DefaultPrefsTab.jobInformationText.getLineDelimiter());
	}

}
