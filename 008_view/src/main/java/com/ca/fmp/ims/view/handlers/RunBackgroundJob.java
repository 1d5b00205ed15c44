/*
 * Command handler whose execute does nothing and returns null.
 */
package com.ca.fmp.ims.view.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RunBackgroundJob extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return null;
	}

}
