/*
 * Export wizard with one LayoutExportWizardPage, which does the copying and keeps the history;
 * completion, finish and cancel are all passed on to that page. The constructor binds the wizard
 * to a dialog-settings section named after the class's simple name, and creates that section on
 * first use, so the page's saved destinations and checkbox state last between runs.
 */
package com.ca.filemaster.layout.wizards;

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

public class LayoutExportWizard extends Wizard implements IExportWizard{

	static String cacopyright = "Copyright (c) 2016 CA";
	protected LayoutExportWizardPage page;
	protected IStructuredSelection selection;
	protected IWorkbench workbench;
	private final String name = getClass().getSimpleName();
	Logger log = Logger.getLogger(name);

	public LayoutExportWizard(){
		super();

		// An existing section is reused so earlier saved values are kept; addNewSection runs only
		// when getSection returns null.
		IDialogSettings workbenchSettings = Activator.plugin.getDialogSettings();
		IDialogSettings section = workbenchSettings.getSection(name);
		if (section == null) {
			section = workbenchSettings.addNewSection(name);
		}
		setDialogSettings(section);
		setWindowTitle("Export");
		setNeedsProgressMonitor(false);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection){
		File file = new File(FMServerTreeModel.getInstance().getXMLPathName());
		IStructuredSelection selectionRoot = new StructuredSelection(file);
		this.workbench = workbench;
	}

	public void addPages(){
		page = new LayoutExportWizardPage("");

		addPage(page);
	}

	/**
	 * Finish is enabled exactly when the page reports completion, which the page works out again
	 * on every change to its destination field.
	 */
	public boolean canFinish(){
		return page.isPageComplete();
	}

	public boolean performFinish(){
		return page.finish();
	}

	public boolean performCancel(){
		return page.cancel();
	}

	/**
	 * Uses the export banner from the plugin's image registry when one is registered under that
	 * key, and otherwise the framework default; each call creates a new Image.
	 */
	@Override
	public Image getDefaultPageImage(){
		ImageDescriptor newimage = Activator.plugin.getImageRegistry()
				.getDescriptor("BANNER_ICON_SERVER_EXPORT");
		if (newimage != null){
			return newimage.createImage(true);
		}
		return super.getDefaultPageImage();
	}

}
