/*
 * Command handler whose execute does nothing and returns null, and whose element update leaves the
 * menu or toolbar element unchanged.
 */
package com.ca.filemaster.layout.handlers;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class UpdateLayoutHandler extends AbstractHandler implements
		IElementUpdater {

	public UpdateLayoutHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		
	}
	
}
