/*
 * Shows a one-page "Change Log" wizard. The constructor stores the editor view, server name, log
 * data set and edit option, and addPages passes them to the single page. Finishing defers entirely
 * to that page. init is empty, so every input must come through the constructor.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class SecondaryCMChangeLogin extends Wizard implements INewWizard {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	private SecondaryCMChangeLoginPage page;
	private String logDataSet;		
	private String server;
	private EditorView view;
	private String editChangeLogOption;
	
	
	public SecondaryCMChangeLogin(
			EditorView view,
			String server,
			String logDtaset,
			String editChangeLogOption){
		super();
		
		setWindowTitle("Change Log");
		this.logDataSet = logDtaset;
		this.server = server;
		this.view = view;
		this.editChangeLogOption = editChangeLogOption;
	
	}
	
	@Override
	public void addPages() {
		page = new SecondaryCMChangeLoginPage(view, server, logDataSet, editChangeLogOption);
		addPage(page);
		}

	@Override
	public boolean performFinish() {
		// The page's doFinish result alone decides whether the dialog closes.
		return page.doFinish();
	}
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	

	
}
