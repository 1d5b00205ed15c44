/*
 * Export wizard that hands its whole flow to one SelectionExportWizardPage. canFinish,
 * performFinish and performCancel each forward to that page. The constructor attaches a dialog
 * settings section named after the class's simple name, which the page uses to remember
 * destinations and the overwrite choice.
 */
package com.ca.filemaster.selection.wizards;

import com.ca.filemaster.Activator;
import com.ca.filemaster.common.FMServerTreeModel;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class SelectionExportWizard extends Wizard implements IExportWizard {
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	/**
	 * Logging
	 */
	private final String name = this.getClass().getSimpleName();
	Logger log = Logger.getLogger(name);

	/**
	 * Creates the export wizard and its dialog settings section.
	 *
	 */
	public SelectionExportWizard() {
		// The section is created on first use, so later runs of the wizard reuse the same stored
		// values.
		IDialogSettings workbenchSettings = Activator.plugin.getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection(name);
		if (section == null) {
			section = workbenchSettings.addNewSection(name);
		}
		setDialogSettings(section);
		setWindowTitle("Export");
		setNeedsProgressMonitor(false);
	}

	protected IWorkbench workbench;
	protected IStructuredSelection selection;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		File file = new File(FMServerTreeModel.getInstance().getXMLPathName());
		new StructuredSelection(file);
		this.workbench = workbench;
	}

	protected SelectionExportWizardPage page;

	@Override
	public void addPages() {
		page = new SelectionExportWizardPage("");
		addPage(page);

	}

	@Override
	public boolean canFinish() {
		return page.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		return page.finish();
	}

	@Override
	public boolean performCancel() {
		return page.cancel();
	}

	@Override
	public Image getDefaultPageImage() {
		// Looks up the banner in the plugin's image registry and falls back to the wizard's
		// default page image when the key has no descriptor.
		ImageDescriptor newimage = Activator.plugin.getImageRegistry().getDescriptor(
				"BANNER_ICON_SERVER_EXPORT");
		if (newimage != null) {
			return newimage.createImage(true);
		}
		return super.getDefaultPageImage();
	}
}
