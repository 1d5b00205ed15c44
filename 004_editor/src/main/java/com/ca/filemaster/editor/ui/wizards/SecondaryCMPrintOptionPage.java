/*
 * Builds the change-log print options page and turns its choices into one call on the editor view.
 * createControl() adds an "Output format" group with two read-only combos to the inherited print
 * output controls. doFinish() reads the destination details, sysout class and copy count from the
 * wizard page named "Print Output Control". It also reads the job card lines from the "Job
 * information" page, upper-cases them outside quotes and pads them. It maps both combo choices to
 * one-letter codes and passes everything to editorView.setPrintOptionChangeloq. The combos exist
 * only after createControl(), so doFinish() depends on it having run first.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageFour;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageThree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * This is the third page of print editor page
 */
public class SecondaryCMPrintOptionPage extends PrintUtilityWizardPageThree {
	/**
	 * Context help ID attached to the parent composite in createControl().
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.PrintChgLogOpt";
	private Combo printFromat;
	private Combo FeildDisplay;
	private Composite container;
	private EditorView editorView = null;
	/**
	 * Filled by doFinish() from the combo text; print format becomes C, H or S, and field display
	 * becomes A or M.
	 */
	private String prtFrmtAbbreviation, fildDisAbbreviation;

	/**
	 * The superclass gets the string "Print Output Control", the same name doFinish() passes to
	 * getWizard().getPage().
	 */
	public SecondaryCMPrintOptionPage(EditorView editorView,
			String server, String title, String editChangeLogOption,
			String logDatsetName) {
		super("Print Output Control",
				server);
		this.editorView = editorView;
	}

	@Override
	public void createControl(Composite parent) {
		// The inherited controls are built first; the group below is then added to the inherited
		// mainComposite.
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, CONTEXT_HELP_ID);

		final Composite comPrintOption = new Composite(mainComposite, SWT.NONE);
		comPrintOption.setLayout(new GridLayout(1, false));
		comPrintOption.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		final Group grpPrintFormatOption = new Group(comPrintOption, SWT.NONE);
		// Four columns so that label, combo, label and combo share a single row.
		final GridLayout gl_composite_7 = new GridLayout(4, false);
		grpPrintFormatOption.setLayout(gl_composite_7);
		grpPrintFormatOption.setSize(grpPrintFormatOption.computeSize(
				SWT.DEFAULT, SWT.DEFAULT));

		grpPrintFormatOption.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		grpPrintFormatOption.setText("Output format");

		final Label lblNewLabel = new Label(grpPrintFormatOption, SWT.NONE);
		lblNewLabel.setText("P&rint:");

		printFromat = new Combo(grpPrintFormatOption, SWT.READ_ONLY);
		final GridData gd_printCombo = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_printCombo.horizontalIndent = 2;
		printFromat.setLayoutData(gd_printCombo);
		printFromat.setItems(new String[] { "Character", "Hexadecimal",
				"Single Record" });
		// Defaults to Character, which doFinish() maps to "C".
		printFromat.select(0);

