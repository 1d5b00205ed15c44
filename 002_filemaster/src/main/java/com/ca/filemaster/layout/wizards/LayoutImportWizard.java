/*
 * Import wizard with one LayoutWizardImportPage, to which finish and cancel are passed on. The
 * constructor attaches a dialog-settings section named after the class's simple name, taken from
 * the testing-tools plugin and created on first use, so the page can keep its values between runs.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.testingtools.TestingToolsActivator;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class LayoutImportWizard extends Wizard implements IImportWizard
{
	static String cacopyright = "Copyright (c) 2016 CA";
	protected LayoutWizardImportPage page;
	protected IStructuredSelection selection;
	protected IWorkbench workbench;
	protected String name = getClass().getSimpleName();

	protected Logger log = Logger.getLogger(name);

	public LayoutImportWizard()
	{
	  super();

	  IDialogSettings workbenchSettings = TestingToolsActivator.plugin.getDialogSettings();
	  IDialogSettings section = workbenchSettings.getSection(name);
	  if (section == null)
	  {
	    section = workbenchSettings.addNewSection(name);
	  }
	  setDialogSettings(section);
	  setWindowTitle("Import");
	  setNeedsProgressMonitor(false);
	}

	/**
	 * The page exists only after addPages has run, which the wizard framework does before finish
	 * or cancel can be chosen.
	 */
	@Override
	public boolean performFinish(){
		return page.finish();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection){
		this.selection = selection;
		this.workbench = workbench;
	}

	public void addPages(){
		this.page = new LayoutWizardImportPage("Import");
		this.addPage(this.page);
	}

	@Override
	public boolean performCancel(){
		return page.cancel();
	}

	/**
	 * Uses the import banner from the plugin's image registry when one is registered, and
	 * otherwise the framework default; each call creates a new Image.
	 */
	@Override
	public Image getDefaultPageImage(){
		ImageDescriptor newimage = TestingToolsActivator.plugin.getImageRegistry()
				.getDescriptor("BANNER_ICON_SERVER_IMPORT");
		if (newimage != null){
			return newimage.createImage(true);
		}
		return super.getDefaultPageImage();
	}
}
