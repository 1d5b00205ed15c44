/*
 * Abstract base for wizard pages that gives WizardPage an empty page name.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.wizard.WizardPage;

public abstract class FMWizardPage extends WizardPage {
	
	public FMWizardPage() {
		super("");
	}
	
}
