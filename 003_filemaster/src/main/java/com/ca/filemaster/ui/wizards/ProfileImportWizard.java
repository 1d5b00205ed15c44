package com.ca.filemaster.ui.wizards;

import com.ca.testingtools.TestingToolsActivator;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class handles Profile Import Wizard processing.
 */
public class ProfileImportWizard extends Wizard implements IImportWizard {
	static String cacopyright = "Copyright © 2016 CA";

	protected String name = this.getClass().getSimpleName();
	protected Logger log = Logger.getLogger(name);
	protected ProfileWizardImportPage page;
	protected IStructuredSelection selection;
	protected IWorkbench workbench;

	/**
	 * Constructor for Import wizard
	 */
	public ProfileImportWizard() {
		// The settings section is named after the runtime class, so a subclass gets its own
		// section in the TestingTools settings.
		final IDialogSettings workbenchSettings = TestingToolsActivator.plugin.getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection(name);

		if (section == null) {
			section = workbenchSettings.addNewSection(name);
		}
		setDialogSettings(section);

		this.setWindowTitle("Import");
		this.setNeedsProgressMonitor(false);
	}

	/**
	 * Called by the framework, if the dialog finished properly
	 */
	@Override
	public boolean performFinish() {
		return page.finish();
	}

	/**
	 * Called by the framework on startup
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The selection is stored for subclasses but is not used by this class.
		this.selection = selection;
		this.workbench = workbench;
	}

	/**
	 * Called by the Wizard framework add any pages we might have.
	 */
	@Override
	public void addPages() {
		// A single import page does the work on finish and cancel.
		page = new ProfileWizardImportPage("Import");
		addPage(page);
	}

	/**
	 * Called by the Wizard framework when it wants to cancel
	 */
	@Override
	public boolean performCancel() {
		return page.cancel();
	}

	/**
	 * Gets the default image descriptor. Called by the framework
	 */
	@Override
	public Image getDefaultPageImage() {
		// Need to override normal banner
		final ImageRegistry r = TestingToolsActivator.plugin.getImageRegistry();
		final ImageDescriptor newimage = r.getDescriptor("BANNER_ICON_SERVER_IMPORT");
		if (newimage != null) {
			// With true, a failed load gives the default image. When there is no registered
			// banner, the superclass image is used.
			return newimage.createImage(true);
		}
		return super.getDefaultPageImage();
	}
}
