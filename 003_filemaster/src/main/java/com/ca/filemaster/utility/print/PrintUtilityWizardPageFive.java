/*
 * Final summary page of a print wizard. It copies the values entered on the pages named "Print",
 * "Options", "Print Output Control" and "Job information" into read-only fields, and later sends
 * the same values to a RunPrint request. createControl must run before presetText, because
 * presetText writes into the widgets that createControl builds. isPageComplete calls presetText on
 * every check, so the summary is refreshed from the other pages each time. A map shared with the
 * wizard receives an "Action" entry of "Preview" or "Finish" from button listeners, and doFinish
 * shows the XML reply's return code and messages.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMCompositeBox;
import com.ca.filemaster.common.FMGroupBox;
import com.ca.filemaster.common.FMLabel;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.runners.RunPrint;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no values of its own apart from widgets; everything shown or sent is read from the other
 * pages at call time, using their page names and casts to their page classes.
 */
public class PrintUtilityWizardPageFive extends WizardPage {

	// these are used to dynamically create the layout
	private Composite container;
	/**
	 * Value fields filled by presetText; each one's text is reached through getTextItem(), and the
	 * copy button reads it back from there.
	 */
	private FMLabel dataSet, volumeSerial, startingKey, printLimit,
			printMode, layoutView, layoutDataSet, layoutMember, 
			sysoutClass, destinationPrinter, 
			externalJESNode, useridAtJESNode, sysoutWriterName, printDataSetName, 
			printMemberName, dataSetDisposition, numberOfCopies;
	/**
	 * The selection criteria group's title is itself one line of the clipboard summary, written
	 * just before the criteria text.
	 */
	private Group dataSetGroup, selectionCriteriaGrp;
	/**
	 * Show the first four job-information lines, upper-cased outside quotes and with every
	 * ampersand doubled by presetText.
	 */
	private FMLabel jobInformationLine1Label, jobInformationLine2Label,
			jobInformationLine3Label, jobInformationLine4Label;
	/**
	 * Caption labels; the text of each caption starts its line in the clipboard summary, followed
	 * by a blank and the value.
	 */
	private FMLabel dataSetLabel, memberLabel, volumeSerialLabel, startingKeyLabel, printLimitLabel, printModeLabel, layoutViewLabel, layoutDataSetLabel, layoutMemberLabel, sysoutClassLabel, numberOfCopiesLabel, destinationPrinterLabel, externalJESNodeLabel, useridAtJESNodeLabel, sysoutWriterNameLabel, printDataSetNameLabel, printMemberNameLabel, dataSetDispositionLabel;
	/**
	 * Plain SWT Text widgets, read with getText() directly instead of through getTextItem().
	 */
	private Text member, selectionCriteria;
	// end of layout components

	// these components are used for the actual application logic
	private Map<String, String> map;

	// this is the copy & pasting
	private Clipboard clipboard;

	/**
	 * Shared layout data; it is given a new instance before each group's value fields are created.
	 */
	private GridData data;

