/*
 * Wizard page that builds no controls and whose doFinish always reports success.
 */
package com.ca.filemaster.layout.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class AddUpdateLayoutWizardPage2 extends WizardPage {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	/**
	 * Protected, so only this package or subclasses can create the page.
	 */
	protected AddUpdateLayoutWizardPage2(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {

	}

	public boolean doFinish()
	{
		return true;
	}
	
}
