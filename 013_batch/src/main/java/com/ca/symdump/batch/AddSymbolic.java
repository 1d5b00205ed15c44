package com.ca.symdump.batch;

import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AddSymbolic extends AbstractHandler {
	static final String cacopyright = "Copyright \u00a9 2016 CA";
	Logger log = Logger.getLogger(getClass().getName());

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The handler performs no action and always returns null.
		return null;
	}
}