	// records the Preview action when the Back button is pressed on this page
	private final Listener previewListener = new Listener() {
		// Runs on mouse-up of the Back button, which is used as Preview, and records "Preview"
		// only if this page is still the current one.
		public void handleEvent(Event event) {
			if (getWizard().getContainer().getCurrentPage() == PrintUtilityWizardPageFive.this) {
				map.put("Action", "Preview");
			}
			// The listener removes itself after any single event, so isPageComplete has to
			// register it again before the next press is recorded.
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).removeListener(SWT.MouseUp, this);
		}
	};

	/**
	 * Create the wizard page
	 * @param wizardName 
	 * @param map 
	 */
	protected PrintUtilityWizardPageFive(String wizardName, Map<String, String> map) {
		// The page name is wizardName; the Finish listener records "Finish" only when the current
		// page's name ends with "Summary".
		super(wizardName);

		// set the title (used by the wizard)
		setTitle(wizardName);

		// pass in the map so that the whole wizard has access
		this.map = map;
	}

	/**
	 * Create the wizard's controls
	 * 
	 * @param parent
	 *            Parent Composite
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent) {
		// The container has two columns. Each group goes in the left column and the empty Labels
		// added after the groups fill the right one, so the groups stack down the left side while
		// the copy button sits beside the data set group.
		FMCompositeBox compbox = new FMCompositeBox(parent, 2);
		container = compbox.getComposite();
		setControl(container);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		
		FMGroupBox grpDataSet = new FMGroupBox(container, "Data Set", 2, new GridData(SWT.FILL, SWT.FILL,
				true, false, 1,1));
		dataSetGroup = grpDataSet.getGroup();

		dataSetLabel = new FMLabel(dataSetGroup, "Data set name:");
		// The placeholder texts here only last until presetText overwrites them.
		dataSet = new FMLabel(dataSetGroup, "Data Set labelText", data);
		// label and text
		memberLabel = new FMLabel(dataSetGroup, "Member:");
		// The member list wraps and scrolls, and its layout data grabs space vertically as well as
		// horizontally.
		member = new Text(dataSetGroup, SWT.MULTI | SWT.READ_ONLY
				| SWT.WRAP | SWT.V_SCROLL);
		member.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// labels
		volumeSerialLabel = new FMLabel(dataSetGroup, "Volume serial:");
		volumeSerial = new FMLabel(dataSetGroup, "Volume serial", data);
		// labels
		startingKeyLabel = new FMLabel(dataSetGroup, "Starting key:");
		startingKey = new FMLabel(dataSetGroup, "Starting Key", data);
		// labels
		printLimitLabel = new FMLabel(dataSetGroup, "Print limit:");
		printLimit = new FMLabel(dataSetGroup, "Print limit", data);

		// composite holding the single copy button
		FMCompositeBox compBoxButton = new FMCompositeBox(container, 1, new GridData(SWT.LEFT, SWT.TOP,
				false, false, 1, 1));
		Composite buttonComp = compBoxButton.getComposite();
		Button copyTextToClipboard = new Button(buttonComp, SWT.NONE);
		copyTextToClipboard.setText("&Copy to Clipboard");

		// Bound to the shell's display; the copy listener writes to this instance.
		clipboard = new Clipboard(this.getShell().getDisplay());

		// Builds one text summary from the fields exactly as shown, with CRLF line breaks, and
		// places it on the clipboard as plain text.
		copyTextToClipboard.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// grouping together what is copied
				String printModeTxt = printMode.getTextItem().getText() == null ? ""
						: printMode.getTextItem().getText();
				String layoutViewTxt = layoutView.getTextItem().getText() == null ? ""
						: layoutView.getTextItem().getText();
				String layoutDSNTxt = layoutDataSet.getTextItem().getText() == null ? ""
						: layoutDataSet.getTextItem().getText();
				String layoutMemberTxt = layoutMember.getTextItem().getText() == null ? ""
						: layoutMember.getTextItem().getText();
				String sysoutClassTxt = sysoutClass.getTextItem().getText() == null ? ""
						: sysoutClass.getTextItem().getText();
				String numberOfCopiesTxt = numberOfCopies.getTextItem().getText() == null ? ""
						: numberOfCopies.getTextItem().getText();
				String destinationPrinterTxt = destinationPrinter.getTextItem().getText() == null ? ""
						: destinationPrinter.getTextItem().getText();
				String externalJESNodeTxt = externalJESNode.getLabel() == null ? ""
						: externalJESNode.getLabel().getText();
				String useridAtJESNodeTxt = useridAtJESNode.getTextItem().getText() == null ? ""
						: useridAtJESNode.getTextItem().getText();
				String sysoutWriterNameTxt = sysoutWriterName.getTextItem().getText() == null ? ""
						: sysoutWriterName.getTextItem().getText();
				String printDataSetNameTxt = printDataSetName.getTextItem().getText() == null ? ""
						: printDataSetName.getTextItem().getText();
				String printMemberNameTxt = printMemberName.getTextItem().getText() == null ? ""
						: printMemberName.getTextItem().getText();
				String dataSetDispositionTxt = dataSetDisposition.getTextItem().getText() == null ? ""
						: dataSetDisposition.getTextItem().getText();
				// The job lines are shown with doubled ampersands, so replace("&&", "&") below
				// undoes that, turning a shown "A&&B" back into "A&B" on the clipboard.
				String jobInformationLine1LabelTxt = jobInformationLine1Label.getTextItem().getText() == null ? ""
						: jobInformationLine1Label.getTextItem().getText();
				String jobInformationLine2LabelTxt = jobInformationLine2Label.getTextItem().getText() == null ? ""
						: jobInformationLine2Label.getTextItem().getText();
				String jobInformationLine3LabelTxt = jobInformationLine3Label.getTextItem().getText() == null ? ""
						: jobInformationLine3Label.getTextItem().getText();
				String jobInformationLine4LabelTxt = jobInformationLine4Label.getTextItem().getText() == null ? ""
						: jobInformationLine4Label.getTextItem().getText();				
				TextTransfer textTransfer = TextTransfer.getInstance();

				// The text has four sections, "Data set", "Options", "Print output control" and
				// "Job information", separated by blank lines. Data set values are read without
				// the empty-string guard that the option and output values get.
				clipboard.setContents(
						new Object[] { 
								"Data set"
								+ "\r\n"
								+ dataSetLabel.getLabel().getText() + " " + dataSet.getTextItem().getText()
								+ "\r\n" 
								+ memberLabel.getLabel().getText() + " " + member.getText()
								+ "\r\n"
								+ volumeSerialLabel.getLabel().getText() + " " + volumeSerial.getTextItem().getText()
								+ "\r\n"
								+ startingKeyLabel.getLabel().getText() + " " + startingKey.getTextItem().getText()
								+ "\r\n"
								+ printLimitLabel.getLabel().getText() + " " + printLimit.getTextItem().getText()
								+ "\r\n" 
								+ "\r\n"
								+ "Options"
								+ "\r\n"
								+ printModeLabel.getLabel().getText() + " " + printModeTxt
								+ "\r\n"
								+ layoutViewLabel.getLabel().getText() + " " + layoutViewTxt
								+ "\r\n"
								+ layoutDataSetLabel.getLabel().getText() + " " + layoutDSNTxt
								+ "\r\n"
								+ layoutMemberLabel.getLabel().getText() + " " + layoutMemberTxt
								+ "\r\n"
								+ selectionCriteriaGrp.getText()
								+ "\r\n"
								+ selectionCriteria.getText()
								+ "\r\n"
								+ "\r\n"
								+ "Print output control"
								+ "\r\n"
								+ sysoutClassLabel.getLabel().getText() + " " + sysoutClassTxt
								+ "\r\n"
								+ numberOfCopiesLabel.getLabel().getText() + " " + numberOfCopiesTxt
								+ "\r\n"
								+ destinationPrinterLabel.getLabel().getText() + " " + destinationPrinterTxt
								+ "\r\n"
								+ externalJESNodeLabel.getLabel().getText() + " " + externalJESNodeTxt
								+ "\r\n"
								+ useridAtJESNodeLabel.getLabel().getText() + " " + useridAtJESNodeTxt
								+ "\r\n"
								+ sysoutWriterNameLabel.getLabel().getText() + " " + sysoutWriterNameTxt
								+ "\r\n"
								+ printDataSetNameLabel.getLabel().getText() + " " + printDataSetNameTxt
								+ "\r\n"
								+ printMemberNameLabel.getLabel().getText() + " " + printMemberNameTxt
								+ "\r\n"
								+ dataSetDispositionLabel.getLabel().getText() + " " + dataSetDispositionTxt
								+ "\r\n" 
								+ "\r\n"
								+ "Job information"
								+ "\r\n"
								+ jobInformationLine1LabelTxt.replace("&&", "&")
								+ "\r\n"
								+ jobInformationLine2LabelTxt.replace("&&", "&")
								+ "\r\n"
								+ jobInformationLine3LabelTxt.replace("&&", "&")
								+ "\r\n"
								+ jobInformationLine4LabelTxt.replace("&&", "&")
								+ "\r\n"							
						},
						new Transfer[] { textTransfer });
				
				// A null parent shell is passed, so the dialog is not tied to the wizard's window.
				MessageDialog.openInformation(null, "Copy To Clipboard",
						"The summary was copied to the clipboard.");
			}
		});

		// A new GridData for the options group and its fields.
		data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		
		// container for options items
		FMGroupBox fmoptionsGroup = new FMGroupBox(container, "Options", 2, data);
		Group optionsGroup = fmoptionsGroup.getGroup();
		
		printModeLabel = new FMLabel(optionsGroup, "Print mode:");
		printMode = new FMLabel(optionsGroup, "", data);
		layoutViewLabel = new FMLabel(optionsGroup, "Layout View:");
		layoutView = new FMLabel(optionsGroup, "", data);
		layoutDataSetLabel = new FMLabel(optionsGroup, "Layout data set:");
		layoutDataSet = new FMLabel(optionsGroup, "", data);
		layoutMemberLabel = new FMLabel(optionsGroup, "Layout member:");
		layoutMember = new FMLabel(optionsGroup, "", data);
		
		// Fills the right-hand column so that the next group starts a new row on the left.
		new Label(container, SWT.NONE);
		
		// container for selection criteria items
		selectionCriteriaGrp = new Group(container, SWT.NONE);
		selectionCriteriaGrp.setLayout(new GridLayout(2, false));
		selectionCriteriaGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		selectionCriteriaGrp.setSize(optionsGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		selectionCriteriaGrp.setText("Record selection criteria");
		// Made non-editable with setEditable instead of a READ_ONLY style; setVisible gives it
		// focus.
		selectionCriteria = new Text(selectionCriteriaGrp, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		selectionCriteria.setEditable(false);
		selectionCriteria.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		new Label(container, SWT.NONE);
				
		// A new GridData for the print output control group.
		data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		FMGroupBox fmprintOutputControlGroup = new FMGroupBox(container, "Print output control", 2, data);
		Group printOutputControlGroup = fmprintOutputControlGroup.getGroup();
		
		sysoutClassLabel = new FMLabel(printOutputControlGroup, "Sysout class:");
		sysoutClass = new FMLabel(printOutputControlGroup, "", data);
		numberOfCopiesLabel = new FMLabel(printOutputControlGroup, "Number of copies:");
		numberOfCopies = new FMLabel(printOutputControlGroup, "", data);
		destinationPrinterLabel = new FMLabel(printOutputControlGroup, "Destination printer:");
		destinationPrinter = new FMLabel(printOutputControlGroup, "", data);
		externalJESNodeLabel = new FMLabel(printOutputControlGroup, "External JES node:");
		externalJESNode = new FMLabel(printOutputControlGroup, "", data); 
		useridAtJESNodeLabel = new FMLabel(printOutputControlGroup, "Userid at JES node:");
		useridAtJESNode = new FMLabel(printOutputControlGroup, "", data);
		sysoutWriterNameLabel = new FMLabel(printOutputControlGroup, "Sysout writer name:");
		sysoutWriterName = new FMLabel(printOutputControlGroup, "", data);
		printDataSetNameLabel = new FMLabel(printOutputControlGroup, "Print data set name:");
		printDataSetName = new FMLabel(printOutputControlGroup, "", data);
		printMemberNameLabel = new FMLabel(printOutputControlGroup, "Print member name:");
		printMemberName = new FMLabel(printOutputControlGroup, "", data);
		dataSetDispositionLabel = new FMLabel(printOutputControlGroup, "Data set disposition:");
		dataSetDisposition = new FMLabel(printOutputControlGroup, "", data);
				
		new Label(container, SWT.NONE);
		
		// container for job information
		data = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		// A single-column group, so the four job lines stack one below another.
		FMGroupBox fmprintJobCardGroup = new FMGroupBox(container, "Print job information", 1, data);
		Group printJobCardGroup = fmprintJobCardGroup.getGroup();
		
		jobInformationLine1Label = new FMLabel(printJobCardGroup, "", data);
		jobInformationLine2Label = new FMLabel(printJobCardGroup, "", data);
		jobInformationLine3Label = new FMLabel(printJobCardGroup, "", data);
		jobInformationLine4Label = new FMLabel(printJobCardGroup, "", data);

		new Label(container, SWT.NONE);

		// need to capture the clicking of the Finish button
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).addListener(SWT.MouseDown,
				new Listener() {
					// Registered once per createControl call on mouse-down of Finish, ahead of the
					// button's selection. It records "Finish" only when the current page's name
					// ends with "Summary".
					public void handleEvent(Event event) {
						if (getWizard().getContainer().getCurrentPage()
								.getName().endsWith("Summary")) {
							map.put("Action", "Finish");
						}
					}
				});
		
		// Resizes the shell to its preferred size once all groups exist, so the whole summary
		// fits.
		Point scrollerSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(scrollerSize);
	}

	/*
	 * Since the summary only comes at the end, it is sometimes confusing to 
	 * see what is correct, so this informs the Summary page via text boxes 
	 * what the user has entered.
	 */
	public void presetText() {
		// Each value field is first cleared or overwritten, then filled only for the options the
		// user chose, so values from an earlier pass through the wizard do not remain after a
		// choice changes.
		PrintUtilityWizardPageTwo page2 = (PrintUtilityWizardPageTwo) getWizard().getPage(
				"Options");
		
		String printModeText = (page2).getPrintMode();
		dataSet.getTextItem().setText(
				((PrintUtilityWizardPageOne) getWizard()
						.getPage("Print")).getDataSetName());
		member.setText(((PrintUtilityWizardPageOne) getWizard().getPage(
				"Print")).getMemberName());
		volumeSerial.getTextItem().setText(
				((PrintUtilityWizardPageOne) getWizard()
						.getPage("Print")).getVolumeSerialCombo().getText());
		startingKey.getTextItem().setText(
				((PrintUtilityWizardPageOne) getWizard()
						.getPage("Print")).getStartingKey().getText());
		printLimit.getTextItem().setText(
				((PrintUtilityWizardPageOne) getWizard()
						.getPage("Print")).getPrinLimit().getText());
		printMode.getTextItem().setText(printModeText);
		// Clears all three layout fields before the switch, so only the chosen layout source
		// shows.
		layoutView.getTextItem().setText("");
		layoutDataSet.getTextItem().setText("");
		layoutMember.getTextItem().setText("");
		
		
		// Case 1 shows the layout view and case 2 shows the layout data set and member; any other
		// value leaves all three fields empty.
		switch(((PrintUtilityWizardPageTwo)getWizard().getPage("Options")).getLayoutToUse()){
			case 1:
				String layoutViewValue = ((PrintUtilityWizardPageTwo) getWizard().getPage("Options")).getLayoutView();
				// "(none)" is matched ignoring case and shown as an empty field.
				if (layoutViewValue.equalsIgnoreCase("(none)")) {
					layoutView.getTextItem().setText("");
				} else {
					layoutView.getTextItem().setText(layoutViewValue);
				}
				break;
			case 2:
				layoutDataSet.getTextItem().setText(((PrintUtilityWizardPageTwo) getWizard().getPage("Options")).getLayoutDataSet());
				layoutMember.getTextItem().setText(((PrintUtilityWizardPageTwo) getWizard().getPage("Options")).getLayoutMember());
				break;
		}
		
		selectionCriteria.setText(
				((PrintUtilityWizardPageTwo)getWizard().getPage("Options")).getSelectionCriteria());
		
		sysoutClass.getTextItem().setText(
				((PrintUtilityWizardPageThree) getWizard().getPage(
						"Print Output Control")).getSysoutClass());
		numberOfCopies.getTextItem().setText(
				((PrintUtilityWizardPageThree) getWizard().getPage(
						"Print Output Control")).getNumberOfCopies());
		// All destination fields are cleared first. If definePrintDestination() is false they stay
		// empty; otherwise only the fields for the chosen destination are filled.
		destinationPrinter.getTextItem().setText("");
		externalJESNode.getTextItem().setText("");
		useridAtJESNode.getTextItem().setText("");
		sysoutWriterName.getTextItem().setText("");
		printDataSetName.getTextItem().setText("");
		printMemberName.getTextItem().setText("");
		dataSetDisposition.getTextItem().setText("");
		if(((PrintUtilityWizardPageThree) getWizard().getPage(
				"Print Output Control")).definePrintDestination()){
			int printDestination = ((PrintUtilityWizardPageThree) getWizard().getPage(
					"Print Output Control")).getPrintdestination();
			// Case 1 fills the printer, case 2 the JES node and user id, case 3 the writer name,
			// and case 4 the data set name, member and disposition; any other number fills
			// nothing.
			switch(printDestination){
				case 1:
					destinationPrinter.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getDestinationPrinter());
					break;
				case 2:
					externalJESNode.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getExternalJESNode());
					useridAtJESNode.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getUseridAtJESNode());
					break;
				case 3:
					sysoutWriterName.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getSysoutWriterName());
					break;
				case 4:
					printDataSetName.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getPrintDataSetName());
					printMemberName.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getPrintMemberName());
					dataSetDisposition.getTextItem().setText(
							((PrintUtilityWizardPageThree) getWizard().getPage(
									"Print Output Control")).getDataSetDisposition());
					break;
			}	
		}
		
		String[] jclLines = ((PrintUtilityWizardPageFour) getWizard().getPage(
			"Job information")).getJclViewerLines();

		for(int i = 0; i < jclLines.length; i++) {
			// can't just upper-case the whole line because it may contain 
			// quoted strings that must keep their case, so split on the quote, 
			// upper-case only the unquoted parts and put the quotes back
			String[] jobCardSplit = jclLines[i].split("'", -1);
			// One piece means the line holds no quote, so the whole line is upper-cased.
			if (jobCardSplit.length != 1) {
				for (int j = 0; j < jobCardSplit.length; j = j + 2) {
					jobCardSplit[j] = jobCardSplit[j].toUpperCase();
				}
				jclLines[i] = "";
				for (int j = 0; j < jobCardSplit.length; j++) {
					jclLines[i] += jobCardSplit[j] + "'";
				}
				// Each piece was joined with a quote after it, so the last quote is one too many
				// and is cut off here.
				jclLines[i] = jclLines[i].substring(0, jclLines[i].length() - 1);
			} else {
				jclLines[i] = jclLines[i].toUpperCase();
			}
			// SWT labels treat a single & as a mnemonic marker, so each ampersand is doubled to be
			// shown literally. The copy listener undoes this.
			jclLines[i] = jclLines[i].replace("&", "&&");
		}
		
		// there is the use case that there are less than four lines of job 
		// information defined, so cover for that by setting non specified lines 
		// to an empty string
		if (jclLines.length > 0) {
			jobInformationLine1Label.getTextItem().setText(jclLines[0]);			
		} else {
			jobInformationLine1Label.getTextItem().setText("");		
		}
		if (jclLines.length > 1) {
			jobInformationLine2Label.getTextItem().setText(jclLines[1]);			
		} else {
			jobInformationLine2Label.getTextItem().setText("");		
		}
		if (jclLines.length > 2) {
			jobInformationLine3Label.getTextItem().setText(jclLines[2]);			
		} else {
			jobInformationLine3Label.getTextItem().setText("");		
		}
		// A fifth or later line does not appear in the summary, while doFinish passes the whole
		// array to RunPrint.
		if (jclLines.length > 3) {
			jobInformationLine4Label.getTextItem().setText(jclLines[3]);			
		} else {
			jobInformationLine4Label.getTextItem().setText("");
		}
	}

	/**
	 * Refreshes the summary and sets up the Finish and Preview buttons. The page is always complete.
	 * 
	 * @return boolean <code>true</code>
	 */
	@Override
	public boolean isPageComplete() {
		// The wizard may call this many times, and each call rebuilds the summary from the other
		// pages and rebinds the button listeners.
		this.presetText();
		// nothing more to set up when the preview is disabled
		if (FMPreferences.disabledPreview()) {
			// With preview disabled, the Finish label and the Back listener are left as they are.
			return true;
		}
		// "&Finish" makes F the button's mnemonic.
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Finish");
	
		// need to capture the clicking of the "Preview" button
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).removeListener(SWT.MouseUp, previewListener);
		// Removing before adding keeps previewListener registered at most once, however often
		// isPageComplete runs. It is the same final instance each time, and the listener
		// unregisters itself after one event.
		WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).addListener(SWT.MouseUp, previewListener);
	
		return true;
	}

	/**
	 * Labels the Finish button when the page is shown.
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Relabels Finish only when the page is being shown.
		if (visible) {
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Finish");
		}
		super.setVisible(visible);
		// Focus goes to the selection criteria after the superclass visibility change, whether the
		// page is shown or hidden.
		selectionCriteria.setFocus();
	}

	/**
	 * Collects the values from the other pages, runs the print request under a busy cursor and
	 * reports the reply. Returns false only when the reply's return code is not "0"; a missing
	 * reply counts as success.
	 */
	public boolean doFinish() {
		// Without a defined print destination, type 0 and three empty strings are passed to
		// RunPrint.
		int printDestination = 0;
		String printDestination1 = new String();
		String printDestination2 = new String();
		String printDestination3 = new String();
		
		if (((PrintUtilityWizardPageThree) getWizard().getPage("Print Output Control")).definePrintDestination()) {
			printDestination = ((PrintUtilityWizardPageThree) getWizard().getPage(
					"Print Output Control")).getPrintdestination();
			
			// The three slots depend on the type: 1 is printer; 2 is JES node and user id; 3 is
			// writer name; 4 is data set name, member and disposition. Unused slots stay empty.
			switch(printDestination){
				case 1:
					printDestination1 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getDestinationPrinter();
					break;
				case 2:
					printDestination1 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getExternalJESNode();
					printDestination2 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getUseridAtJESNode();
					break;
				case 3:
					printDestination1 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getSysoutWriterName();
					break;
				case 4:
					printDestination1 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getPrintDataSetName();
					printDestination2 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getPrintMemberName();
					printDestination3 = ((PrintUtilityWizardPageThree) getWizard().getPage(
							"Print Output Control")).getDataSetDisposition();
					break;
			}	
		}
	
		String selCriteria = ((PrintUtilityWizardPageTwo)getWizard().getPage("Options")).getSelectionCriteria();
		
		// Blank filler for padding job lines. The padding length is 70 - length + 2, so a line is
		// padded to 72 columns. A 60-character line gets 12 blanks, and an 80-character line gets
		// none and is kept at 80, not cut.
		String jobCardFiller = new String(
				"                                                                        ");
		
		String[] jobCard = ((PrintUtilityWizardPageFour) getWizard().getPage(
			"Job information")).getJclViewerLines();

		// The same quote-aware upper-casing as presetText, but ampersands are not doubled, because
		// these lines go to RunPrint and not to labels.
		for(int i = 0; i < jobCard.length; i++) {
			// can't just upper-case the whole line because it may contain 
			// quoted strings that must keep their case, so split on the quote, 
			// upper-case only the unquoted parts and put the quotes back
			String[] jobCardSplit = jobCard[i].split("'", -1);
			if (jobCardSplit.length != 1) {
				for (int j = 0; j < jobCardSplit.length; j = j + 2) {
					jobCardSplit[j] = jobCardSplit[j].toUpperCase();
				}
				jobCard[i] = "";
				for (int j = 0; j < jobCardSplit.length; j++) {
					jobCard[i] += jobCardSplit[j] + "'";
				}
				jobCard[i] = jobCard[i].substring(0, jobCard[i].length() - 1);
			} else {
				jobCard[i] = jobCard[i].toUpperCase();
			}
			// pad each line with blanks to 72 columns
			jobCard[i] = jobCard[i] + jobCardFiller.substring(0, Math.max(0, 70 - jobCard[i].length() + 2));
		}
		// The runner gets the raw page values, the resolved destination type and slots, and the
		// padded job lines; doFinish reads its result back through getXml().
		RunPrint runner= new RunPrint(
			((PrintUtilityWizardPageOne) getWizard().getPage(
				"Print")).getServer(), 
			((PrintUtilityWizardPageOne) getWizard().getPage(
					"Print")).getDataSetName(), 
			((PrintUtilityWizardPageOne) getWizard().getPage(
					"Print")).getMembersAsArray(),
			((PrintUtilityWizardPageOne) getWizard().getPage(
					"Print")).getVolumeSerialCombo().getText(), 
			((PrintUtilityWizardPageOne) getWizard().getPage(
					"Print")).getStartingKey().getText(), 
			((PrintUtilityWizardPageOne) getWizard().getPage(
					"Print")).getPrinLimit().getText(),
			((PrintUtilityWizardPageTwo) getWizard().getPage(
					"Options")).getPrintMode(), 
			((PrintUtilityWizardPageTwo) getWizard().getPage(
					"Options")).getLayoutDataSet(), 
			((PrintUtilityWizardPageTwo) getWizard().getPage(
					"Options")).getLayoutMember(),
			selCriteria,
			((PrintUtilityWizardPageThree) getWizard().getPage(
					"Print Output Control")).getSysoutClass(), 
			((PrintUtilityWizardPageThree) getWizard().getPage(
					"Print Output Control")).getNumberOfCopies(), 
			printDestination,
			printDestination1,
			printDestination2,
			printDestination3,
			jobCard);
		
		// showWhile runs the runner on the UI thread with a busy cursor and returns only when it
		// has finished, so getXml() below sees the completed result.
		BusyIndicator.showWhile(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
			runner);

		// A null reply skips every dialog and counts as success.
		XMLRequest xml = runner.getXml();
		if(xml != null){

			Element element = xml.getRoot();
			
			// The return code is the text of the first child of the first ReturnCode element.
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			Node rcNode = retCode.item(0);
			Element rcElement = (Element) rcNode;
			NodeList rcList = rcElement.getChildNodes();
			Node rcValue = rcList.item(0);
			String returnCode = rcValue.getNodeValue();
			
			String message = "";
			
			// The text of each Message element's first child is appended with a trailing newline;
			// Message elements with no child are skipped.
			NodeList messages = element.getElementsByTagName("Message");
			for (int i = 0; i < messages.getLength(); i++) {
				Node msgNode = messages.item(i);
				Element msgElement = (Element) msgNode;
				NodeList msgList = msgElement.getChildNodes();
				Node msgValue = msgList.item(0);
				
				if (msgValue != null) {
					message = message + msgValue.getNodeValue() + "\n";
				}
			}

			// The code is compared as the exact string "0". Any other value, such as "4", opens an
			// error dialog that shows "Return Code: 4", with the collected messages as the
			// Throwable's text, and returns false.
			if (returnCode.equals("0")) {
				MessageDialog.openInformation(null, "Print Utility", message);
				return true;
			} else {
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
				return false;
			}
		}
		else{
			return true;
		}
	}
}
