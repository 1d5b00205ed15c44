/*
 * A wizard page that lays out a server combo, read-only data set and member text boxes, and a
 * three-column table headed Select, Top level field name and Status. The page only builds
 * controls: nothing in it fills the combo, the text boxes or the table, and no values are read
 * back. It always reports itself complete and never allows a move to a next page. As its last step
 * it resizes the dialog shell to fit the content.
 */
package com.ca.filemaster.customlayout.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class SelectTopLevelPage extends WizardPage {
	private Text txtDataSet;
	private Text txtMember;
	private Table table;

	
	public SelectTopLevelPage(String pageName) {
		super(pageName);
		setTitle("Select Layout");
	}

	
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// setControl comes first so that getShell, which reads the shell from this control, works
		// at the end of the method.
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		
		Composite compositeTop = new Composite(container, SWT.NONE);
		GridData gd_compositeTop = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_compositeTop.heightHint = 110;
		gd_compositeTop.widthHint = 267;
		compositeTop.setLayoutData(gd_compositeTop);
		compositeTop.setLayout(new GridLayout(2, false));
		
		Label lblServer = new Label(compositeTop, SWT.NONE);
		lblServer.setText("Server:");
		
		// READ_ONLY limits the user to picking from the combo's items, and none are added here.
		Combo combo = new Combo(compositeTop, SWT.READ_ONLY);
		GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_combo.widthHint = 122;
		combo.setLayoutData(gd_combo);
		
		Label lblDataSet = new Label(compositeTop, SWT.NONE);
		lblDataSet.setText("Data set:");
		
		txtDataSet = new Text(compositeTop, SWT.BORDER);
		// Not editable, though its text can still be selected.
		txtDataSet.setEditable(false);
		GridData gd_txtDataSet = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtDataSet.widthHint = 280;
		txtDataSet.setLayoutData(gd_txtDataSet);
		
		Label lblMember = new Label(compositeTop, SWT.NONE);
		lblMember.setText("Member:");
		
		txtMember = new Text(compositeTop, SWT.BORDER);
		txtMember.setEditable(false);
		GridData gd_txtMember = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtMember.widthHint = 280;
		txtMember.setLayoutData(gd_txtMember);
		
		Composite compositeTable = new Composite(container, SWT.NONE);
		GridData gd_compositeTable = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_compositeTable.widthHint = 615;
		gd_compositeTable.heightHint = 172;
		compositeTable.setLayoutData(gd_compositeTable);
		compositeTable.setLayout(new GridLayout(1, false));
		
		// FULL_SELECTION highlights the whole row when any cell is clicked.
		table = new Table(compositeTable, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_table.widthHint = 608;
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// The three column widths add up to 301 pixels, leaving the rest of the 608-pixel table
		// without a column.
		TableColumn clmSelect = new TableColumn(table, SWT.NONE);
		clmSelect.setWidth(72);
		clmSelect.setText("Select");
		
		TableColumn clmMember = new TableColumn(table, SWT.NONE);
		clmMember.setWidth(129);
		clmMember.setText("Top level field name");
		
		TableColumn clmStatus = new TableColumn(table, SWT.NONE);
		clmStatus.setWidth(100);
		clmStatus.setText("Status");
		
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);

		getShell().setSize(size);
	}
	
	
	/**
	 * Always true, so the wizard treats this page as done whatever is entered.
	 */
	public boolean isPageComplete() {
		return true;
	}
	
	
	/**
	 * Always false, so the Next button stays disabled on this page.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}
}
