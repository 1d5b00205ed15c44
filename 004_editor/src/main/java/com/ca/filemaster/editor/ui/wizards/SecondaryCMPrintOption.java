package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This wizard is used to print the change log . It uses two Wizard pages one
 * for specify change log options and other for print job information
 * 
 */
public class SecondaryCMPrintOption extends Wizard implements INewWizard {
	static final String cacopyright = "Copyright (c) 2016 Example Corp";
	private SecondaryCMPrintOptionPage page1;
	private SecondaryCMPrintJobInfoPage page2;
	private String logDataSet;
	private String server;
	private String editChangeLogOption ;
	private EditorView editorView = null;

	/**
	 * gets the required parameters from the parent to launch the change Log print dialog.
	 * @param editorView
	 * @param server
	 * @param logDatsetName
	 * @param editChangeLogOption
	 */

	public SecondaryCMPrintOption(EditorView editorView, String server, String title, String editChangeLogOption, String logDatsetName) {
		super();
		this.server = server;
		this.logDataSet = logDatsetName;
		this.editChangeLogOption = editChangeLogOption;
		this.editorView = editorView;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		 // Pages are shown in the order they are added: change log options first, then job
		 // information.
		 setWindowTitle("Print Change Log");
		page1 = new SecondaryCMPrintOptionPage(editorView, server, "Print", editChangeLogOption, logDataSet);
		addPage(page1);
		page2 = new SecondaryCMPrintJobInfoPage(editorView, "Job information", server);
		addPage(page2);
	}

	@Override
	public boolean performFinish() {
		// Finishing runs both pages' doFinish in order, option page first. Their results are
		// ignored, and the wizard always closes.
		page1.doFinish();
		page2.doFinish();

		return true;
	}

}