		final Label lblFieldDisplay = new Label(grpPrintFormatOption, SWT.NONE);
		lblFieldDisplay.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true,
				false, 1, 1));
		lblFieldDisplay.setText("&Field display:");

		FeildDisplay = new Combo(grpPrintFormatOption, SWT.READ_ONLY);
		final GridData gd_recordDisplayCombo = new GridData(SWT.LEFT, SWT.CENTER,
				true, false, 1, 1);
		gd_recordDisplayCombo.horizontalIndent = 2;
		FeildDisplay.setLayoutData(gd_recordDisplayCombo);
		FeildDisplay.setItems(new String[] { "All", "Mismatched" });
		// Defaults to All, which doFinish() maps to "A".
		FeildDisplay.select(0);
	}

	public boolean doFinish() {
		// All three slots start empty, so the view always receives "" rather than null for slots
		// the chosen destination does not use.
		String printDestination1 = new String();
		String printDestination2 = new String();
		String printDestination3 = new String();
		int printDestination = 0;

		// If the destination page reports no destination, printDestination stays 0 and all three
		// strings stay empty.
		if (((PrintUtilityWizardPageThree) getWizard().getPage(
				"Print Output Control"))
				.definePrintDestination()) {
			printDestination = ((PrintUtilityWizardPageThree) getWizard()
					.getPage(
							"Print Output Control"))
					.getPrintdestination();

			// Each code fills a different number of slots: 1 sets the printer, 2 the JES node and
			// user ID, 3 the sysout writer, and 4 the data set, member and disposition. Any other
			// code leaves every slot empty.
			switch (printDestination) {
			case 1:
				printDestination1 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getDestinationPrinter();
				break;
			case 2:
				printDestination1 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getExternalJESNode();
				printDestination2 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getUseridAtJESNode();
				break;
			case 3:
				printDestination1 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getSysoutWriterName();
				break;
			case 4:
				printDestination1 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getPrintDataSetName();
				printDestination2 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getPrintMemberName();
				printDestination3 = ((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getDataSetDisposition();
				break;
			}
		}

		String jobCardFiller = new String(
				"                                                                        ");
		// The lines are rewritten in place in the array this call returns.
		String jobCard[] = ((PrintUtilityWizardPageFour) getWizard().getPage(
				"Job information"))
				.getJclViewerLines();
		for (int i = 0; i < jobCard.length; i++) {
			// upper-case everything outside of quoted strings
			String jobCardSplit[] = jobCard[i].split("'", -1);
			// One piece means the line has no quote, so the whole line is upper-cased.
			if (jobCardSplit.length != 1) {
				// Even-numbered pieces lie outside quotes. For //A JOB 'x y' z the pieces are "//A
				// JOB ", "x y" and " z", so only the first and last are upper-cased.
				for (int j = 0; j < jobCardSplit.length; j = j + 2) {
					jobCardSplit[j] = jobCardSplit[j].toUpperCase();
				}
				jobCard[i] = "";
				// Rebuilds the line by putting a quote back after every piece; the line below
				// strips the extra quote.
				for (int j = 0; j < jobCardSplit.length; j++) {
					jobCard[i] = jobCard[i] + jobCardSplit[j]
							+ "'";
				}
				// Drops the quote appended after the last piece. Split keeps trailing empty pieces,
				// so a trailing quote survives the rebuild.
				jobCard[i] = jobCard[i].substring(0, jobCard[i].length() - 1);
			} else {
				jobCard[i] = jobCard[i].toUpperCase();
			}
			// Pads to 72 characters: a 10-character line gets 62 blanks. A line of 72 or more
			// characters gets no padding.
			jobCard[i] = jobCard[i]
					+ jobCardFiller.substring(0, Math.max(0, 70 - jobCard[i].length() + 2));
		}

		// convert to the abbreviation
		if (printFromat.getText().equalsIgnoreCase("Character")) {
			prtFrmtAbbreviation = "C";
		} else if (printFromat.getText().equalsIgnoreCase("Hexadecimal")) {
			prtFrmtAbbreviation = "H";
		} else if (printFromat.getText().equalsIgnoreCase("Single Record")) {
			prtFrmtAbbreviation = "S";
		}

		// Any text other than All is sent as M.
		if (FeildDisplay.getText().equalsIgnoreCase("All")) {
			fildDisAbbreviation = "A";
		} else {
			fildDisAbbreviation = "M";
		}

		// Sysout class and copy count come from the same "Print Output Control" page as the
		// destination fields.
		editorView.setPrintOptionChangeloq(
				((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getSysoutClass(),
				((PrintUtilityWizardPageThree) getWizard()
						.getPage(
								"Print Output Control"))
						.getNumberOfCopies(), printDestination,
				printDestination1, printDestination2, printDestination3,
				prtFrmtAbbreviation, fildDisAbbreviation, jobCard);
		// Always reports success; nothing here can block the wizard from finishing.
		return true;
	}
}
