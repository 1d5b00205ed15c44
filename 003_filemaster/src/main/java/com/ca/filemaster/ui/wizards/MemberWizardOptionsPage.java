package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.Activator;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * This class defines the MemberWizardOptionPage panel, used to select member options. It is used by MemberWizardOptions.
 */

public class MemberWizardOptionsPage extends WizardPage {

	private GenericLayoutBox genLayout;
	private GenericSelectionCriteriaBox genCriteria;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.memberWizard";
	private FileMasterServer server;
	private FileMasterDataset dataSet;
	private FileMasterMember member;
	/**
	 * A shared preference store. Keys LAYDSN, LAYMEM and SELMEMCRIT carry the last choices from
	 * one doFinish to the next page shown.
	 */
	public static ScopedPreferenceStore store = (ScopedPreferenceStore) Activator.plugin.getPreferenceStore();
	/**
	 * Static, so getXML returns the result of the most recent doFinish across all instances, or
	 * null before the first one.
	 */
	private static XMLRequest xml;

	/* Which layout source is selected */
	public static final int LAYOUT_VIEW = 1;
	public static final int DATA_SET_NAME = 2;

	/**
	 * Creates a new member wizard options page.
	 * 
	 * @param server
	 *            The server.
	 * @param dataSet
	 *            The data set.
	 * @param member
	 *            The member.
	 */
	public MemberWizardOptionsPage(FileMasterServer server, FileMasterDataset dataSet, FileMasterMember member) {
		super("wizardOptionsPage");
		setTitle("Select Member Options");
		// The layout fields start from the dataset and member saved by the last doFinish.
		genLayout = new GenericLayoutBox(server.getName(), this, store.getString("LAYDSN"), store.getString("LAYMEM"), "");
		genCriteria = new GenericSelectionCriteriaBox(server.getName(), this, genLayout, true, "", "");
		this.server = server;
		this.dataSet = dataSet;
		this.member = member;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true, 1, 1));

		/* Create Layout Box */
		genLayout.createLayoutBox(container, "");

		/* Create Selection Criteria Box */
		genCriteria.createConditionBox(container);
		genCriteria.selConditionGroup.setText("Member selection criteria");
		genCriteria.setText(store.getString("SELMEMCRIT"));
		// The wizard's default button is relabelled, because this page is used as a single-step
		// options dialog.
		getShell().getDefaultButton().setText("OK");
		setControl(container);

		// The shell is resized to the preferred size of the new controls.
		Point size = getShell().computeSize(-1, -1);
		getShell().setSize(size);
	}

	/**
	 * isPageComplete returns true when there is no reason to not try and finish.
	 */
	@Override
	public boolean isPageComplete() {
		// Build up error message
		String error = "";

		// The two validation messages are concatenated, and an empty result means valid. The
		// layout button is updated on every check, whatever the result.
		error = genLayout.validateLayoutBox();
		error += genCriteria.validateCriteriaBox();

		if (genLayout.isLayoutSet()) {
			genCriteria.setLayoutButtonEnabled(true);
		} else {
			genCriteria.setLayoutButtonEnabled(false);
		}
		if (error.length() > 0) {
			setErrorMessage(error);
			return false;
		}
		setErrorMessage(null);

		return true;
	}

	/**
	 * Order matters here. The member list is fetched and handed to the page behind this dialog
	 * before the choices are saved to the store.
	 */
	public boolean doFinish() {
		// Need a list of selection criteria
		ArrayList<String> selCrit = new ArrayList<String>();

		// Get any selection criteria
		if (!getSelectionCriteria().trim().isEmpty()) {
			selCrit.add(0, getSelectionCriteria());
		}

		// Variable for dsn and mem layout
		String layoutdsn = "";
		String layoutmem = "";

		String layout = genLayout.getLayoutViewComboString();
		// The "(none)" entry is treated as no layout, so the dataset and member fields are used
		// instead.
		layout = layout.equals("(none)") ? "" : layout;

		/* Find which to use */
		if ((getLayoutToUse() == LAYOUT_VIEW) && (!layout.isEmpty())) {
			// A view entry is expected in the form DSN(MEMBER). For example, "A.B(M1)" gives
			// layoutdsn "A.B" and layoutmem "M1".
			int left = layout.indexOf("(");
			int right = layout.indexOf(")");
			layoutdsn = layout.substring(0, left);
			layoutmem = layout.substring(left + 1, right);
		} else {
			layoutdsn = getLayoutDataSet();
			layoutmem = getLayoutMember();
		}

		/* Do the magic to get the list of members */
		final RunGetWCMEM runner = new RunGetWCMEM(dataSet, server, member, true, "S", selCrit, layoutdsn, layoutmem);
		// Runs on the UI thread with a busy cursor until the request returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		xml = runner.getXml();

		/* Get a handle on the previous page, we expect it to be MembersWizardPage */
		WizardDialog parent = (WizardDialog) this.getShell().getParent().getData();
		IWizardPage src = parent.getCurrentPage();
		if (src instanceof MemberWizardPage) {
			((MemberWizardPage) src).xmlRun(xml);
		} else if (src instanceof LayoutMemberWizardPage) {
			((LayoutMemberWizardPage) src).xmlRun(xml);
		}

		genLayout.updateHistory();
		store.setValue("SELMEMCRIT", genCriteria.getText());
		store.setValue("LAYDSN", layoutdsn);
		store.setValue("LAYMEM", layoutmem);
		// Conditions left over from the import criteria wizard are cleared after each run.
		ImportSelCritWizardPage.conditions = "";

		return true;
	}

	public static XMLRequest getXML() {
		return xml;
	}

	/**
	 * Before any layout box exists, these getters return defaults: "none", empty strings, or
	 * LAYOUT_VIEW.
	 */
	public String getLayoutView() {
		if (genLayout == null) {
			return "none";
		}
		return genLayout.getLayoutViewComboString();
	}

	public String getLayoutDataSet() {
		if (genLayout == null) {
			return "";
		}
		return genLayout.getLayoutDataSetName();
	}

	public String getLayoutMember() {
		if (genLayout == null) {
			return "";
		}
		return genLayout.getLayoutMemberName();
	}

	public String getSelectionCriteria() {
		if (genCriteria == null) {
			return "";
		}
		return genCriteria.getSelCriteriaBoxText();
	}

	/*
	 * Either the View radio select is selected or the name radio button
	 */
	public int getLayoutToUse() {
		if (genLayout == null) {
			return LAYOUT_VIEW;
		}
		if (genLayout.isLayoutViewSelected()) {
			return LAYOUT_VIEW;
		} else {
			return DATA_SET_NAME;
		}
	}

	public void insertDSNToField(String value) {
		genLayout.layoutDataSetCombo.setText(value);
	}
}
