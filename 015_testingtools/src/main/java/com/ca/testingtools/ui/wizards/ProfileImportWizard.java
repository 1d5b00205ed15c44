/*
 * Import wizard for server profiles with a single ProfileWizardImportPage. Finish and cancel go to
 * the page, and the wizard only sets up dialog settings, title and banner image. The constructor
 * reuses or creates a settings section named after the class. The static initializer creates the
 * banner image once per class, or leaves it null when the registry has no descriptor for the key.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.TestingToolsActivator;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard provides Import functionality for Server Profiles.
 */
public class ProfileImportWizard extends Wizard implements IImportWizard {
	static String cacopyright = "Copyright © 2016 Example Corp";

	protected ProfileWizardImportPage page;
	protected IStructuredSelection selection;
	protected IWorkbench workbench;
	/**
	 * The simple class name keys the dialog-settings section and names the logger.
	 */
	protected String name = this.getClass().getSimpleName();
	protected Logger log = Logger.getLogger(name);
	private static Image defaultImage;
	
	static {
		// Runs when the class loads, so TestingToolsActivator.plugin must already be set.
		ImageDescriptor desc=TestingToolsActivator.plugin.getImageRegistry().getDescriptor("BANNER_ICON_SERVER_IMPORT");
		if (desc!=null) defaultImage=desc.createImage(true);
		else defaultImage=null;
	}


	public ProfileImportWizard() {
		super();
		IDialogSettings workbenchSettings = TestingToolsActivator.plugin
				.getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection(name);
		// Created on first use, then reused on later runs.
		if (section == null) {
			section = workbenchSettings.addNewSection(name);
		}
		setDialogSettings(section);
		setWindowTitle("Import");
		setNeedsProgressMonitor(false);

	}

	@Override
	public boolean performFinish() {
		return this.page.finish();
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
		this.workbench = workbench;
	}

	public void addPages() {

		page = new ProfileWizardImportPage("Import");

		addPage(page);
	}

	@Override
	public boolean performCancel() {
	// The page decides whether cancelling closes the wizard.
	return	 page.cancel();
	}

	@Override
	public Image getDefaultPageImage() {
		return defaultImage;
	}
	

}
