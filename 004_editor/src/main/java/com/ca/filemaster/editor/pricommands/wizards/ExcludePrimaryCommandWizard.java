package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Single-page wizard that gathers Exclude command options for an editor view. The work itself is
 * done by the page.
 */
public class ExcludePrimaryCommandWizard extends Wizard implements INewWizard {

    static String cacopyright = "Copyright (c) 2016 CA";
	
	private ExcludePrimaryCommandWizardPage page;

	private FileMasterServer server;

	private String uuid;

	private String displayMode;

	private String hexMode;
	
	EditorView editorView;
	
	FMPCursor cursorRange;
	
	
	/**
	 * @param server
	 * @param uuid
	 * @param displayMode
	 * @param hexMode
	 * @param editorView
	 * @param cursorRange
	 */
	public ExcludePrimaryCommandWizard(FileMasterServer server, String uuid, String displayMode, String hexMode, EditorView editorView,FMPCursor cursorRange) {
		super();
		// There is only one page, so Back and Next are not forced, and no progress monitor is
		// used.
		setForcePreviousAndNextButtons(false);
		setNeedsProgressMonitor(false);
		this.setWindowTitle("Exclude");
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.editorView=editorView;
		this.cursorRange=cursorRange;
	}

	/**
	 * Method to add a page to the wizard
	 */
	public void addPages() {
		// The page receives the server, uuid, display and hex modes, the view and the cursor range
		// passed to the constructor.
		page = new ExcludePrimaryCommandWizardPage("Exclude", this.server, this.uuid, this.displayMode, this.hexMode,editorView,cursorRange);
		addPage(page);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * This method overrides the base implementation, and returns the image to
	 * be used by the wizard for page.
	 *
	 * @return the default page image
	 */
	@Override
	public Image getDefaultPageImage() {
		return (super.getDefaultPageImage());
	}
	
	/**
	 * This method is executed when finish button is pressed.
	 */
	public boolean performFinish() 
	{
		// Whether the wizard closes depends on the page's result: false keeps it open.
		return page.doFinish();		
	}
}
