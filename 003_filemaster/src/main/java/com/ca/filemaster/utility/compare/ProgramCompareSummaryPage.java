/*
 * Shows a read-only summary of the choices made on the compare-program wizard's earlier pages and
 * lets the user copy it as plain text. createControl builds labelled groups for the old and new
 * data sets, output format, additional options and CSECT options. presetText then reads the three
 * earlier pages by name and copies their values into those widgets, so it must run after
 * createControl. The copy button joins the displayed texts into one CRLF-separated string for the
 * system clipboard, and canFlipToNextPage keeps Next disabled here.
 */
package com.ca.filemaster.utility.compare;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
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
import org.eclipse.ui.PlatformUI;

public class ProgramCompareSummaryPage extends WizardPage {

	/**
	 * Context-help id attached to the page container, so the platform help key on this page opens
	 * that topic.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareProgramWizardPage";

	private Composite container;
	private Label oldDataSetLabel;
	private Label oldDataSet;
	private Label oldMemberNameLabel;
	private Text oldMemberName;
	/**
	 * Created in createControl on the shell's display and used by the copy button's listener.
	 */
	private Clipboard clipboard;
	private Label newDataset;
	private Label newDatasetLabel;
	private Label newMember;
	private Label newMemberNameLabel;
	private Label printLabel;
	private Label print;
	private Label recordDisplayLabel;
	private Label recordDisplay;
	private Label fieldDisplayLabel;
	private Label fieldDisplay;
	private Label maxMismatchesLabel;
	private Label maxMismatches;
	private Label outputPageSizeLabel;
	private Label outputPageSize;
	private Label csectCompareLabel;
	private Label csectCompare;
	private Label propertiesLabel;
	private Label properties;
	private Label optionsLabel;
	private Text options;
	private Text includeSelectionText;
	private Text excludeSelectionText;
	private Label includSelection;
	private Label excludeSelection;

	public ProgramCompareSummaryPage() {
		// The page name is the key that getWizard().getPage lookups use to find this page.
		super("Compare Program Summary");
		setTitle("Compare Program Summary");
		setDescription("");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		setControl(container);
		// Two columns: each group sits in column 1, and filler labels created below take column 2
		// so every group starts a new row. Only the old data set row puts real content in column
		// 2, the copy button.
		container.setLayout(new GridLayout(2, false));

		Group grpOldDataset = new Group(container, SWT.NONE);
		grpOldDataset.setLayout(new GridLayout(2, false));
		grpOldDataset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpOldDataset.setText("Old data set");

		oldDataSetLabel = new Label(grpOldDataset, SWT.NONE);
		oldDataSetLabel.setText("Data set Name:");

		oldDataSet = new Label(grpOldDataset, SWT.NONE);
		oldDataSet.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		oldMemberNameLabel = new Label(grpOldDataset, SWT.NONE);
		oldMemberNameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		oldMemberNameLabel.setText("Member Name:");

		// Multi-line, wrapping and scrollable, so long member text stays readable without widening
		// the page.
		oldMemberName = new Text(grpOldDataset, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		oldMemberName.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));

		Button copyToClipbordButton = new Button(composite, SWT.NONE);
		copyToClipbordButton.setText("&Copy to Clipboard");

		// The listener added at the end of this method writes to this clipboard.
		clipboard = new Clipboard(getShell().getDisplay());
		Group grpNewDataset = new Group(container, SWT.NONE);
		grpNewDataset.setLayout(new GridLayout(2, false));
		grpNewDataset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpNewDataset.setText("New data set");

		newDatasetLabel = new Label(grpNewDataset, SWT.NONE);
		newDatasetLabel.setText("Data set name:");

		newDataset = new Label(grpNewDataset, SWT.NONE);
		newDataset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		newMemberNameLabel = new Label(grpNewDataset, SWT.NONE);
		newMemberNameLabel.setText("Member name:");

		newMember = new Label(grpNewDataset, SWT.NONE);
		newMember.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Empty label fills column 2 beside the new data set group so the next group wraps to a
		// new row; the same step follows each later group.
		new Label(container, SWT.NONE);
 
