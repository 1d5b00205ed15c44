/*
 * Builds a tab page with a group of three radio buttons, each paired with a text field (DSN lists,
 * selection criteria, custom record layout), above a row of Allocate, Select and DSN Lists
 * buttons. Every widget, the owning shell and the server are kept in static fields. parmFilesPrefs
 * must therefore run before any listener fires, and building the tab again replaces the references
 * that earlier listeners read. Focus on a field selects its radio through Modify, and all three
 * buttons route to Select, which chooses a wizard from the event source and the radio state.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.DSNListWizard;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ParmFilesPrefsTab {
	public static Button dsnListRadioBtn;
	public static Button selCriteriaBtn;
	public static Button cusRecordLayoutBtn;
	public static Text dsnListField;
	public static Text selCriteriaField;
	public static Text cusRecordLayField;
	public static Composite BtnComposite;
	public static Button allocateBtn;
	public static Button selectBtn;
	public static Button dsnListsBtn;
	/**
	 * Kept from parmFilesPrefs so that the static handlers can parent their wizards on it.
	 */
	private static Shell newShell;
	/**
	 * The server whose name and preferences Select reads; it stays null until parmFilesPrefs runs.
	 */
	private static FileMasterServer server;

	/**
	 * Creates the composite inside tabFolder and returns it without creating a TabItem.
	 */
	protected static Composite parmFilesPrefs( final TabFolder tabFolder, Shell newShell1, FileMasterServer server1 ) {
		newShell = newShell1;
		ParmFilesPrefsTab.server = server1;
		Composite dsnListComposite = new Composite(tabFolder, SWT.NONE);
		dsnListComposite.setBackground(newShell1.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		dsnListComposite.setLayout(new GridLayout(1, false));

		Group dsnGrp = new Group(dsnListComposite, SWT.NONE);
		dsnGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Two columns, so each radio button sits beside its text field.
		dsnGrp.setLayout(new GridLayout(2, false));
		dsnGrp.setText("Update processing parms");

		// The DSN list radio and field are made in the group, like the other two pairs.
		dsnListRadioBtn = new Button(dsnGrp, SWT.RADIO);
		dsnListRadioBtn.setText("DS&N lists:");

		dsnListField = new Text(dsnGrp, SWT.BORDER);
		GridData gd_dsnListField = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		dsnListField.setLayoutData(gd_dsnListField);
		TextUtil.setWidth(ParmFilesPrefsTab.dsnListField, 25);
		ParmFilesPrefsTab.dsnListField.setText(FMPreferences.getDSNListPDS());
		dsnListField.setTextLimit(44);
		dsnListField.addVerifyListener(new verifytoUpperCase());
		// Focusing this field calls Modify, but neither of Modify's branches matches it, so the
		// radio selection stays as it is.
		dsnListField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			@Override
			public void focusGained(FocusEvent e) {
				Modify(e);
			}
		});
		dsnListField.setText("");

		selCriteriaBtn = new Button(dsnGrp, SWT.RADIO);
		selCriteriaBtn.setText("S&election criteria:");
		// Selection criteria is the radio selected when the tab opens.
		selCriteriaBtn.setSelection(true);

		selCriteriaField = new Text(dsnGrp, SWT.BORDER);
		GridData gd_selCriteriaField = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		selCriteriaField.setLayoutData(gd_selCriteriaField);
		TextUtil.setWidth(ParmFilesPrefsTab.selCriteriaField, 25);
		ParmFilesPrefsTab.selCriteriaField.setTextLimit(44);
		selCriteriaField.addVerifyListener(new verifytoUpperCase());
		selCriteriaField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			@Override
			public void focusGained(FocusEvent e) {
				Modify(e);
			}
		});

		cusRecordLayoutBtn = new Button(dsnGrp, SWT.RADIO);
		cusRecordLayoutBtn.setText("C&ustom record layout:");

		cusRecordLayField = new Text(dsnGrp, SWT.BORDER);
		GridData gd_cusRecordLayField = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		cusRecordLayField.setLayoutData(gd_cusRecordLayField);
		TextUtil.setWidth(ParmFilesPrefsTab.cusRecordLayField, 25);
		ParmFilesPrefsTab.cusRecordLayField.setTextLimit(44);
		cusRecordLayField.addVerifyListener(new verifytoUpperCase());
		cusRecordLayField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent arg0) {
			}
			@Override
			public void focusGained(FocusEvent e) {
				Modify(e);
			}
		});

		// Three columns put the three push buttons in one row.
		BtnComposite = new Composite(dsnListComposite, SWT.NONE);
		BtnComposite.setLayout(new GridLayout(3, false));

		allocateBtn = new Button(BtnComposite, SWT.PUSH);
		allocateBtn.setText("Allo&cate...");
		allocateBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Select(e);
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		selectBtn = new Button(BtnComposite, SWT.PUSH);
		selectBtn.setText("&Select...");
		// Select starts disabled and DSN Lists starts hidden, but both still route to Select when
		// fired.
		selectBtn.setEnabled(false);
		selectBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Select(e);
				}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		dsnListsBtn = new Button(BtnComposite, SWT.PUSH);
		dsnListsBtn.setText("DSN &Lists...");
		dsnListsBtn.setVisible(false);
		dsnListsBtn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Select(e);
	         }
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});

		return dsnListComposite;

	}

	/**
	 * Runs on focus gain: whichever of the selection or layout fields now holds focus gets its
	 * radio selected. toggleRadioGroup clears both first because setSelection on an SWT radio does
	 * not unselect its siblings.
	 */
	private static void Modify(FocusEvent e) {
		if(selCriteriaField.isFocusControl() == true)
		{
			toggleRadioGroup(false);
			ParmFilesPrefsTab.selCriteriaBtn.setSelection(true);
		}
		else if(cusRecordLayField.isFocusControl()  == true)
		{
			toggleRadioGroup(false);
			ParmFilesPrefsTab.cusRecordLayoutBtn.setSelection(true);
		}
	}

	private static void toggleRadioGroup(boolean selected) {
		// Does nothing until both buttons exist.
		if(ParmFilesPrefsTab.selCriteriaBtn ==null || ParmFilesPrefsTab.cusRecordLayoutBtn==null)
			return;
		ParmFilesPrefsTab.selCriteriaBtn.setSelection(selected);
		ParmFilesPrefsTab.cusRecordLayoutBtn .setSelection(selected);
	}

	/**
	 * Dispatches on the button that fired and opens a wizard dialog chosen by that button and the
	 * radio state.
	 */
	private static void Select(SelectionEvent e) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		TestingToolsWizardDialog dialog = null;
		if(e.getSource().equals(ParmFilesPrefsTab.selectBtn))
		{
			// Filters by the selection-criteria text when that radio is on, and otherwise by the
			// custom record layout text, even when the DSN list radio is the one selected.
			String filterText = "";
			if(ParmFilesPrefsTab.selCriteriaBtn.getSelection()){
				filterText = ParmFilesPrefsTab.selCriteriaField.getText();
			}
			else{
				filterText = ParmFilesPrefsTab.cusRecordLayField.getText();
			}
			DatasetWizard wizard = new DatasetWizard( false, filterText, "", server.getName());
			 // Parented on the stored shell, whereas the DSN Lists branch uses the active
			 // workbench window's shell.
			 dialog = new TestingToolsWizardDialog( newShell , wizard );
			dialog.create();
			dialog.open();
		}
		else if (e.getSource().equals(ParmFilesPrefsTab.dsnListsBtn)){
			// When the server's parameter-file preferences hold no DSN lists, only a warning is
			// shown and no wizard opens.
			if(server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty()){
					MessageDialog.openWarning(window.getShell(), "Warning", Validator.errorMsg[Validator.DSNLIST_MISSING]);
			}
			else if(!ParmFilesPrefsTab.dsnListRadioBtn.getSelection())
			{
				// This branch runs only when the DSN list radio is not selected; with that radio
				// on, nothing opens.
				if(ParmFilesPrefsTab.selCriteriaBtn.getSelection())
				{
					// A non-empty entry that Validator.dataset does not classify as DS_WILDCARD
					// opens the plain DatasetWizard, while an empty or wildcard entry opens the
					// DSN list selection wizard.
					if( !ParmFilesPrefsTab.selCriteriaField.getText().isEmpty()
						&& Validator.dataset( ParmFilesPrefsTab.selCriteriaField.getText(), true) != Validator.DS_WILDCARD ){
						DatasetWizard wizard = new DatasetWizard( false);
						 dialog = new TestingToolsWizardDialog( window.getShell() , wizard );
						 dialog.open();
					}
					else
					{
						GenericImportWizard wizard  = new GenericImportWizard("Select DSN List",server, false);
						 dialog = new TestingToolsWizardDialog(window.getShell(), wizard);
						 dialog.open();
					}
				}
				else if(ParmFilesPrefsTab.cusRecordLayoutBtn.getSelection())
				{
					// Uses the same test as for selection criteria, but an empty or wildcard
					// layout entry opens DSNListWizard for the server.
					if( !ParmFilesPrefsTab.cusRecordLayField.getText().isEmpty()
						&& Validator.dataset( ParmFilesPrefsTab.cusRecordLayField.getText(), true) != Validator.DS_WILDCARD ){
						DatasetWizard wizard = new DatasetWizard( false);
						 dialog = new TestingToolsWizardDialog( window.getShell() , wizard );
						 dialog.open();
					}
					else
					{
						DSNListWizard wizard  = new DSNListWizard( server );
						 dialog = new TestingToolsWizardDialog(window.getShell(), wizard);
						 dialog.open();
						}
				}
			}
		}
		else if (e.getSource().equals(ParmFilesPrefsTab.allocateBtn)){
			// Stays empty unless the selection-criteria field differs from the stored value.
			String newPDSName = "";
			ParmFilesPrefsTab.dsnListRadioBtn.getSelection();
			if(ParmFilesPrefsTab.selCriteriaBtn.getSelection())
			{
				// The comparison is trimmed and ignores case: with A.B stored, " a.b " leaves
				// newPDSName empty, while A.C sets it to A.C. The stored criteria itself is not
				// updated here.
				if(!ParmFilesPrefsTab.selCriteriaField.getText().trim().equalsIgnoreCase(server.getFmpPreferences().getFmParmFilePrefs().getSelectionCriteria()))
				{
					newPDSName = ParmFilesPrefsTab.selCriteriaField.getText().trim();
				}
				AllocateNewParmPDSWizard wizard = new AllocateNewParmPDSWizard(server.getFmpPreferences().getFmParmFilePrefs().getSelectionCriteria(), newPDSName, server);
				dialog = new TestingToolsWizardDialog(newShell, wizard);
		        dialog.open();
			}
			// Checked separately rather than as an else; when only this branch runs, newPDSName is
			// still empty.
			if(ParmFilesPrefsTab.cusRecordLayoutBtn.getSelection())
			{

				// Unlike the selection-criteria branch, a changed layout is first written into the
				// server's preferences, so the wizard receives the new trimmed value.
				if(!ParmFilesPrefsTab.cusRecordLayField.getText().trim().equalsIgnoreCase(server.getFmpPreferences().getFmParmFilePrefs().getCustomerRecordLayout()))
				{
					server.getFmpPreferences().getFmParmFilePrefs().setCustomerRecordLayout(ParmFilesPrefsTab.cusRecordLayField.getText().trim() );
				}
				AllocateNewParmPDSWizard wizard = new AllocateNewParmPDSWizard(server.getFmpPreferences().getFmParmFilePrefs().getCustomerRecordLayout(), newPDSName, server);
				dialog = new TestingToolsWizardDialog(newShell, wizard);
		        dialog.open();
			}

		}
	}
}
