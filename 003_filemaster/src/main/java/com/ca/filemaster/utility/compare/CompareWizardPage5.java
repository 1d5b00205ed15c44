/*
 * Builds the read-only last page of the compare wizard, which shows a summary of the choices made
 * on the earlier pages and can copy that summary as plain text. createControl must run first,
 * because it creates every label and text field that presetText later fills. presetText pulls
 * values from the pages it finds by name ("Old Data Set", "New Data Set", "Options", "wizardPage")
 * and from static combos on CompareWizardPage3. The copy button reads the same widgets at click
 * time, so it copies whatever presetText last put there.
 */
package com.ca.filemaster.utility.compare;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 	FM Compare Data Set Utility - Summary.
 * 	Last wizard page to display a summary.
 */
public class CompareWizardPage5 extends WizardPage {
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	/**
	 * Help context attached to the page container, so a context help request on this page opens
	 * that topic.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareWizardPage";

	private Composite container;
	private Label oldDataSetLabel;
	private Label oldMemberNameLabel;
	private Text oldDataSet;
	private Text oldMemberName;
	private Label newDataSetLabel;
	private Label newMemberNameLabel;
	private Label printLabel;
	private Label recordDisplayLabel;
	private Label fieldDisplayLabel;
	
	private Label layoutDataSetLabel;
	private Label layoutMemberNameLabel;
	
	private Text newDataSet;
	private Text newMemberName;
	private Text print;
	private Text recordDisplay;
	private Text fieldDisplay;
	private Text oldLayoutDataSet;
	private Text oldLayoutMemberName;
	private Text newLayoutDataSet;
	private Text newLayoutMemberName;
	private Group grpPosition;
	private Group grpSelectionCondition;
	private Text position;
	private Text selectionCondition;
	private Clipboard clipboard;
	private Label oldLayoutViewLabel;
	private Text oldLayoutView;
	private Label newLayoutViewLabel;
	private Text newLayoutView;
	


	/**
	 * Create the summary wizard page.
	 */
	public CompareWizardPage5() {
		// The page name passed to super is the name getWizard().getPage uses to find this page; it
		// differs from the names presetText uses to look up the other pages.
		super("Compare Summary"); //$NON-NLS-1$
		setTitle("Compare Summary"); //$NON-NLS-1$
		setDescription(""); //$NON-NLS-1$
	}

