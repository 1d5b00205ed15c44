/*
 * A single-page wizard that shows a data set name and its list of enqueue conflicts. performFinish
 * does nothing else, and canFinish always returns true, so finishing is possible at once.
 */
package com.ca.filemaster.editor.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 *  Wizard shown when a data set is in use by another job or user, listing the
 *  conflicting jobs and letting the user continue editing.
 * 
 */
public class SecondaryCMFileCollision extends Wizard implements INewWizard {

	static final String cacopyright = "Copyright (c) 2016 Example Corp";
	private SecondaryCMFileCollisionPage page;
	private String datasetNameValue;
	private List<EnqueueConflictListVariable>  enqueueConflictArrayList = new ArrayList<EnqueueConflictListVariable>();
	/**
	 * The caller's list replaces the default empty list by reference, and the page later reads its
	 * first element.
	 */
	public SecondaryCMFileCollision(String datasetNameValue,List<EnqueueConflictListVariable>  enqueueConflictArrayList) {
		super();
		setWindowTitle("File Access Collision");
		this.datasetNameValue = datasetNameValue;
		this.enqueueConflictArrayList = enqueueConflictArrayList;
	}
	
	public SecondaryCMFileCollision(){
  
	}

	@Override
	public void addPages() {
		// The page is built from the stored name and list, so they must be set before the dialog
		// adds pages.
		page = new SecondaryCMFileCollisionPage(datasetNameValue,enqueueConflictArrayList);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
	}

	@Override
	public boolean canFinish() {
		return true;
	}
}
