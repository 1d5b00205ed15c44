/*
 * Export wizard for server profiles with a single ProfileWizardExportPage. The wizard supplies
 * dialog settings, title and banner image, and passes completion checks, finish and cancel to the
 * page. The constructor gets or creates a dialog-settings section named after the class, so the
 * section persists in the plugin's settings between runs. The banner image is created once per
 * class in the static initializer from the plugin's image registry, and stays null when no
 * descriptor is registered.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.TestingToolsActivator;
import com.ca.testingtools.core.ServerTreeModel;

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

/**
 * This wizard provides export functionality for Server Profiles.
 *
 */
public class ProfileExportWizard extends Wizard implements IExportWizard {

	static String cacopyright = "Copyright © 2016 Example Corp";

	protected ProfileWizardExportPage page;
	protected IStructuredSelection selection;
	protected IWorkbench workbench;
	/**
	 * The simple class name keys both the dialog-settings section and the logger.
	 */
	private final String name = this.getClass().getSimpleName();
	Logger log = Logger.getLogger(name);;
	private static Image defaultImage;
	static {
		// Runs when the class loads, so TestingToolsActivator.plugin must already be set.
		ImageDescriptor desc=TestingToolsActivator.plugin.getImageRegistry().getDescriptor("BANNER_ICON_SERVER_EXPORT");
		if (desc!=null) defaultImage=desc.createImage(true);
		else defaultImage=null;
		}
	public ProfileExportWizard() {
		super();
		IDialogSettings workbenchSettings = TestingToolsActivator.plugin
				.getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection(name);
		// The section is absent on first use and is created under the plugin's settings.
		if (section == null) {
			section = workbenchSettings.addNewSection(name);
		}
		setDialogSettings(section);
		setWindowTitle("Export");
		setNeedsProgressMonitor(false);

	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		File f = new File(ServerTreeModel.getInstance().getXMLPathName());
		StructuredSelection xmlFile = new StructuredSelection(f);
		this.workbench = workbench;

	}

	@Override
	public void addPages() {

		page = new ProfileWizardExportPage("");
		addPage(page);
	}

	
	/**
	 * Finish is enabled exactly when the single page reports itself complete.
	 */
	public boolean canFinish() {
		return page.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		return this.page.finish();
	}

	@Override
	public boolean performCancel() {
		// The page's answer decides whether the dialog is allowed to close on cancel.
		return this.page.cancel();
	}
	@Override
	public Image getDefaultPageImage() {
		return defaultImage;
	}

}
