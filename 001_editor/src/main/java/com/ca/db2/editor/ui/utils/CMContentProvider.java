package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.CMInput;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ChangeSet;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree content of the change manager: the input's change sets (one per object), their changed
 * rows, and each row's changed columns.
 */
public class CMContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof CMInput) {
			// One top-level element per change set, that is one per changed object.
			return ((CMInput) inputElement).getChangeSets().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ChangeSet) {
			return ((ChangeSet) parentElement).getChangeEntrySets().toArray();
		}
		if (parentElement instanceof ChangeEntrySet) {
			return ((ChangeEntrySet) parentElement).getEntries().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		// Parents are not tracked; viewer operations that walk up from an element stop at it.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Builds the child array to test it; change entries and unknown elements are leaves.
		return getChildren(element).length > 0;
	}
}
