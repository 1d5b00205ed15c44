/*
 * Shows the change log data set name read-only, lets the user choose print, keep or delete with
 * dependent checkboxes, and collects a description of up to three 60-character lines. Every radio
 * and checkbox selection goes through buttonPressed, which rewrites editChangeLogOption as P, PD,
 * D, K or KN and enables or disables the dependent checkboxes. createControl sets the first
 * selection from the option code given to the constructor. isPageComplete checks the description
 * on every edit. doFinish pads the lines into 60-character slots and hands the option and text to
 * the EditorView, so it needs createControl to have run first.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Change Log options page in change log wizard.
 * 
 * Use to change the change log options for the edit session.
 * 
 */
public class SecondaryCMChangeLoginPage extends WizardPage {
	private Composite container;
	private Label lbLogDataSet;
	private Text lbLogDatsetName;
	private Text descrptionArea;

	private String logDatsetName;
	private Button buttPrintDataset;
	private Button buttKeepDataset;
	private Button buttDeleteDataset;

	private Button buttDeleteAfterPrint;
	private Button buttAllocateNewDataset;

	/**
	 * Option code from the caller, replaced by buttonPressed; it must not be null, because
	 * createControl calls equalsIgnoreCase on it.
	 */
	private String editChangeLogOption;
	/**
	 * concatenateDescriptionsAreaLines only appends to this field and never resets it.
	 */
	private String changeLogDescriptionArea = "";
	private String server;
	private EditorView view = null;

	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.ChangelogOptions";

