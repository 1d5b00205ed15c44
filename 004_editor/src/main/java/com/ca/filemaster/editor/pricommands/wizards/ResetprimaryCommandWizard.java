/*
 * Single-page wizard titled Reset that carries the server, session id and mode strings into a
 * ResetprimaryCommandWizardPage created in addPages, and whose Finish result is whatever that
 * page's doFinish returns.
 */
package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ResetprimaryCommandWizard extends Wizard implements INewWizard {
	static String cacopyright = "Copyright (c) 2016 CA";
	private ResetprimaryCommandWizardPage page;
	private FileMasterServer server;
	private String uuid;
	private String displayMode;
	private String hexMode;

	public ResetprimaryCommandWizard(FileMasterServer server, String uuid, String displayMode, String hexMode) {
		super();
		setWindowTitle("Reset");
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
	}

	public void addPages() {
		page = new ResetprimaryCommandWizardPage("Reset", server, uuid, displayMode, hexMode);
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 */
	public boolean performFinish() {

		// page is set in addPages, which the wizard dialog calls before Finish can be pressed;
		// doFinish returns true on every path, so Finish always closes the wizard.
		return page.doFinish();
	}

	@Override
	public Image getDefaultPageImage() {
		return super.getDefaultPageImage();
	}

}
