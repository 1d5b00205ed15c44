/*
 * Last page of the open-database wizard. Two radio groups choose edit or browse mode and character
 * or single-record display. Both are preset from the values FMHistory stored on the last
 * successful open. get finds the page by its name or creates and adds it, so the PCB and
 * secondary-index pages can both lead here without adding it twice. At finish the wizard reads the
 * two getters and then calls saveHistory.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FMHistory;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditModeType;
import com.ca.fmp.ims.view.Messages;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/** How the database is opened: for editing or browsing, in character or single-record format. */
public class OpenDatabaseWizardPageOptions extends WizardPage {

	private Button edit;
	private Button browse;
	private Button character;
	private Button single;

	public OpenDatabaseWizardPageOptions() {
		super(Messages.OpenDatabaseWizard_Page_Options);
		setTitle(Messages.OpenDatabaseWizard_Page_Options);
		setDescription("Choose how to open the database");
	}

	/** The options page of the wizard (added when first needed). */
	static IWizardPage get(IWizard wizard) {
		IWizardPage page = wizard.getPage(Messages.OpenDatabaseWizard_Page_Options);
		// Pages are looked up by the name passed to super, so this returns the page already added
		// when a second page leads here.
		if (page == null) {
			page = new OpenDatabaseWizardPageOptions();
			((Wizard) wizard).addPage(page);
		}
		return page;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);

		Group mode = new Group(container, SWT.NONE);
		mode.setText("Mode");
		mode.setLayout(new GridLayout(1, false));
		edit = new Button(mode, SWT.RADIO);
		edit.setText("&Edit");
		browse = new Button(mode, SWT.RADIO);
		browse.setText("&Browse");
		// Only a stored value equal to the browse mode's value selects Browse. No history, or any
		// other value, leaves Edit selected, so exactly one radio of the group is on.
		boolean browseChosen = EditModeType.V.value().equals(FMHistory.getString(Messages.OpenWizardHistoryEditMode));
		browse.setSelection(browseChosen);
		edit.setSelection(!browseChosen);

		Group display = new Group(container, SWT.NONE);
		display.setText("Display");
		display.setLayout(new GridLayout(1, false));
		character = new Button(display, SWT.RADIO);
		character.setText("&Character format");
		single = new Button(display, SWT.RADIO);
		single.setText("&Single record format");
		boolean singleChosen = DisplayModeType.S.value().equals(FMHistory.getString(Messages.OpenWizardHistoryDisplayMode));
		single.setSelection(singleChosen);
		character.setSelection(!singleChosen);
		setPageComplete(true);
	}

	public EditModeType getEditMode() {
		// Before createControl runs the buttons are null, and the defaults E and C are returned.
		return browse != null && browse.getSelection() ? EditModeType.V : EditModeType.E;
	}

	public DisplayModeType getDisplayMode() {
		return single != null && single.getSelection() ? DisplayModeType.S : DisplayModeType.C;
	}

	public void saveHistory() {
		FMHistory.insertString(Messages.OpenWizardHistoryEditMode, getEditMode().value());
		FMHistory.insertString(Messages.OpenWizardHistoryDisplayMode, getDisplayMode().value());
	}

	@Override
	public IWizardPage getNextPage() {
		// There is no next page. The wizard's canFinish enables Finish only while this page is
		// showing.
		return null;
	}
}
