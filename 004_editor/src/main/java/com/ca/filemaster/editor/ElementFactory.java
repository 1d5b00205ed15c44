/*
 * Implements the workbench element factory contract; createElement returns null for every memento.
 */
package com.ca.filemaster.editor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class ElementFactory implements IElementFactory{

	@Override
	public IAdaptable createElement(IMemento memento) {
		return null;
	}

}
