/*
 * Holds a data set name, a member name and an optional top layout name for a wizard titled "Add
 * Layout". It adds no pages, and performFinish returns false, which keeps a wizard dialog open
 * when Finish is pressed.
 */
package com.ca.filemaster.common;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class GenericFieldNameWizard extends Wizard implements INewWizard
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	protected String datasetName;
	protected String memberName;
	/**
	 * Stays null when the two-argument constructor is used.
	 */
	protected String topLayoutName;
	
	public GenericFieldNameWizard(String datasetName, String memberName)
	{
		this.datasetName = datasetName;
		this.memberName = memberName;
	}
	public GenericFieldNameWizard(String datasetName, String memberName, String topLayoutName)
	{
		this.datasetName = datasetName;
		this.memberName = memberName;
		this.topLayoutName = topLayoutName;
	}
	/**
	 * @see org.eclipse.ui.INewWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// Sets the window title and nothing else.
		setWindowTitle("Add Layout");
	}

	public boolean performFinish()
	{
		return false;
	}
}