	/**
	 * 	Create the wizard page.
	 *  Lay out controls using GridData.
	 */
	@Override
	public void createControl(Composite parent) {
		// Two-column grid: each section group takes the left cell. The right cell holds the copy
		// button on the first row and an empty Label on each later row, so every group starts on a
		// new row.
		container = new Composite(parent, SWT.NULL);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		Group grpOldDataSet = new Group(container, SWT.NONE);
		grpOldDataSet.setLayout(new GridLayout(2, false));
		grpOldDataSet.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpOldDataSet.setText("Old data set"); //$NON-NLS-1$
		
		oldDataSetLabel = new Label(grpOldDataSet, SWT.NONE);
		oldDataSetLabel.setText("Data set name:"); //$NON-NLS-1$
		
		oldDataSet = new Text(grpOldDataSet, SWT.READ_ONLY);
		oldDataSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		oldMemberNameLabel = new Label(grpOldDataSet, SWT.NONE);
		oldMemberNameLabel.setText("Member name:"); //$NON-NLS-1$
		oldMemberNameLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));

		// Multi-line, wrapping field because the member text can run long. It is made read-only
		// through setEditable(false) and takes extra vertical space in its group.
		oldMemberName = new Text(grpOldDataSet, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		oldMemberName.setEditable(false);

		oldMemberName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		
		Button copyButton = new Button(composite, SWT.NONE);
		copyButton.setText("&Copy to Clipboard"); //$NON-NLS-1$
		// The clipboard is bound to the shell's display and is created once per createControl; the
		// listener below reuses it on every click.
		clipboard = new Clipboard(getShell().getDisplay());
				
		copyButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TextTransfer textTransfer = TextTransfer.getInstance();
				// Builds one plain-text string with CRLF line ends. Each section title sits on its
				// own line, label and value pairs are joined by a space, and sections are split by
				// a blank line; the three output format pairs go on a single line, separated by
				// tabs. For example, the first section comes out as "Old data set", then "Data set
				// name: " plus the data set text, then "Member name: " plus the member text.
				clipboard.setContents(new Object[]
					{
					new StringBuilder("Old data set"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(oldDataSetLabel.getText()+" "). //$NON-NLS-1$
					append(oldDataSet.getText()+"\r\n"). //$NON-NLS-1$
					append(oldMemberNameLabel.getText()+" "). //$NON-NLS-1$
					append(oldMemberName.getText()+"\r\n"). //$NON-NLS-1$
					append("\r\n"). //$NON-NLS-1$
					append("Old data set layout"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(oldLayoutViewLabel.getText()+" "). //$NON-NLS-1$
					append(oldLayoutView.getText()+"\r\n"). //$NON-NLS-1$
					append(layoutDataSetLabel.getText()+" "). //$NON-NLS-1$
					append(oldLayoutDataSet.getText()+"\r\n"). //$NON-NLS-1$
					append(layoutMemberNameLabel.getText()+" "). //$NON-NLS-1$
					append(oldLayoutMemberName.getText()+"\r\n"). //$NON-NLS-1$
					append("\r\n"). //$NON-NLS-1$
					append("New data set"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(newDataSetLabel.getText()+" "). //$NON-NLS-1$
					append(newDataSet.getText()+"\r\n"). //$NON-NLS-1$
					append(newMemberNameLabel.getText()+" "). //$NON-NLS-1$
					append(newMemberName.getText()+"\r\n"). //$NON-NLS-1$
					append("\r\n"). //$NON-NLS-1$
					append("New data set layout"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(newLayoutViewLabel.getText()+" "). //$NON-NLS-1$
					append(newLayoutView.getText()+"\r\n"). //$NON-NLS-1$
					append(layoutDataSetLabel.getText()+" "). //$NON-NLS-1$
					append(newLayoutDataSet.getText()+"\r\n"). //$NON-NLS-1$
					append(layoutMemberNameLabel.getText()+" "). //$NON-NLS-1$
					append(newLayoutMemberName.getText()+"\r\n"). //$NON-NLS-1$
					append("\r\n"). //$NON-NLS-1$
					append("Output format"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(printLabel.getText()+" "). //$NON-NLS-1$
					append(print.getText()+"\t"). //$NON-NLS-1$
					append(recordDisplayLabel.getText()+" "). //$NON-NLS-1$
					append(recordDisplay.getText()+"\t"). //$NON-NLS-1$
					append(fieldDisplayLabel.getText()+" "). //$NON-NLS-1$
					append(fieldDisplay.getText()+"\r\n"). //$NON-NLS-1$
					append("\r\n"). //$NON-NLS-1$
					append("Position"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(position.getText()+"\r\n"). //$NON-NLS-1$
					append("\r\n"). //$NON-NLS-1$
					append("Record selection criteria"+"\r\n"). //$NON-NLS-1$ //$NON-NLS-2$
					append(selectionCondition.getText()).toString()
					},
					new Transfer[] {
					textTransfer
						}
					);
					
				// Modal confirmation opened with no parent shell; the handler returns once the
				// user closes it.
				MessageDialog.openInformation(null, "Copy To Clipboard", "The summary was copied to the clipboard."); //$NON-NLS-1$ //$NON-NLS-2$
			}});
		
		// Old Data Set layout section
		Group grpRecordLayout = new Group(container, SWT.NONE);
		grpRecordLayout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpRecordLayout.setText("Old data set layout"); //$NON-NLS-1$
		grpRecordLayout.setLayout(new GridLayout(2, false));
		
		oldLayoutViewLabel = new Label(grpRecordLayout, SWT.NONE);
		oldLayoutViewLabel.setText("Layout view:"); //$NON-NLS-1$
		
		oldLayoutView = new Text(grpRecordLayout, SWT.READ_ONLY);
		oldLayoutView.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// layoutDataSetLabel and layoutMemberNameLabel are assigned here and again in the new
		// layout group, so after createControl they hold the new group's labels. Both pairs carry
		// the same text, so the copy output gets the same label for both layout sections.
		layoutDataSetLabel = new Label(grpRecordLayout, SWT.NONE);
		layoutDataSetLabel.setText("Data set name:"); //$NON-NLS-1$
		
		oldLayoutDataSet = new Text(grpRecordLayout, SWT.READ_ONLY);
		oldLayoutDataSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		layoutMemberNameLabel = new Label(grpRecordLayout, SWT.NONE);
		layoutMemberNameLabel.setText("Member name:"); //$NON-NLS-1$
		
		oldLayoutMemberName = new Text(grpRecordLayout, SWT.READ_ONLY);
		oldLayoutMemberName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		new Label(container, SWT.NONE); // Empty Space
		
		// New Data Set section
		Group grpNewDataSet = new Group(container, SWT.NONE);
		grpNewDataSet.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpNewDataSet.setText("New data set"); //$NON-NLS-1$
		grpNewDataSet.setLayout(new GridLayout(2, false));
		
		newDataSetLabel = new Label(grpNewDataSet, SWT.NONE);
		newDataSetLabel.setText("Data set name:"); //$NON-NLS-1$
		
		newDataSet = new Text(grpNewDataSet, SWT.READ_ONLY);
		newDataSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		newMemberNameLabel = new Label(grpNewDataSet, SWT.NONE);
		newMemberNameLabel.setText("Member name:"); //$NON-NLS-1$
		newMemberNameLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));

		newMemberName = new Text(grpNewDataSet, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		newMemberName.setEditable(false);
		newMemberName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		new Label(container, SWT.NONE); // Empty space
		
		Group grpNewRecordLayout = new Group(container, SWT.NONE);
		grpNewRecordLayout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpNewRecordLayout.setText("New data set layout"); //$NON-NLS-1$
		grpNewRecordLayout.setLayout(new GridLayout(2, false));
		
		newLayoutViewLabel = new Label(grpNewRecordLayout, SWT.NONE);
		newLayoutViewLabel.setText("Layout view:"); //$NON-NLS-1$
		
		newLayoutView = new Text(grpNewRecordLayout, SWT.READ_ONLY);
		newLayoutView.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		layoutDataSetLabel = new Label(grpNewRecordLayout, SWT.NONE);
		layoutDataSetLabel.setText("Data set name:"); //$NON-NLS-1$
		
		newLayoutDataSet = new Text(grpNewRecordLayout, SWT.READ_ONLY);
		newLayoutDataSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		layoutMemberNameLabel = new Label(grpNewRecordLayout, SWT.NONE);
		layoutMemberNameLabel.setText("Member name:"); //$NON-NLS-1$
		
		newLayoutMemberName = new Text(grpNewRecordLayout, SWT.READ_ONLY);
		newLayoutMemberName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				
		new Label(container, SWT.NONE); // Empty space
		
		Group grpOutputFormat = new Group(container, SWT.NONE);
		grpOutputFormat.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpOutputFormat.setText("Output format"); //$NON-NLS-1$
		// Six columns keep the three label and value pairs on one row. The record and field
		// display labels take the spare width and align right, which spaces the pairs apart.
		grpOutputFormat.setLayout(new GridLayout(6, false));
				
		printLabel = new Label(grpOutputFormat, SWT.NONE);
		printLabel.setText("Print:"); //$NON-NLS-1$
		
		print = new Text(grpOutputFormat, SWT.READ_ONLY);
		// Initial text only; presetText replaces it with the text of the matching combo on
		// CompareWizardPage3.
		print.setText("PRINTSAMPLEPR"); //$NON-NLS-1$
		
		recordDisplayLabel = new Label(grpOutputFormat, SWT.NONE);
		recordDisplayLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		recordDisplayLabel.setText("Record display:"); //$NON-NLS-1$
		
		recordDisplay = new Text(grpOutputFormat, SWT.READ_ONLY);
		recordDisplay.setText("PRINTSAMPLEPR"); //$NON-NLS-1$
		
		fieldDisplayLabel = new Label(grpOutputFormat, SWT.NONE);
		fieldDisplayLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		fieldDisplayLabel.setText("Field display:"); //$NON-NLS-1$
		
		fieldDisplay = new Text(grpOutputFormat, SWT.READ_ONLY);
		fieldDisplay.setText("PRINTSAMPLEPR"); //$NON-NLS-1$
				
		new Label(container, SWT.NONE); // Empty space
		
		grpPosition = new Group(container, SWT.NONE);
		grpPosition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpPosition.setText("Position"); //$NON-NLS-1$
		grpPosition.setLayout(new GridLayout(1, false));
		
		// presetText writes the position list as one long line, so wrapping keeps it readable
		// inside the group.
		position = new Text(grpPosition, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		position.setEditable(false);
		position.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		new Label(container, SWT.NONE); // Empty space

		grpSelectionCondition = new Group(container, SWT.NONE);
		// Only this group grabs vertical space in the container, so any extra page height goes to
		// the selection criteria.
		grpSelectionCondition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpSelectionCondition.setText("Record selection criteria"); //$NON-NLS-1$
		grpSelectionCondition.setLayout(new GridLayout(1, false));
		
		selectionCondition = new Text(grpSelectionCondition, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		selectionCondition.setEditable(false);
		selectionCondition.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		new Label(container, SWT.NONE); // Empty Space at the Bottom
			
	}
	
	/**
	 * Copies the current choices of the other compare pages into this page's fields. It needs
	 * createControl to have run first. The wizard must also hold pages with these names and of the
	 * cast types, because getPage returns null for an unknown name and the calls that follow would
	 * then throw. The layout, position and criteria fields are all overwritten, so calling it
	 * again picks up later edits on those pages.
	 */
	public void presetText() {
		CompareWizardPage1 cp1 = (CompareWizardPage1) getWizard().getPage("Old Data Set");//$NON-NLS-1$
		CompareWizardPage2 cp2 = (CompareWizardPage2) getWizard().getPage("New Data Set");//$NON-NLS-1$
		CompareWizardPage3 cp3 = (CompareWizardPage3) getWizard().getPage("Options");//$NON-NLS-1$
		CompareWizardPage4 cp4 = (CompareWizardPage4) getWizard().getPage("wizardPage");//$NON-NLS-1$

		// Print, record display and field display come from static accessors on
		// CompareWizardPage3, not from the cp3 instance.
		String printOutput = CompareWizardPage3.getPrintCombo().getText();

		oldDataSet.setText(cp1.getDataSetName());
		oldMemberName.setText(cp1.getMembersName());

		newDataSet.setText(cp2.getDataSetCombo().getText());
		newMemberName.setText(cp2.getMembersName());
		
		print.setText(printOutput);
		recordDisplay.setText(CompareWizardPage3.getRecordDisplayCombo().getText());

		fieldDisplay.setText(CompareWizardPage3.getFieldDisplayCombo().getText());
		
		// All six layout fields are cleared first. Each branch below then sets all three fields on
		// its side, showing either a layout view or a data set and member, never both.
		oldLayoutView.setText(""); //$NON-NLS-1$
		oldLayoutDataSet.setText(""); //$NON-NLS-1$
		oldLayoutMemberName.setText(""); //$NON-NLS-1$
		
		newLayoutView.setText(""); //$NON-NLS-1$
		newLayoutDataSet.setText(""); //$NON-NLS-1$
		newLayoutMemberName.setText(""); //$NON-NLS-1$
		String oldLayout = cp3.getOldLayoutViewCombo().getText();
		String newLayout = cp3.getNewLayoutViewCombo().getText();
		// A "(none)" choice in a layout view combo is shown as an empty field.
		oldLayout = oldLayout.equals("(none)")?"":oldLayout;//$NON-NLS-1$ //$NON-NLS-2$
		newLayout = newLayout.equals("(none)")?"":newLayout;//$NON-NLS-1$ //$NON-NLS-2$
		if(cp3.useOldLayoutView()){
			oldLayoutView.setText(oldLayout);
			oldLayoutDataSet.setText(""); //$NON-NLS-1$
			oldLayoutMemberName.setText(""); //$NON-NLS-1$
		}else{
			oldLayoutDataSet.setText(cp3.getOldDataSetCombo().getText());
			oldLayoutMemberName.setText(cp3.getOldMemberNameCombo().getText());
			oldLayoutView.setText(""); //$NON-NLS-1$
		}
		
		// When the new data set reuses the old layout, the new layout section mirrors the old
		// section: either the old view name, or the old data set and member.
		if(cp3.useOldDataSetLayout()){
			int pageNum;
			// The page checked for useOldLayoutView is taken by index: 2 in a CompareWizard and 3
			// in any other wizard. It is cast to CompareWizardPage3, so that index must hold such
			// a page. The data set and member shown still come from cp3.
			if(getWizard() instanceof CompareWizard){
				pageNum = 2;
			}else{
				pageNum = 3;
			}
			CompareWizardPage3 thisPage = (CompareWizardPage3) getWizard().getPages()[pageNum];
			if(thisPage.useOldLayoutView()){
				newLayoutView.setText(oldLayout);
				newLayoutDataSet.setText(""); //$NON-NLS-1$
				newLayoutMemberName.setText(""); //$NON-NLS-1$
			}else{
				newLayoutDataSet.setText(cp3.getOldDataSetCombo().getText());
				newLayoutMemberName.setText(cp3.getOldMemberNameCombo().getText());
				newLayoutView.setText(""); //$NON-NLS-1$
			}
		}else{
			// Otherwise the new section follows cp3's new layout choices, in the same way as the
			// old section.
			if(cp3.useNewLayoutView()){
				newLayoutView.setText(newLayout);
				newLayoutDataSet.setText(""); //$NON-NLS-1$
				newLayoutMemberName.setText(""); //$NON-NLS-1$
			}else{
				newLayoutDataSet.setText(cp3.getNewDataSetCombo().getText());
				newLayoutMemberName.setText(cp3.getNewMemberNameCombo().getText());
				newLayoutView.setText(""); //$NON-NLS-1$
			}
		}


		//Output Page 4 List
		int numPositions=cp4.getPositions().length;
		// Each table item's data must be a Position. Every entry is written as [old
		// position,length,new position] followed by five spaces. For items (1,10,5) and (20,4,30)
		// the field shows "[1,10,5]     [20,4,30]     "; with no items it is empty.
		TableItem[] tableItems = cp4.getPositions();
		String positionList = ""; //$NON-NLS-1$
		for (int count=0;count<numPositions;count++) {
			positionList = positionList + "["+((Position)tableItems[count].getData()).getOldPosition()+"," + //$NON-NLS-1$ //$NON-NLS-2$ 
			((Position)tableItems[count].getData()).getLength()+"," + //$NON-NLS-1$
			((Position)tableItems[count].getData()).getNewPosition()+"]     "; //$NON-NLS-1$ 
		}
		position.setText(positionList);
		
		
		// Empty criteria clear the field's earlier text.
		if(cp3.getSelCriteriaBoxText().length()>0)
		{
			selectionCondition.setText(cp3.getSelCriteriaBoxText());
		}
		else
		{
			selectionCondition.setText(""); //$NON-NLS-1$
		}
	
	}
	
	@Override
	public void setVisible(boolean isVisible) {
		// Focus moves to the container each time the page is shown or hidden, after the superclass
		// has changed its visibility.
		super.setVisible(isVisible);
		container.setFocus();
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Last page of the wizard, so the Next button stays disabled.
		return false;
	}

}
