package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class MultiEditorContentProvider implements ILazyContentProvider {
	private TableViewer viewer;
	private FileMasterRecord[] elements;

	public MultiEditorContentProvider(TableViewer viewer) {
		this.viewer = viewer;
		
	}
	
	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Input must be a FileMasterRecord array; any other type fails on the cast.
		this.elements = (FileMasterRecord[]) newInput;
	}

	public void updateElement(int index) {
		// A row asked for while the viewer was busy is handed over later, when the table may have
		// been cut short (at the end of the file, or emptied): a row that is gone is left alone.
		if (viewer != null && index < viewer.getTable().getItemCount()) {
			// Rows past the end of the array are set to null so the virtual table has no element
			// for them.
			if (elements != null && index >= elements.length) {
				viewer.replace(null, index);
				return;
			}
			// Null entries are skipped and the row is left as it is.
			if (elements != null && elements.length > index && elements[index] != null) {
				if (viewer != null)
					viewer.replace(elements[index], index);
			}
		}
	}
}
