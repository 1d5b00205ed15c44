package com.ca.filemaster.views.properties;

import com.ca.filemaster.handlers.PropertiesHandler;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard with one page for choosing a server; Finish passes the chosen server to
 * PropertiesHandler.
 */
public class PropertiesServer extends Wizard implements INewWizard
{
	static final String cacopyright = "Copyright © 2016 Example Corp";

	private PropertiesServerPage page;
	private String datasetName;
	
	/**
	 * PageName is not used; the page title is fixed in addPages.
	 */
	public PropertiesServer(String PageName, String datasetName)
	{
		this.datasetName = datasetName;
	}
	
	/**
	 * Add all pages required for the wizard.
	 */
	@Override
	public void addPages()
	{
		setWindowTitle("Poperties");
		page = new PropertiesServerPage("Select Server",datasetName);
		addPage(page);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// left empty intentionally
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the server page; it applies the selected server to the properties.
	 */
	@Override
	public boolean performFinish()
	{		
		// The page must already exist, which addPages ensures before Finish can be pressed.
		PropertiesHandler.setServerProperties(page.changeServer());
		return true;
	}
}
