/*
 * Builds a read-only summary page for a copy wizard and lets the user put that summary on the
 * clipboard as text. createControl places the "Copy from", "Copy to", "Record layout" and "Record
 * selection criteria" groups in the left column of a two-column grid, with the clipboard button on
 * the right. The create methods and VolSerialFromGrp then append optional label and field pairs to
 * the "Copy from" or "Copy to" group, so they can run only after createControl. presetText fills
 * the record layout and selection fields from the wizard page named "Options", and a subclass such
 * as CopyVSAMSummaryPage fills the rest. The clipboard handler reads labels and fields at click
 * time and picks which lines to write from the titles of wizard pages 0 and 3.
 */
package com.ca.filemaster.utility.copy;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Subclasses register this page as a ModifyListener on summary fields; modifyText here does
 * nothing, so any reaction to field changes needs an override.
 */
public class CopySummaryWizard extends WizardPage implements ModifyListener {

	static final String   cacopyright = "Copyright \u00A9 2016 Example Vendor";
	protected Composite container;
	protected Group copyFromGrp, copyToGrp, recLayoutGrp, selConditionGrp;
	/**
	 * These fields stay null until their create method runs: the from-member pair via
	 * createMemberFrom, the from-volume pair via VolSerialFromGrp, and the to-member, volume,
	 * disposition and options pairs via createMember, createVolSerial, createDisp and
	 * createOptions.
	 */
	protected Label fromDataSetLabel, fromMemberLabel, toDataSetLabel,toMemberLabel,volSerialLabel,dispLabel,optionsLabel, volSerialFromLabel,recDataSetLabel, recMemberLabel;
	protected Text fromDataSetData, toDataSetData, VolSerialData, dispData, memberData, optionsData, VolSerialFromData, fromMemberData, recDataSetData, recMemberData, selectionCondition;
	private Clipboard clipboard;
	protected Button copyButton;
	protected Label layoutViewLabel;
	protected Text layoutViewData;

