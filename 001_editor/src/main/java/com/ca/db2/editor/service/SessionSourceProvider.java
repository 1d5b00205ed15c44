package com.ca.db2.editor.service;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Source provider of the login state, registered in plugin.xml under the source name
 * com.ca.db2.editor.service.sessionState, with the values "loggedIn" and "loggedOut". Menus and
 * handlers test it to enable the login command.
 */
public class SessionSourceProvider extends AbstractSourceProvider {

	public static final String SESSION_STATE = "com.ca.db2.editor.service.sessionState"; //$NON-NLS-1$
	public static final String LOGGED_IN = "loggedIn"; //$NON-NLS-1$
	public static final String LOGGED_OUT = "loggedOut"; //$NON-NLS-1$

	/**
	 * Starts false, so the first state reported is loggedOut.
	 */
	private boolean loggedIn;

	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public Map<String, String> getCurrentState() {
		// A new map on each call, holding the one source name this provider owns.
		Map<String, String> state = new HashMap<String, String>(1);
		state.put(SESSION_STATE, loggedIn ? LOGGED_IN : LOGGED_OUT);
		return state;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { SESSION_STATE };
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		// No event when the state is unchanged, so menus and handlers re-evaluate only on a real
		// login or logout.
		if (this.loggedIn == loggedIn) {
			return;
		}
		this.loggedIn = loggedIn;
		fireSourceChanged(ISources.WORKBENCH, SESSION_STATE, loggedIn ? LOGGED_IN : LOGGED_OUT);
	}
}
