/*
 * Publishes a single workbench source variable, EDITOR_SAVE_STATE, whose value is ENABLED or
 * DISABLED depending on a boolean flag. getCurrentState reports the flag as a one-entry map.
 * setEnabled stores the flag and then calls fireSourceChanged, so expressions that use the
 * variable are evaluated again.
 */
package com.ca.filemaster.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

public class CommandState extends AbstractSourceProvider {
	public final static String EDITOR_SAVE_STATE = "com.ca.filemaster.editor.savestate";
	public final static String ENABLED = "enabled";
	public final static String DISABLED = "disabled";
	/**
	 * Starts false, so the variable reads DISABLED until setEnabled(true) is called.
	 */
	private boolean enabled = false;

	@Override
	public void dispose() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISourceProvider#getCurrentState()
	 */
	public Map<String,String> getCurrentState() {
		Map<String,String> map = new HashMap<String,String>(1);
        String value = enabled ? ENABLED : DISABLED;
        map.put(EDITOR_SAVE_STATE, value);
		return map;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISourceProvider#getProvidedSourceNames()
	 */
	public String[] getProvidedSourceNames() {
	      return new String[] { EDITOR_SAVE_STATE };
	}

	public void setEnabled(boolean enabled)	{
		this.enabled = enabled;
	    String value = enabled ? ENABLED : DISABLED;
	    fireSourceChanged( ISources.WORKBENCH, EDITOR_SAVE_STATE, value );
	}
}
