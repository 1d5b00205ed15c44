package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.Activator;
import com.ca.filemaster.common.FMServerTreeModel;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This class handles Profile Export Wizard processing.
 */
public class ProfileExportWizard extends Wizard implements IExportWizard {
	static String cacopyright = "Copyright © 2016 CA";

	private final String name = this.getClass().getSimpleName();
	Logger log = Logger.getLogger(name);
	protected ProfileWizardExportPage page;
	protected IStructuredSelection selection;
	protected IWorkbench workbench;

	/*
	 * Constructor for Export wizard
	 */
	public ProfileExportWizard() {
		// The dialog settings are kept in a section named after this class, which is created on
		// first use.
		final IDialogSettings workbenchSettings = Activator.plugin.getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection(name);

		if (section == null) {
			section = workbenchSettings.addNewSection(name);
		}
		setDialogSettings(section);

		this.setWindowTitle("Export");
		this.setNeedsProgressMonitor(false);
	}

	/**
	 * Called by the framework on startup
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		/* Get a pointer to the exports directory */
		final FMServerTreeModel model = FMServerTreeModel.getInstance();
		// The file wraps the model's XML path for export.
		File file = new File(model.getXMLPathName());

		new StructuredSelection(file);
		this.workbench = workbench;

	}

	/**
	 * Called by the Wizard framework add any pages we might have.
	 */
	@Override
	public void addPages() {
		page = new ProfileWizardExportPage("");
		addPage(page);
	}

	/**
	 * Called by the Wizard framework when it wants to know if it can shut down
	 */
	@Override
	public boolean canFinish() {
		// Finishing is allowed only when the single page reports it is complete.
		return page.isPageComplete();
	}

	/**
	 * Called by the Wizard framework when it wants to finish
	 */
	@Override
	public boolean performFinish() {
		return page.finish();
	}

	/**
	 * Called by the Wizard framework when it wants to cancel
	 */
	@Override
	public boolean performCancel() {
		// The page decides whether cancelling may close the wizard.
		return page.cancel();
	}

	/** Gets the default image descriptor. Called by the framework */
	@Override
	public Image getDefaultPageImage() {
		// Need to override normal banner
		final ImageRegistry r = Activator.plugin.getImageRegistry();
		final ImageDescriptor newimage = r.getDescriptor("BANNER_ICON_SERVER_EXPORT");
		if (newimage != null) {
			// With true, a failed load gives the default image instead of null. When the
			// descriptor is missing, the standard wizard banner is used.
			return newimage.createImage(true);
		}
		return super.getDefaultPageImage();
	}
}