	/**
	 * Create the wizard page.
	 */
	public CopySummaryWizard(String pageName) {
		super(pageName);
		setTitle("Summary");
	}
	
/**
     * [Create the dialog area and add all controls]. 
     *
     * @param parent 
     */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Children fill the two columns in creation order: each group goes in column 1, and the
		// button composite or an empty spacer label goes in column 2.
		container.setLayout(new GridLayout(2, false));
		// GROUP 1
		copyFromGrp = new Group(container, SWT.NONE);
		copyFromGrp.setLayout(new GridLayout(2, false));
		copyFromGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,1));
		// computeSize(-1, -1) uses SWT.DEFAULT for both hints, so the group gets its preferred
		// size; the GridLayout still sets the final bounds when it lays out.
		copyFromGrp.setSize(copyFromGrp.computeSize(-1, -1));
		copyFromGrp.setText("Copy from");
		


	   			fromDataSetLabel = new Label(copyFromGrp, SWT.NONE);
						
				fromDataSetLabel.setText("Data set name:");
				
				// The field is read-only, so values only arrive through setText, as presetText and
				// subclasses do.
				fromDataSetData = new Text(copyFromGrp, SWT.READ_ONLY);
				fromDataSetData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

				
		// Additional Components		
		Composite composite = new Composite(container, SWT.NONE);
		
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		copyButton = new Button(composite, SWT.NONE);	
		copyButton.setText("&Copy to Clipboard");
		// The clipboard is bound to the shell's display, and each click replaces its contents.
		clipboard = new Clipboard(getShell().getDisplay());
		copyButton.addListener(SWT.Selection, new Listener() {
		      public void handleEvent(Event event) {
		        // Lines are joined with CRLF. Page 0's title heads the source section and page 3's
		        // title heads the target section, so the output depends on the wizard's page
		        // order.
		        String summary = getWizard().getPages()[0].getTitle() + "\r\n" +
		        		fromDataSetLabel.getText() + " " + fromDataSetData.getText() + "\r\n";
		        // The lines included depend on page 0's title. For example, "Copy VSAM From"
		        // contains no "PDS" and does contain "VSAM", so neither the source member line nor
		        // the source volume line is written, while the target member line further down is.
		        // The fields each branch reads must already have been created by their create
		        // methods.
		        if(getWizard().getPages()[0].getTitle().contains("PDS")){
		        	summary = summary + fromMemberLabel.getText() + " " + fromMemberData.getText() + "\r\n";
		        }
		        
		        if(!getWizard().getPages()[0].getTitle().contains("VSAM")){
		        	summary = summary + volSerialFromLabel.getText() + " " + VolSerialFromData.getText() + "\r\n";
		        }
		        summary = summary + "\r\n" + getWizard().getPages()[3].getTitle() + "\r\n" +
			        	toDataSetLabel.getText() + " " + toDataSetData.getText() + "\r\n";	
		        // This is the inverse of the PDS test above: a PDS source lists its members in the
		        // source section and drops the target member line.
		        if(!getWizard().getPages()[0].getTitle().contains("PDS")){
		        	summary = summary + toMemberLabel.getText() + " " + memberData.getText() + "\r\n";
		        }
		        // The volume serial and disposition lines are written for every title, so
		        // createVolSerial and createDisp must have run before any click.
		        summary = summary + volSerialLabel.getText()  + " " + VolSerialData.getText() + "\r\n" + "\r\n" +
			        	dispLabel.getText()  + " " + dispData.getText() + "\r\n" + "\r\n";
		        // The options line is left out only when page 0's title contains "Sequential".
		        if(!getWizard().getPages()[0].getTitle().contains("Sequential")){
		        	summary = summary + optionsLabel.getText() + " " + optionsData.getText() + "\r\n";
		        }        
		          
		        // The record layout lines are always written, even when presetText left them
		        // empty, and the selection criteria text ends the summary with no trailing line
		        // break.
		        summary = summary + "\r\n" +"Record Layout \r\n" +
	            		layoutViewLabel.getText() + " " + layoutViewData.getText() + "\r\n" +
		        		recDataSetLabel.getText() + " " + recDataSetData.getText() + "\r\n" +
			        	recMemberLabel.getText() + " " + recMemberData.getText() + "\r\n" + "\r\n" +
			        	"Record selection criteria" + "\r\n" +
			        	selectionCondition.getText();
			        	
		        TextTransfer textTransfer = TextTransfer.getInstance();
		        // A single plain-text flavour is offered, and it replaces whatever the clipboard
		        // held before.
		        clipboard.setContents(new Object[] { summary },new Transfer[] { textTransfer });
		        // With a null parent, the confirmation dialog is not tied to this page's shell.
		        MessageDialog.openInformation(null, "Copy to Clipboard", "The summary was copied to the clipboard."); 
		      }
		    });
		// END ADDITIONAL COMPONENTS
		
		// GROUP 2
		copyToGrp = new Group(container, SWT.NONE);
		
		copyToGrp.setLayout(new GridLayout(2, false));
		copyToGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
		copyToGrp.setSize(copyToGrp.computeSize(-1, -1));
		copyToGrp.setText("Copy to");
		
				toDataSetLabel = new Label(copyToGrp, SWT.NONE);
				toDataSetLabel.setText("Data set name:");				
				
				toDataSetData = new Text(copyToGrp, SWT.READ_ONLY);
				toDataSetData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		// spacer cell
		new Label(container, SWT.NONE);
		
		// GROUP 3
		recLayoutGrp = new Group(container, SWT.NONE);
		
		recLayoutGrp.setLayout(new GridLayout(2, false));
		recLayoutGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
		recLayoutGrp.setSize(recLayoutGrp.computeSize(-1, -1));
		recLayoutGrp.setText("Record layout");
		
		layoutViewLabel = new Label(recLayoutGrp, SWT.NONE);
				layoutViewLabel.setText("Layout View:");
				
				layoutViewData = new Text(recLayoutGrp, SWT.READ_ONLY);
				layoutViewData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		recDataSetLabel = new Label(recLayoutGrp, SWT.NONE);
				recDataSetLabel.setText("Data set name:");
				
				recDataSetData = new Text(recLayoutGrp, SWT.READ_ONLY);
				recDataSetData.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				
		recMemberLabel = new Label(recLayoutGrp, SWT.NONE);
				recMemberLabel.setText("Member name:");
				
				recMemberData = new Text(recLayoutGrp, SWT.READ_ONLY);
				GridData gd_memberData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				recMemberData.setLayoutData(gd_memberData);
		
		// spacer cell
		new Label(container, SWT.NONE);
		
    // GROUP 4
		selConditionGrp = new Group(container, SWT.NONE);
		
		selConditionGrp.setLayout(new GridLayout(2, false));
		// Like "Copy from", this group grabs spare height, so long criteria get room to show.
		selConditionGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,1));
		selConditionGrp.setSize(recLayoutGrp.computeSize(-1, -1));
		selConditionGrp.setText("Record selection criteria");
		
		int options = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
		selectionCondition = new Text(selConditionGrp, options);
		// Multi-line, wrapping and scrolling suit long criteria; setEditable(false) blocks typing
		// instead of a READ_ONLY style bit.
		selectionCondition.setEditable(false);
        selectionCondition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true,1, 1));
			
		// The shell is resized to fit the page as built so far; rows added later by the create
		// methods are not counted in this size.
		Point size = getShell().computeSize(-1, -1);
        getShell().setSize(size);
	}
	
	/**
     * [Adds the member name field to the "Copy to" group].
     */
	public void createMember(){
		// The pair is appended to copyToGrp's two columns, so the order of the create calls sets
		// the row order; copyToGrp exists only after createControl.
		toMemberLabel = new Label(copyToGrp, SWT.NONE);
				toMemberLabel.setText("Member name:");
				
				memberData = new Text(copyToGrp, SWT.READ_ONLY);
				GridData gd_memberData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				memberData.setLayoutData(gd_memberData);
	}
	
	/**
     * [Adds the volume serial field to the "Copy to" group].
     */
	public void createVolSerial(){
		volSerialLabel = new Label(copyToGrp, SWT.NONE);
				volSerialLabel.setText("Volume serial:");
				
				VolSerialData = new Text(copyToGrp, SWT.READ_ONLY);
				GridData gd_VolSerialData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				VolSerialData.setLayoutData(gd_VolSerialData);
	}
	
	/**
     * [Adds the disposition field to the "Copy to" group].
     */
	public void createDisp(){
		dispLabel = new Label(copyToGrp, SWT.NONE);
				dispLabel.setText("Disposition:");		
				
				dispData = new Text(copyToGrp, SWT.READ_ONLY);
				GridData gd_dispData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				dispData.setLayoutData(gd_dispData);

	}
	
	/**
     * [Adds the options field to the "Copy to" group].
     */
	public void createOptions(){
		optionsLabel = new Label(copyToGrp, SWT.NONE);
				optionsLabel.setText("Options:");	
				
				optionsData = new Text(copyToGrp, SWT.READ_ONLY);
				GridData gd_optionsData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				optionsData.setLayoutData(gd_optionsData);
	}
	
	/**
     * [Adds the volume serial field to the "Copy from" group].
     */
	public void VolSerialFromGrp(){
		volSerialFromLabel = new Label(copyFromGrp, SWT.NONE);
		volSerialFromLabel.setText("Volume serial:");
		
		VolSerialFromData = new Text(copyFromGrp, SWT.READ_ONLY);
		GridData gd_VolSerialFromData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		VolSerialFromData.setLayoutData(gd_VolSerialFromData);
	}
	
	/**
     * [Adds the multi-line member name field to the "Copy from" group].
     */
	public void createMemberFrom(){
		fromMemberLabel = new Label(copyFromGrp, SWT.NONE);
				// Top alignment keeps the label beside the first line of the multi-line member
				// field.
				fromMemberLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
				fromMemberLabel.setText("Member name:");
				
				// The field is multi-line and scrolling so several member names fit, and it grabs
				// vertical space inside the "Copy from" group.
				int options1 = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY;
				fromMemberData = new Text(copyFromGrp, options1);
				GridData gd_fromMemberData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
				fromMemberData.setLayoutData(gd_fromMemberData);
	}
	
	/**
     * [Preset the text of data fields based on last wizard page].
     *
     *
     */
	public void presetText(){
		// The "Options" page is cast to SelectionCrtLayoutWizardPage. When both flags are true the
		// layout view wins, because isDSN is tested only in the else branch; when neither is true,
		// the layout fields keep their old text.
		if(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).isLayoutView()){
			String str = ((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutViewCombo();
			// "(none)" means no layout view was chosen and is shown as an empty field, for example
			// "(none)" becomes "".
			str = str.equals("(none)") ? "" : str;
			// The null checks let this run before createControl has built the fields.
			if (layoutViewData != null) layoutViewData.setText(str);
			if (recDataSetData != null) recDataSetData.setText("");
			if (recMemberData != null) recMemberData.setText("");
		} else if(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).isDSN()){
			if (layoutViewData != null) layoutViewData.setText("");
			if (recDataSetData != null) recDataSetData.setText(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutDataset());
			if (recMemberData != null) recMemberData.setText(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getLayoutMember());
		}
		// Criteria are copied only when the text is non-empty, so an emptied criteria box leaves
		// the previous text shown.
		if (((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getSelCriteriaBoxText().length() > 0){
			if (selectionCondition != null) selectionCondition.setText(((SelectionCrtLayoutWizardPage) getWizard().getPage("Options")).getSelCriteriaBoxText());
		}
		
	}

/* 
     * (non-Javadoc)
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */

	public void modifyText(ModifyEvent e) {
		
	}
}
