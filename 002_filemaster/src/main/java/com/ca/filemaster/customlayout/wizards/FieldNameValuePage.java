/*
 * A wizard page that shows a read-only field name beside a label and, below it, a list of field
 * names inside a titled group. The value shown comes from the constructor and is read once when
 * the controls are built, so setFieldNameValue called afterwards does not change the text box.
 * createControl ends by resizing the dialog shell to the preferred size of its content.
 */
package com.ca.filemaster.customlayout.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Page for Filtering a field
 * 
 */

public class FieldNameValuePage extends WizardPage implements ModifyListener{
	
	private Label FieldnameLabel;
	private Text FieldnameText;
	private String fieldNameValue;
	private List FieldnameList;
	private Composite container;
	private Composite FieldNameComposite;
	private Composite listComposite;
	/**
	 * The pageName argument is not passed to super, so every instance is registered under the name
	 * new, and name-based checks see that name.
	 */
	protected FieldNameValuePage(String pageName, String fieldNamevalue) {
		super("new");
		this.fieldNameValue = fieldNamevalue;
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		container.setLayout(new GridLayout(1, false));
		
		FieldNameComposite = new Composite(container, SWT.NONE);
		FieldNameComposite.setLayout(new GridLayout(2, false));
		FieldNameComposite.setSize(FieldNameComposite.computeSize(4, 4));
		
		FieldnameLabel = new Label(FieldNameComposite, SWT.NONE);
		FieldnameLabel.setText("&Field Name:");
		
		// READ_ONLY keeps the user from editing. SWT's setText rejects null, so the value given to
		// the constructor must not be null.
		FieldnameText = new Text(FieldNameComposite, SWT.BORDER|SWT.READ_ONLY);
		FieldnameText.setText(this.fieldNameValue);
		
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// Preferred width of 170 pixels, whatever the length of the text.
		gd_serverNameCombo.widthHint = 170;
		FieldnameText.setLayoutData(gd_serverNameCombo);
		
		
		listComposite = new Composite(container, SWT.NONE);
		GridLayout container_listComposite = new GridLayout(2, false);
		listComposite.setLayout(container_listComposite);
		listComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Group listGrp = new Group(listComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		container_listComposite = new GridLayout(1, false);
		listGrp.setLayout(new GridLayout(1, false));
		listGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		listGrp.setText("List of field names");
		
		// The list grabs extra horizontal space but not vertical space, so it keeps its own
		// preferred height inside the group.
		FieldnameList = new List(listGrp,SWT.BORDER | SWT.H_SCROLL |SWT.V_SCROLL);
		
		GridData gd_listText = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		FieldnameList.setLayoutData(gd_listText);
		
		
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("2");
		FieldnameList.add("1");
		FieldnameList.add("2");
		
		// getShell reads the shell from the page control, so it can only be called after
		// setControl.
		setControl(container);
		
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);

		// Sizing the shell to its computed preferred size makes the dialog fit this page's
		// content.
		getShell().setSize(size);
	}

	public String getFieldNameValue() {
		return fieldNameValue;
	}

	public void setFieldNameValue(String fieldNameValue) {
		this.fieldNameValue = fieldNameValue;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		
		
	}

	public boolean doFinish() {
		return false;
	}

}
