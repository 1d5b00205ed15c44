/*
 * Base wizard for adding a layout, keeping the data set, member and optional top layout names in
 * protected fields for subclasses. It sets the window title on init. Its finish step always
 * returns false.
 */
package com.ca.fmp.ims.view.wizardpages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class GenericFieldNameWizard extends Wizard implements INewWizard {

    static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    protected String datasetName;
	protected String memberName;
	protected String topLayoutName;

	public GenericFieldNameWizard(String datasetName, String member) {
		this.datasetName = datasetName;
		this.memberName = member;
	}

	/**
	 * This variant also records the top layout name, which the two-argument constructor leaves
	 * null.
	 */
	public GenericFieldNameWizard(String datasetName, String member, String topLayout) {
		this.datasetName = datasetName;
		this.memberName = member;
		this.topLayoutName = topLayout;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle("Add Layout");
	}

	@Override
	public boolean performFinish() {
		// Returning false keeps the wizard open rather than finishing it.
		return false;
	}
}
