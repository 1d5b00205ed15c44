package com.ca.filemaster.utility.compare;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of the position table of CompareWizardPage4: the list of positions to compare.
 */
public class PositionContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object input) {
		if (input instanceof List) {
			// Makes a fresh array from the list each time. Input that is not a List, null
			// included, gives an empty table.
			return ((List<?>) input).toArray();
		}
		return new Object[0];
	}
}
