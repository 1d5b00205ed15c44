/*
 * Offers five pre-checked reset options and sends the chosen ones to the server through a
 * RunGetReset runner. Each toggle rebuilds restOptions from the checked boxes' labels and
 * recomputes completeness, which needs at least one box checked. doFinish runs the runner under a
 * busy cursor. If the active part is an EditorView, it passes the response to
 * handleMissingSession. On a GUIResponse root it then refreshes the viewer that matches
 * displayMode and clears a pending move or copy when Command was checked.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.editor.virtualtableviews.CharFormatMode;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.runners.RunGetReset;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

/**
 * Wizard page for choosing which statuses the Reset primary command clears.
 */

public class ResetprimaryCommandWizardPage extends WizardPage implements ModifyListener, SelectionListener {

	private Composite container;
	private Group restOptionGroup;

	protected FileMasterServer server;
	protected String uuid;
	protected String displayMode;
	protected String hexMode;
	/**
	 * Help context attached to the parent composite in createControl.
	 */
	public static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.reset";

	/**
	 * Read by isPageComplete; commandButton is also read by doFinish to decide whether a pending
	 * move or copy is cleared.
	 */
	Button commandButton;
	Button excudeButton;
	Button errorButton;
	Button changeButton;
	Button findButton;
	
	/**
	 * Labels of the checked boxes, rebuilt on each toggle and handed to RunGetReset in doFinish.
	 */
	private ArrayList<String> restOptions = new ArrayList<String>();

	public ResetprimaryCommandWizardPage(String pageName, FileMasterServer server, String uuid, String displayMode,
			String hexMode) {
		super(pageName);
		setTitle("Reset");

		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		restOptionGroup = new Group(container, SWT.NONE);
		restOptionGroup.setLayout(new GridLayout(3, false));
		restOptionGroup.setSize(restOptionGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		restOptionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		restOptionGroup.setText("Reset options");

		// All five boxes start checked, so the page is complete as soon as it opens.
		commandButton = new Button(restOptionGroup, SWT.CHECK);
		commandButton.setText("&Command");
		commandButton.addSelectionListener(this);
		commandButton.setSelection(true);

		excudeButton = new Button(restOptionGroup, SWT.CHECK);
		excudeButton.setText("E&xclude");
		excudeButton.addSelectionListener(this);
		excudeButton.setSelection(true);

		errorButton = new Button(restOptionGroup, SWT.CHECK);
		errorButton.setText("E&rror");
		errorButton.addSelectionListener(this);
		errorButton.setSelection(true);

		changeButton = new Button(restOptionGroup, SWT.CHECK);
		changeButton.setText("Chan&ge");
		changeButton.addSelectionListener(this);
		changeButton.setSelection(true);

		findButton = new Button(restOptionGroup, SWT.CHECK);
		findButton.setText("&Find");
		findButton.addSelectionListener(this);
		findButton.setSelection(true);

		// Resizes the whole wizard shell from the page, using the size computed for a 350 by 400
		// hint.
		Point size = getShell().computeSize(350, 400);
		getShell().setSize(size);
		
		setControl(container);

		// Relabels the dialog's default button, the Finish button in a wizard dialog, as OK.
		getShell().getDefaultButton().setText("OK");

	}

	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	/**
	 * Clears any error message, then reports complete when at least one box is checked; example:
	 * all five unchecked returns false, so Finish is disabled.
	 */
	public boolean isPageComplete() {
		this.setErrorMessage(null);
		if (commandButton.getSelection() || excudeButton.getSelection() || errorButton.getSelection()
				|| changeButton.getSelection() || findButton.getSelection()) {
			return true;
		}

		return false;
	}

	/**
	 * This method should be called when 'Finish' button is pressed in the wizard.
	 */
	public boolean doFinish() {
		// The range is built from two empty strings; only restOptions carry the user's choices
		// into the runner.
		FMPRange labelPair = new FMPRange("", "");
		RunGetReset runner = new RunGetReset(server, uuid, displayMode, hexMode,
				labelPair, restOptions);

		// showWhile runs the runner on the calling UI thread under a busy cursor, so getXml below
		// reads a finished result.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		XMLRequest xmlRequest = runner.getXml();
		Element reqElement = xmlRequest.getRoot();

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// Only when the active part is an EditorView does the response reach a view; otherwise
		// nothing is refreshed and true is still returned.
		if (window.getActivePage().getActivePart() instanceof EditorView) {
			EditorView view = (EditorView) window.getActivePage().getActivePart();
			IWorkbenchPage page = window.getActivePage();

			IWorkbenchPart workbenchPart = page.getActivePart();
			IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
			String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
			view.handleMissingSession(reqElement, page, secondaryId);

			if (xmlRequest != null) {
				if (xmlRequest.getRoot().getNodeName().equals("GUIResponse")) {
					// Each mode test is separate and case-insensitive, so lower-case letters also
					// match; the first branch resets the record count and marks the character mode
					// as reset before refreshing its viewer and item count.
					if (displayMode.equalsIgnoreCase("C")) {
						CharFormatMode.resetRecordCount();
						view.getCharMode().setCallMF(false);
						view.getCharMode().isReset = true;
						view.updateCharEditViewer(xmlRequest);
						view.updateCharEditItemCount();
					}
					if(displayMode.equalsIgnoreCase("M")) {	
						view.getMultiRecordFormatMode().setUpdateCurrentDisplay(true);
						view.updateMRFEditViewer(xmlRequest);
					}
					if(displayMode.equalsIgnoreCase("S")) {	
						view.updateSRFEditViewer(xmlRequest);
					}
					
					
					// A pending move or copy is cleared only when the Command box was checked at
					// Finish.
					if(commandButton.getSelection() && view.isMoveCopyPending()) {
						view.setMoveCopyPending(false);
						view.clearMoveCopyPendingMessage();
					}
					
				}
			}
		}

		return true;
	}

	public void widgetSelected(SelectionEvent e) {
		// Rebuilt from scratch so unchecked boxes drop out; example: unchecking Error leaves
		// Command, Exclude, Change, Find in the group's child order, each trimmed.
		restOptions.clear();
		// collect the labels of the checked options, without the mnemonic marker
		for(int x = 0; x < restOptionGroup.getChildren().length; x++) {
			if(((Button)restOptionGroup.getChildren()[x]).getSelection()){
				restOptions.add(((Button)restOptionGroup.getChildren()[x]).getText().replace("&", "").trim());
			}
		}
		
		setPageComplete(isPageComplete());
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
