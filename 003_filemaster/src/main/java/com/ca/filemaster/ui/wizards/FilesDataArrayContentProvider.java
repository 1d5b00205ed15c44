package com.ca.filemaster.ui.wizards;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of the data set table of FilesDatasetWizardPage: the array of data sets found; no input
 * gives an empty table.
 */
public class FilesDataArrayContentProvider implements IStructuredContentProvider {

	/**
	 * Returns the input array itself. A List input, like null, gives an empty table.
	 */
	public Object[] getElements(Object input) {
		if (input instanceof Object[]) {
			return (Object[]) input;
		}
		return new Object[0];
	}
}