		Group grpOutputFormat = new Group(container, SWT.NONE);
		grpOutputFormat.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpOutputFormat.setText("Output format");
		// Six columns hold three label/value pairs per row: print, record display and field
		// display on the first row, and max mismatches and output page size on the second.
		grpOutputFormat.setLayout(new GridLayout(6, false));

		printLabel = new Label(grpOutputFormat, SWT.NONE);
		printLabel.setText("Print:");

		print = new Label(grpOutputFormat, SWT.NONE);
		// Initial text for all five output-format values; presetText overwrites each of them.
		print.setText("PRINTSAMPLEPR");

		recordDisplayLabel = new Label(grpOutputFormat, SWT.NONE);
		recordDisplayLabel.setText("Record display:");

		recordDisplay = new Label(grpOutputFormat, SWT.NONE);
		recordDisplay.setText("PRINTSAMPLEPR");

		fieldDisplayLabel = new Label(grpOutputFormat, SWT.NONE);
		fieldDisplayLabel.setText("Field display:");

		fieldDisplay = new Label(grpOutputFormat, SWT.NONE);
		fieldDisplay.setText("PRINTSAMPLEPR");

		maxMismatchesLabel = new Label(grpOutputFormat, SWT.NONE);
		maxMismatchesLabel.setText("Max mismatches:");

		maxMismatches = new Label(grpOutputFormat, SWT.NONE);
		maxMismatches.setText("PRINTSAMPLEPR");

		outputPageSizeLabel = new Label(grpOutputFormat, SWT.NONE);
		outputPageSizeLabel.setText("Output page size:");

		outputPageSize = new Label(grpOutputFormat, SWT.NONE);
		outputPageSize.setText("PRINTSAMPLEPR");
		new Label(container, SWT.NONE);
		
