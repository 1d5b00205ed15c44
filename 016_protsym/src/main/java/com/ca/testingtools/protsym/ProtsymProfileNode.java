/*
 * Profile node whose children are ProtsymDataset objects, built with a null argument. It reports
 * no default child. For Dataset child classes it unpacks a positional parameter array into a
 * ProtsymDatasetWizardPage. Other classes go to the superclass.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.wizard.WizardPage;

public class ProtsymProfileNode extends ProfileNode {
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	@Override
	public NodeChild buildChild() {
		ProtsymDataset child = new ProtsymDataset(null);
		return child;
	}

	@Override
	public boolean callHaveDefaultChild() {
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public WizardPage getChildwizardPage(Class<?> thisclass,
			Object[] parameters) {
		// The array must hold a Dataset, a TT_TreeItem parent, a Boolean new-item flag and a
		// String title, in that order; wrong types fail with a ClassCastException, and a null flag
		// fails on unboxing.
		if ( Dataset.class.isAssignableFrom(thisclass) ) {  
			Dataset dataset = (Dataset) parameters[0];
			TT_TreeItem datasetParent = (TT_TreeItem) parameters[1];
			boolean newitem = (Boolean) parameters[2];
			String title = (String) parameters[3];
			return new ProtsymDatasetWizardPage(dataset, datasetParent, newitem, title);
		}
		return super.getChildwizardPage(thisclass, parameters);
	}
}
