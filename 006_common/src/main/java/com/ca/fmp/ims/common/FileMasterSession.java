package com.ca.fmp.ims.common;

import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * A session on the mainframe server. A session is started with cmnd=session (the user signs on)
 * and ended with cmnd=cancel; the sessions of a server are kept with the server definition, so
 * that a transactional session is reused by the short requests (preferences, lists, checks) while
 * each opened database has a conversational session of its own.
 */
public class FileMasterSession extends FMNodeChild {

	private static final String SERVICE = "filemaster/fmp";
	public static final String TRANSACTIONAL = "transactional";
	public static final String CONVERSATIONAL = "conversational";

	private static Logger log = Logger.getLogger(FileMasterSession.class.getName());

	private String uuid;
	private String type;
	private String user;

	public FileMasterSession(String uuid, String type, String user) {
		this.uuid = uuid;
		this.type = type;
		this.user = user;
	}

	public String getUuid() {
		return uuid;
	}

	public String getType() {
		return type;
	}

	public String getUser() {
		return user;
	}

	@Override
	public String getName() {
		return uuid;
	}

	private static FMServerTreeModel model() {
		return FMServerTreeModel.getInstance();
	}

	/**
	 * Signs on to the server (the logon dialog comes up when the user is not known yet) and starts
	 * a session, which is kept with the server definition. Returns null when no session came back.
	 */
	public static FileMasterSession startSession(FileMasterServer server, boolean isTransactional) {
		XMLRequest xml;
		try {
			xml = new ServerConnect(server, SERVICE).connect("session", new HashMap<String, Object>(), true);
		} catch (TTException e) {
			// A failed connect is only logged and gives null; getUUID turns that into "".
			log.log(Level.WARNING, "session: " + e.getErrorMessage());
			return null;
		}
		Element sessionElement = xml == null ? null : xml.getCommand();
		// A reply without a uuid counts as no session, so nothing is recorded for the server.
		if (sessionElement == null || sessionElement.getAttribute("uuid").isEmpty()) {
			return null;
		}
		FileMasterSession session = new FileMasterSession(sessionElement.getAttribute("uuid"),
				isTransactional ? TRANSACTIONAL : CONVERSATIONAL, sessionElement.getAttribute("user"));
		model().addSession(server.getElement(), session.getUuid(), session.getType(), session.getUser());
		// Saved at once, so the session is kept with the server definition.
		model().save();
		return session;
	}

	/**
	 * The session for a request: a transactional request reuses the first transactional session of
	 * the server, a conversational one always starts a new session. Returns "" when no session
	 * could be started.
	 */
	public static String getUUID(FileMasterServer server, boolean isTransactional) {
		if (isTransactional) {
			for (FileMasterSession session : model().getSessions(server)) {
				// Type is compared ignoring case; an entry with an empty uuid is skipped.
				if (TRANSACTIONAL.equalsIgnoreCase(session.getType()) && !session.getUuid().isEmpty()) {
					return session.getUuid();
				}
			}
		}
		// A conversational request always reaches this point, so each one signs on again.
		FileMasterSession session = startSession(server, isTransactional);
		return session == null ? "" : session.getUuid();
	}

	/** Ends every session of the server. */
	public static void cancelOneSession(FileMasterServer server) {
		// Each kept session is cancelled in turn and then forgotten.
		for (FileMasterSession session : model().getSessions(server)) {
			cancelOneSession(server, session.getUuid());
		}
	}

	/** Ends one session of the server and forgets it. */
	public static void cancelOneSession(FileMasterServer server, String uuid) {
		// A null or blank uuid sends no cancel but is still passed to removeSession.
		if (uuid != null && !uuid.trim().isEmpty()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uuid", uuid);
			try {
				new ServerConnect(server, SERVICE).connect("cancel", map, false);
			} catch (TTException e) {
				// A failed cancel is only logged; the session is forgotten anyway.
				log.log(Level.INFO, "cancel: " + e.getErrorMessage());
			}
		}
		removeSession(server, uuid);
	}

	/** Forgets a session of the server (the server has ended it). */
	public static void removeSession(FileMasterServer server, String sessionUUID) {
		Element[] sessions = model().getProfiles().getSessions(server.getElement());
		boolean removed = false;
		for (Element session : sessions) {
			// Compared ignoring case, and every matching element is removed, duplicates included;
			// a null sessionUUID matches nothing.
			if (session.getAttribute("uuid").equalsIgnoreCase(sessionUUID)) {
				session.getParentNode().removeChild(session);
				removed = true;
			}
		}
		// The tree is saved only when something was removed.
		if (removed) {
			model().save();
		}
	}

	/** The sessions kept for the server. */
	public static ArrayList<FileMasterSession> getSessions(FileMasterServer server) {
		return model().getSessions(server);
	}
}
