/*
 * Wizard page whose constructor only sets its name to the data set's name, or to "Add Layout" when
 * no data set is given, sets its description, and whose createControl builds no controls.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class AddUpdateLayoutWizardPage1 extends WizardPage {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	public AddUpdateLayoutWizardPage1(String title, FileMasterServer server, FileMasterDataset dataset, FileMasterMember member, boolean isSourceLayoutView) {
		super(dataset==null ? "Add Layout" : dataset.getName(), title, null);
		setDescription("Specify Layout Data Set and Member");
	}

	public void createControl(Composite parent) {
		
	}

}