		Group grpAdditionalOptions = new Group(container, SWT.NONE);
		grpAdditionalOptions.setLayout(new GridLayout(2, false));
		grpAdditionalOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Sets an initial size from the preferred size; the grid layout data still decide the
		// final bounds when the container is laid out.
		grpAdditionalOptions.setSize(grpAdditionalOptions.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		grpAdditionalOptions.setText("Additional options");
		propertiesLabel = new Label(grpAdditionalOptions,SWT.NONE);
		propertiesLabel.setText("Properties:");
		properties = new Label(grpAdditionalOptions,SWT.NONE);
		properties.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Starts empty until presetText copies the properties value in.
		properties.setText("");
		optionsLabel = new Label(grpAdditionalOptions, SWT.NONE);
		optionsLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		optionsLabel.setText("Options:");
		options = new Text(grpAdditionalOptions, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
		options.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		new Label(container, SWT.NONE);
		Group grpCsectOptions = new Group(container, SWT.NONE);
		grpCsectOptions.setLayout(new GridLayout(2, false));
		grpCsectOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpCsectOptions.setSize(grpCsectOptions.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		grpCsectOptions.setText("CSECT options");
		
		csectCompareLabel = new Label(grpCsectOptions,SWT.NONE);
		csectCompareLabel.setText("CSECT compare:");
		
		csectCompare = new Label(grpCsectOptions,SWT.NONE);
		csectCompare.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Starts empty until presetText copies the CSECT compare value in.
		csectCompare.setText("");
		
		includSelection = new Label(grpCsectOptions, SWT.NONE);
		includSelection.setText("Include:");
		
		// Include and exclude use non-editable Text widgets rather than labels, so long lists wrap
		// and scroll.
		includeSelectionText = new Text(grpCsectOptions, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		includeSelectionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		includeSelectionText.setEditable(false);
		
		excludeSelection = new Label(grpCsectOptions, SWT.NONE);
		excludeSelection.setText("Exclude:");
		
		excludeSelectionText = new Text(grpCsectOptions, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		excludeSelectionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		excludeSelectionText.setEditable(false);
		
		new Label(container, SWT.NONE);
		// Reads the widgets at click time, so it copies whatever presetText last set.
		copyToClipbordButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				TextTransfer textTransfer = TextTransfer.getInstance();
				// Builds sections separated by blank lines; each pair is the label text, a space
				// and the value. Pairs on the same output-format row are tab-separated, as in
				// "Print: A\tRecord display: B\tField display: C" followed by CRLF. CSECT compare
				// and properties go under the "Additional options" heading here. Only a
				// TextTransfer is offered.
				clipboard.setContents(new Object[] { "Old data set" + "\r\n" + oldDataSetLabel.getText() + " " + oldDataSet.getText() + "\r\n"
						+ oldMemberNameLabel.getText() + " " + oldMemberName.getText() + "\r\n" + "\r\n" + "New data set" + "\r\n" + newDatasetLabel.getText() + " " + newDataset.getText() + "\r\n"
						+ newMemberNameLabel.getText() + " " + newMember.getText() + "\r\n" + "\r\n" + "Output format" + "\r\n" + printLabel.getText() + " " + print.getText() + "\t"
						+ recordDisplayLabel.getText() + " " + recordDisplay.getText() + "\t" + fieldDisplayLabel.getText() + " " + fieldDisplay.getText() + "\r\n"
						+ maxMismatchesLabel.getText() + " " + maxMismatches.getText() + "\t" +  outputPageSizeLabel.getText() + " " + outputPageSize.getText() + "\r\n" + "\r\n"
						+ "Additional options" + "\r\n" + csectCompareLabel.getText() + " " + csectCompare.getText() + "\t" + propertiesLabel.getText() +  " " + properties.getText() + "\r\n" + "\r\n"
						+ optionsLabel.getText() + " " + options.getText() + "\r\n" + "\r\n"
						+ "Include selection:" + "\r\n" + includeSelectionText.getText() + "\r\n" + "\r\n"
						+ "Exclude selection:" + "\r\n" + excludeSelectionText.getText() + "\r\n" + "\r\n" },
						new Transfer[] { textTransfer });
				// With a null parent the confirmation is not tied to the wizard shell; it blocks
				// until dismissed.
				MessageDialog.openInformation(null,"Copy To Clipboard","The summary was copied to the clipboard.");
			}
		});
		// Resizes the wizard shell to fit this page's preferred size.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Moves focus to the page container whenever visibility changes, so no field holds the
		// cursor.
		container.setFocus();
	}

	/**
	 * Copies the current values from the earlier pages, found by the names "Old Data Set", "New
	 * Data Set" and "Compare Program Options". Each page must exist and be of the cast type, and
	 * the widgets must already exist from createControl. The old side uses getDataSetName, while
	 * the new side reads the data set combo's text directly.
	 */
	public void presetText() {
		CompareWizardPage1 cp1 = (CompareWizardPage1) getWizard().getPage("Old Data Set");
		CompareWizardPage2 cp2 = (CompareWizardPage2) getWizard().getPage("New Data Set");
		CompareProgramPage3 cpp3 = (CompareProgramPage3) getWizard().getPage("Compare Program Options");
		oldDataSet.setText(cp1.getDataSetName());
		oldMemberName.setText(cp1.getMembersName());
		newDataset.setText(cp2.getDataSetCombo().getText());
		newMember.setText(cp2.getMembersName());
		print.setText(cpp3.getPrintCombo().getText());
		recordDisplay.setText(cpp3.getRecordDisplayCombo().getText());
		fieldDisplay.setText(cpp3.getFieldDisplayCombo().getText());
		maxMismatches.setText(cpp3.getMaxMismatchesSpinner().getText());
		outputPageSize.setText(cpp3.getOutputPageSizeSpinner().getText());
		csectCompare.setText(cpp3.getCsectComp().getText());
		properties.setText(cpp3.getProperties().getText());
		// Options, include and exclude come from CompareProgramPage3 as ready strings rather than
		// as widgets.
		options.setText(cpp3.getallOptions());
		includeSelectionText.setText(cpp3.getIncludeText());
		excludeSelectionText.setText(cpp3.getExcludeText());
	}

	@Override
	public boolean canFlipToNextPage() {
		// Always false, so Next stays disabled and no page follows this one.
		return false;
	}
}