	protected SecondaryCMChangeLoginPage(EditorView view, String server, String logDatsetName, String editChangeLogOption) {
		super("SecondaryCMChangeLoginPage");
		setTitle("Change Log Data Set");
		this.logDatsetName = logDatsetName;
		this.server = server;
		this.view = view;
		this.editChangeLogOption = editChangeLogOption;
	}

	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);


		container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout(1, false));

		Composite logDatasetComp = new Composite(container, SWT.NULL);
		logDatasetComp.setLayout(new GridLayout(2, false));
		lbLogDataSet = new Label(logDatasetComp, SWT.NONE);
		lbLogDataSet.setText("&Log data set:");
		// A read-only Text is used instead of a Label, and it takes the first focus.
		lbLogDatsetName = new Text(logDatasetComp, SWT.NONE);
		lbLogDatsetName.setText(logDatsetName);
		lbLogDatsetName.setEditable(false);
		lbLogDatsetName.setFocus();
		
		Group grpRadioOptions = new Group(container, SWT.NONE);
		grpRadioOptions.setLayout(new GridLayout(2, false));
		grpRadioOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpRadioOptions.setText("Options");
		
		buttPrintDataset = new Button(grpRadioOptions, SWT.RADIO);
		buttPrintDataset.setText("&Print data set");
		buttPrintDataset.addSelectionListener(new SelectionListener() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(e);
			}	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { } 
		});
		
		
		buttDeleteAfterPrint = new Button(grpRadioOptions, SWT.CHECK);
		buttDeleteAfterPrint.setText("Delete &after print");
		buttDeleteAfterPrint.addSelectionListener(new SelectionListener() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(e);
			}	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { } 
		});
		
		// Tab moves through a fixed chain: delete-after-print, keep, allocate, delete,
		// description, default button, then back to the name field. Setting doit to false cancels
		// SWT's own traversal so the explicit setFocus takes effect.
		buttDeleteAfterPrint.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				// Only forward Tab is redirected, so Shift+Tab keeps SWT's default order.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					buttKeepDataset.setFocus();
					e.doit = false;
				}

			}
		});
		
		buttKeepDataset = new Button(grpRadioOptions, SWT.RADIO);
		buttKeepDataset.setText("&Keep data set");
		buttKeepDataset.addSelectionListener(new SelectionListener() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(e);
			}	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { } 
		});
		
		
		buttKeepDataset.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					buttAllocateNewDataset.setFocus();
					e.doit =false;
				}

			}	
		});
		
		buttAllocateNewDataset = new Button(grpRadioOptions,  SWT.CHECK);
		buttAllocateNewDataset.setText("Allocate &new data set in next session");
		buttAllocateNewDataset.addSelectionListener(new SelectionListener() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(e);
			}	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { } 
		});
		
		buttAllocateNewDataset.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					buttDeleteDataset.setFocus();
					e.doit =false;
				}

			}	
		});
		
		buttDeleteDataset = new Button(grpRadioOptions, SWT.RADIO);
		buttDeleteDataset.setText("&Delete data set");
		buttDeleteDataset.addSelectionListener(new SelectionListener() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(e);
			}	
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { } 
		});
		
		buttDeleteDataset.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					descrptionArea.setFocus();
					e.doit =false;
				}

			}	
		});
		
		Group grpDescroptionArea = new Group(container, SWT.NONE);
		grpDescroptionArea.setLayout(new GridLayout(1, false));
		grpDescroptionArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpDescroptionArea.setText("Description of change");
		descrptionArea = new Text(grpDescroptionArea, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		descrptionArea.setEditable(true);
		descrptionArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridData gd_table = new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1);
		gd_table.heightHint = 80;
		gd_table.widthHint = 537;
		descrptionArea.setLayoutData(gd_table);
		// The widget stops input at 187 characters, but isPageComplete reports an error above 184.
		// Lengths 185 to 187 can be typed but block completion, and the count includes line
		// delimiters.
		descrptionArea.setTextLimit(187);
		descrptionArea.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// This runs on each keystroke, so the wizard buttons and the error line follow the
				// text as it changes.
				setPageComplete(isPageComplete());
				
			}
		});
		
		descrptionArea.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					getShell().getDefaultButton().setFocus();
					e.doit =false;
				}

			}	
		});
		
		getShell().getDefaultButton().addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					// The second setFocus wins, so Tab from the default button lands on the name
					// field.
					buttPrintDataset.setFocus();
					lbLogDatsetName.setFocus();
					e.doit =false;
				}

			}	
		});
		
		// The first state follows the code, compared case-insensitively. P selects print and
		// disables allocate. PD also checks delete-after-print. D selects delete and disables both
		// checkboxes. K selects keep and disables delete-after-print. KN also checks allocate. Any
		// other code leaves no radio selected and both checkboxes enabled.
		if (editChangeLogOption.equalsIgnoreCase("P")) {
			buttPrintDataset.setSelection(true);
			buttAllocateNewDataset.setEnabled(false);

		} else if (editChangeLogOption.equalsIgnoreCase("PD")) {
			buttPrintDataset.setSelection(true);
			buttDeleteAfterPrint.setSelection(true);
			buttAllocateNewDataset.setSelection(false);
			buttAllocateNewDataset.setEnabled(false);

		} else if (editChangeLogOption.equalsIgnoreCase("D")) {

			buttDeleteDataset.setSelection(true);
			buttDeleteAfterPrint.setEnabled(false);
			buttAllocateNewDataset.setEnabled(false);

		} else if (editChangeLogOption.equalsIgnoreCase("k")) {
			buttKeepDataset.setSelection(true);
			buttDeleteAfterPrint.setEnabled(false);
		} else if (editChangeLogOption.equalsIgnoreCase("KN")) {
			buttKeepDataset.setSelection(true);
			buttAllocateNewDataset.setSelection(true);
			buttDeleteAfterPrint.setSelection(false);
			buttDeleteAfterPrint.setEnabled(false);
		}
		
		// The hint is 100x30 and spans 10 columns; it is applied to the Finish button below.
		GridData gd_button = new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 10, 1);
		gd_button.heightHint = 30;
		gd_button.widthHint = 100;
		
		// The casts need the wizard container to be a TestingToolsWizardDialog. Hiding Cancel
		// leaves the default button, relabelled OK, as the visible way to finish.
		getShell().getDefaultButton().setText("&OK");
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.FINISH_ID).setLayoutData(gd_button);
		((TestingToolsWizardDialog) getWizard().getContainer()).getButton(IDialogConstants.CANCEL_ID).setVisible(false);

		setControl(container);
		
		// The shell is resized to its preferred size only after setControl, so the new controls
		// are counted.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);

		

	}
	
 /**
  * The branch is chosen by the label text of the button that sent the event, not by its selection
  * state, so any label changed in createControl must also change here. Example: checking Delete
  * after print takes the print branch, sees the checkbox selected and sets PD; unchecking it gives
  * P.
  */
 private void buttonPressed(SelectionEvent e){
	 Widget source = e.widget;
    if (source instanceof Button) {
     if(((Button) source).getText().equalsIgnoreCase("&Print data set") ||((Button) source).getText().equalsIgnoreCase("Delete &after print")){
    	 editChangeLogOption = "P";
    	 // In the print branch delete-after-print is re-enabled, and allocate is cleared and
    	 // disabled, because allocate only goes with keep.
    	 buttDeleteAfterPrint.setEnabled(true);
    	 buttAllocateNewDataset.setEnabled(false);
    	 buttAllocateNewDataset.setSelection(false);
    	 
    	 if(buttDeleteAfterPrint.getSelection()){
    		 editChangeLogOption = "PD";
    	 }
     }else if(((Button) source).getText().equalsIgnoreCase("&Delete data set")){
    	 editChangeLogOption = "D";
    	 buttDeleteAfterPrint.setEnabled(false);
    	 buttAllocateNewDataset.setEnabled(false);
    	 buttAllocateNewDataset.setSelection(false);
    	 buttDeleteAfterPrint.setSelection(false);
    	
     }else if(((Button) source).getText().equalsIgnoreCase("&Keep data set") || ((Button) source).getText().equalsIgnoreCase("Allocate &new data set in next session")){
    	 // Keep resets to K and then upgrades to KN only if allocate is checked.
    	 // Delete-after-print is cleared, so its state cannot carry into a keep code.
    	 editChangeLogOption = "K";
    	 buttDeleteAfterPrint.setEnabled(false);
    	 buttDeleteAfterPrint.setSelection(false);
    	 buttAllocateNewDataset.setEnabled(true);
    	 
    	 if(buttAllocateNewDataset.getSelection()){
    		 editChangeLogOption = "KN";
    	 }
    	
     }
    }
    getWizard().getContainer().getShell().addTraverseListener(new TraverseListener() {
		
		@Override
		public void keyTraversed(TraverseEvent e) {
			
		}
	});
}

	/**
	 * Always returns true. The option is passed exactly as the last buttonPressed call or the
	 * constructor left it.
	 */
	public boolean doFinish() {
		
		   concatenateDescriptionsAreaLines();
	       view.setSecondaryChangeLogOption(editChangeLogOption , changeLogDescriptionArea);
	       return true ;
	}
	
	/**
	 * This method splits the description area's text into lines, pads each line with spaces
	 * to 60 characters and appends them to the change log description.
	 */
	private void concatenateDescriptionsAreaLines() {

		// Splits on the widget's own line delimiter, and String.split drops trailing empty
		// strings. Example: "abc\ndef" gives two lines, padded to 120 characters. Empty text gives
		// one empty line, which becomes 60 spaces.
		String [] lines = descrptionArea.getText().split(descrptionArea.getLineDelimiter()); 
	  
	    	for (int i = 0, lineCount = lines.length; i < lineCount; i++) {
	    		int currentLineCounted = lines[i].length();
		        // A line of exactly 60 characters gets no padding. A longer line, possible only
		        // when validation was bypassed, is appended unchanged.
		        if(currentLineCounted < 61){
		           for(int j =currentLineCounted ; j<60 ; j++){
		              lines[i] += " " ;
		            }
	           }
	             // Lines are joined with no separator, so each one takes a 60-character slot in
	             // the result.
	             changeLogDescriptionArea += lines[i];
	    	}
	}
	
	/**
	 * This method checks the total length of the description, that it has at most three lines
	 * and that each line has at most 60 characters.
	 */
	@Override
	public boolean isPageComplete() {
		// All failed checks are collected into one message, each part ending in a newline, and
		// shown together through setErrorMessage.
		String error = "";
		
		int charLength = descrptionArea.getText().length();
		if(charLength > 184){
			 error += "Only 180 characters are allowed\n ";
			}
		
		// This uses the same split as concatenateDescriptionsAreaLines, so both agree on the line
		// count. Trailing blank lines are dropped, so "a\n\n\n" counts as one line.
		String [] lines = descrptionArea.getText().split(descrptionArea.getLineDelimiter());
		
		int lineCount = lines.length;
		if(lineCount > 3){
			error = error + "Descriptions has more than three lines\n ";	
		}
       
		 for (int i = 0; i < lineCount; i++) {
	    		 if(lines[i].length() > 60){
				    	error = error + "Only 60 characters per line are allowed\n ";
				    	// The loop stops at the first overlong line, so this message appears at
				    	// most once.
				    	break;
				    	}	
		 }
			              
if (error.length() > 0) {
	setErrorMessage(error);
	return false;
} else {
	// Passing null clears any earlier error from the page header.
	setErrorMessage(null);
	return true;
}
	}

}
