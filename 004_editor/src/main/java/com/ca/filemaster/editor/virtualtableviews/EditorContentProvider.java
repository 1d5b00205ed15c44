/*
 * Serves a virtual table lazily from an array that inputChanged() stores. updateElement() fills
 * one row at a time and sends null for indexes past the end of the array.
 */
package com.ca.filemaster.editor.virtualtableviews;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class EditorContentProvider implements ILazyContentProvider {

	private TableViewer tableViewer;
	private Object[] elements;
	private Logger logger = Logger.getLogger(CharFormatMode.class
			.getName());

	public EditorContentProvider(TableViewer viewer) {
		this.tableViewer = viewer;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The new input must be an Object[], otherwise the cast throws; a null input clears the
		// array.
		elements = (Object[]) newInput;
	}

	@Override
	public void updateElement(int index) {
		if (tableViewer != null && elements != null) {
			// An index past the end gets a null element; the else-if branch covers every other
			// index.
			if (index >= elements.length) {
				tableViewer.replace(null, index);
			} else if (elements.length > index) {
				tableViewer.replace(elements[index], index);
			}
		} else {
			// Reached when a row is requested before any input has been set.
			logger.log(Level.WARNING,
					"tableViewer or elements variable is null");
		}
	}
}
