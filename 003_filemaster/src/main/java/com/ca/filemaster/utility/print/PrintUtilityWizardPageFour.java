/*
 * Shows the job information page: a multi-line text box, prefilled from the server's JCL element,
 * whose text must be one to four lines of at most 74 characters each. isPageComplete checks those
 * limits, sets the page's error message and decides both page completion and the Next button. When
 * a map is supplied, showing the page or pressing Finish sets the map's "Action" to Finish or
 * Preview according to the preview preference, and pressing Finish also jumps to the Summary page.
 * With the two-argument constructor there is no map, so the page uses the change log help topic
 * and skips all map handling.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Page 4 of the wizard
 *
 */
public class PrintUtilityWizardPageFour extends WizardPage implements ModifyListener, SelectionListener{
	private Composite mainComposite;
	public static Button btnSetPrintDestination;
	public String error;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.printOne";
	private final String CONTEXT_HELP_ID_ChgLogPrint = "com.ca.filemaster.help.PrintChgLogOpt";	
	public static String JCL;
	private FileMasterServer server;
	private Text jobInformationText;
	private Map <String, String> map;
	/**
	 * Set only by the two-argument constructor; createControl uses it to pick the change log help
	 * topic.
	 */
	private boolean isChanelogActive = false;
	
	protected PrintUtilityWizardPageFour(String titlePageThree,String serverName) {
		super(titlePageThree);
		this.setTitle(titlePageThree);
		this.server = FMServerTreeModel.getInstance().getServer(serverName);	
		isChanelogActive = true;
	}	
	
	/**
	 * Used by the print wizard; the map is shared with the other pages.
	 */
	protected PrintUtilityWizardPageFour(String titlePageThree,String serverName, Map <String, String> map) {
		super(titlePageThree);
		this.setTitle(titlePageThree);
		this.server = FMServerTreeModel.getInstance().getServer(serverName);	
		this.map =map;
	}
	/**
	 * Create the controls
	 * 
	 */
	public void createControl(Composite parent) {
		if(isChanelogActive)
		{
			IWorkbench workbench = PlatformUI.getWorkbench();	
			IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
			helpSystem.setHelp(parent, CONTEXT_HELP_ID_ChgLogPrint);
		}
		else
		{
			IWorkbench workbench = PlatformUI.getWorkbench();	
			IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
			helpSystem.setHelp(parent, CONTEXT_HELP_ID);
		}
		mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout(1, false));
			
		Composite compositeJobInfo = new Composite(mainComposite, SWT.NONE);
		compositeJobInfo.setLayout(new GridLayout(1, false));
		compositeJobInfo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1));
		
		Label jobInformationLabel = new Label(compositeJobInfo, SWT.NONE);
		jobInformationLabel.setText("&Job information:");
		
		jobInformationText = new Text(compositeJobInfo, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		jobInformationText.setEditable(true);
		jobInformationText.addModifyListener(new  ModifyListener() {
			// Rechecks the limits on every edit, so the error message and completion state follow
			// the text.
			public void modifyText(ModifyEvent e) {
				// Set the error message text
				PrintUtilityWizardPageFour.this.setPageComplete(PrintUtilityWizardPageFour.this.isPageComplete());
			}
		});
		
		GridData gd_table = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_table.heightHint = 80;
		gd_table.widthHint = 537;
		jobInformationText.setLayoutData(gd_table);		
		// Only the first JCL element is used, with surrounding whitespace trimmed.
		if( server.getElement().getElementsByTagName("JCL").getLength() > 0 ) {
			String JCL = server.getElement().getElementsByTagName("JCL").item(0).getTextContent().trim();
			jobInformationText.setText(JCL);
		}

		setControl(mainComposite);
		
		// Validates the prefilled text at once, so an empty or over-long default shows its error
		// before any edit.
		setPageComplete(isPageComplete());
		
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				// Ignored on the Summary page; on any other page it records the action and jumps
				// to Summary.
				if(!(getWizard().getContainer().getCurrentPage().getName().endsWith("Summary"))){
					if(PrintUtilityWizardPageFour.this.map != null){
						if(FMPreferences.disabledPreview()){
							PrintUtilityWizardPageFour.this.map.put("Action", "Finish");						
						}
						else{
							PrintUtilityWizardPageFour.this.map.put("Action", "Preview");
						}
						
						getWizard().getContainer().showPage(getWizard().getPage("Summary"));
						}
					}
			}
		});
		// Resizes the dialog shell to its preferred size after the page is built.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
		
	}
	
	
	public String [] getJclViewerLines(){
		
		// Splits the same way as isPageComplete, so the lines returned match the lines validated.
		String []lines =
			jobInformationText.getText().split(jobInformationText.getLineDelimiter());
		return lines;
	}
	
	public void modifyText(ModifyEvent e) {

	}

	/*
	 * When the page becomes visible, the pending action is reset and the
	 * finish button is labelled for preview unless preview is disabled.
	 */
	@Override 
	public void setVisible(boolean visible) {
	    super.setVisible(visible);
	    if(visible) {
	    	if(map!=null){
	    		// Resets the pending action each time the page is shown, so an action chosen
	    		// earlier does not carry over.
	    		if(FMPreferences.disabledPreview()){
	    			map.put("Action", "Finish");
	    		}
	    		else{
	    			map.put("Action", "Preview");
	    		}
	    		if(!FMPreferences.disabledPreview()){
	    			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
	    		}
	    	}
	  }
	}
	
	
	public boolean isPageComplete() {
		String error = "";
		if(jobInformationText.getText().trim().length() == 0) {
			error = error + "Job information can not be empty\n ";
		}
		// split treats the delimiter as a regex and drops trailing empty strings: "a\nb\n" gives 2
		// lines, and empty text gives 1 line, which the check above has already flagged.
		String[] lines = jobInformationText.getText().split(jobInformationText.getLineDelimiter());
		int lineCount = lines.length;
		if(lineCount>4){
			error = error + "Job information has more than four lines\n ";
		}
		for(int i = 0; i < lineCount; i++) {
			// The loop stops at the first long line, so this message appears once; e.g. five lines
			// with one of 80 characters yields two messages.
			if(lines[i].length() > 74) {
				error = error + "Only 74 characters per line are allowed\n ";
				break;
			}
		}					
		if(error.length() > 0) {	
			// Setting the message happens on every call, including calls from canFlipToNextPage
			// and the wizard's canFinish.
			this.setErrorMessage(error);
			return false;
		}
		else {
			this.setErrorMessage(null);
			return true;
		}
		
	}
			
	public boolean doFinish(){
		return true;
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	
	/**
	 * Called when a widget is selected.
	 */
	public void widgetSelected(SelectionEvent e) {
		Widget widget = e.widget;
		}
	
	@Override
	public boolean canFlipToNextPage() {
		// In the change log print wizard, Next stays disabled on this page.
		if(getWizard().getWindowTitle().equalsIgnoreCase("Print Change Log")){
			return false;
		}
		return isPageComplete();
	}
}
