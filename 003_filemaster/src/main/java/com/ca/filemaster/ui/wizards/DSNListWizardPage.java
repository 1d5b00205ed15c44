/*
 * Shows a wizard page for picking a DSN list. A read-only field holds the DSN list data set taken
 * from the server's parameter-file preferences, a combo takes the list name, and a two-column
 * table lists names and descriptions. Every edit of the combo fires modifyText, which pushes
 * isPageComplete into the wizard. That check also enables the Select button as a side effect. The
 * page counts as complete only while a table row is selected.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DSNListWizardPage extends WizardPage implements ModifyListener {
	static String cacopyright = "Copyright © 2016 Example Vendor";

	private static final String sourceClass = DSNListWizardPage.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.datasetWizard";
	private Text dataSetCombo;
	private Table table;
	private Button select;
	private FileMasterServer server;
	private Combo dsnListCombo;

	protected DSNListWizardPage(String pageName, FileMasterServer server, String dsnListPDS, String dsnListName) {
		super(pageName);
		setTitle("Select DSN List");
		setDescription("");
		this.server = server;
	}

	/**
	 * The group uses a seven-column grid, and every row adds up to seven cells. Row one is a
	 * label, the five-column text and a filler label. Row two is a label, the five-column combo
	 * and the button. Row three is seven empty labels as a spacer. Row four is the six-column
	 * table and one last filler label. Adding or removing a widget shifts every later widget into
	 * the wrong cell.
	 */
	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
	    Composite subParent = new Composite(parent, SWT.NONE);
	    subParent.setSize(subParent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    subParent.setLayout(new GridLayout(1, true));
    	setControl(parent);
		Group dataSetGroup = new Group(subParent, SWT.NONE);
		GridData gd_dataSetGroup = new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1);
		dataSetGroup.setSize(dataSetGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		dataSetGroup.setLayoutData(gd_dataSetGroup);
		dataSetGroup.setLayout(new GridLayout(7, true));

		Label dataSetLabel = new Label(dataSetGroup, SWT.LEFT);
		dataSetLabel.setText("&Data set:");

		dataSetCombo = new Text(dataSetGroup, SWT.LEFT | SWT.READ_ONLY);
		GridData gd_dataSetCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 5, 1);
		gd_dataSetCombo.widthHint = 307;
		dataSetCombo.setLayoutData(gd_dataSetCombo);
		dataSetCombo.setText(getDSNListPDS());

		new Label(dataSetGroup, SWT.NONE);
		Label dsnListLabel = new Label(dataSetGroup, SWT.NONE);
		dsnListLabel.setText("DSN &list:");

		dsnListCombo = new Combo(dataSetGroup, SWT.LEFT);
		dsnListCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 5, 1));

		dsnListCombo.addModifyListener(this);

		select = new Button(dataSetGroup, SWT.PUSH);
		GridData gd_select = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_select.widthHint = 63;
		select.setLayoutData(gd_select);
		select.setText("&Select");

		// Starts disabled; only isPageComplete turns it on.
		select.setEnabled(false);

		new Label(dataSetGroup, SWT.NONE);
		new Label(dataSetGroup, SWT.NONE);
		new Label(dataSetGroup, SWT.NONE);
		new Label(dataSetGroup, SWT.NONE);
		new Label(dataSetGroup, SWT.NONE);
		new Label(dataSetGroup, SWT.NONE);
		new Label(dataSetGroup, SWT.NONE);

		table = new Table(dataSetGroup, SWT.BORDER | SWT.FULL_SELECTION | SWT.BORDER);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, false, true, 6, 1);
		gd_table.heightHint = 130;
		gd_table.widthHint = 380;
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn tblclmnName = new TableColumn(table, SWT.NONE);
		tblclmnName.setWidth(90);
		tblclmnName.setText("Name");

		TableColumn tblclmnDescription = new TableColumn(table, SWT.NONE);
		tblclmnDescription.setWidth(286);
		tblclmnDescription.setText("Description");

		new Label(dataSetGroup, SWT.NONE);
		// Relabels the wizard's default button and sizes the shell to fit the new controls; this
		// assumes the dialog already has a default button.
		getShell().getDefaultButton().setText("OK");
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}

	@Override
	public boolean isPageComplete() {
		// Enables Select when the combo holds a wildcard pattern or is empty; nothing here
		// disables it again, so it stays enabled after later edits.
		if (Validator.dataset(dsnListCombo.getText(), false) == Validator.DS_WILDCARD ||
				dsnListCombo.getText().equals("")) {
			select.setEnabled(true);
		}

		// Completion itself depends only on the table selection, not on the combo text.
		if (table.getSelection().length > 0) {
			return true;
		}
		return false;
	}

	public boolean doFinish() {
		return true;
	}

	private String getDSNListPDS() {
		String DSNListPDS;
		// Falls back to an empty string when no DSN list data set is configured, so the read-only
		// field never gets null.
		return (DSNListPDS = server.getFmpPreferences().getFmParmFilePrefs().getDSNLists()) != null ? DSNListPDS : "";
	}

	public void modifyText(ModifyEvent e) {
		 // Runs on every combo edit; re-evaluating here keeps the wizard buttons and the Select
		 // button in step with the text.
		 setPageComplete(isPageComplete());
	}
}
