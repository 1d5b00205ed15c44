/*
 * Holds one display's servers in memory and mirrors them into the user's preference store. The
 * constructor loads them; add, remove and a change of name, host or port each rewrite the whole
 * list, save the store, then notify the registered listeners. Each held server reports its
 * property changes back to this list. Both lists are copy-on-write, so a loop over one of them is
 * not disturbed by an add or remove during it.
 */
package com.ca.mat.connect;

import com.ca.mat.managers.Singletons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

/**
 * The servers of one display, kept in the user's preference store next to the per-server entries that MATServer
 * writes itself (key prefix = the server's UUID): SERVERS lists the UUIDs, UUID_Name, UUID_Host and UUID_Port
 * hold the definition.
 */
public class ServerList implements IServerList, IPropertyChangeListener {

	static final String SERVERS = "SERVERS";

	private final Display display;
	private final List<MATServer> servers = new CopyOnWriteArrayList<MATServer>();
	private final List<IServerListListener> listeners = new CopyOnWriteArrayList<IServerListListener>();

	public ServerList(Display display) {
		this.display = display;
		loadAll();
	}

	private IPersistentPreferenceStore getStore() {
		return Singletons.getUserPreferenceManager(display).getStoreForUserId();
	}

	@Override
	public void addServer(MATServer server) {
		// Duplicates are found with MATServer's equals, so adding an equal server changes nothing
		// and notifies no one.
		if (servers.contains(server)) {
			return;
		}
		servers.add(server);
		server.addPropertyChangeListener(this);
		saveAll();
		for (IServerListListener listener : listeners) {
			listener.serverAdded(server);
		}
	}

	@Override
	public void removeServer(MATServer server) {
		if (!servers.remove(server)) {
			return;
		}
		server.removePropertyChangeListener(this);
		IPersistentPreferenceStore store = getStore();
		String prefix = server.getUUIDString() + "_";
		// Resetting the three per-server keys drops this server's definition from the store before
		// saveAll writes the shortened SERVERS list.
		store.setToDefault(prefix + MATServer.SERVER_NAME);
		store.setToDefault(prefix + MATServer.SERVER_HOST);
		store.setToDefault(prefix + MATServer.SERVER_PORT);
		saveAll();
		for (IServerListListener listener : listeners) {
			listener.serverRemoved(server);
		}
	}

	@Override
	public List<MATServer> getServers() {
		List<MATServer> list = new ArrayList<MATServer>(servers);
		// Returns a copy sorted by MATServer's natural order, so a caller's changes to it do not
		// reach the held list.
		Collections.sort(list);
		return list;
	}

	@Override
	public void addChangeListener(IServerListListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeChangeListener(IServerListListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void loadAll() {
		IPersistentPreferenceStore store = getStore();
		// SERVERS holds UUIDs separated by commas. Blanks around each ID are trimmed, and empty
		// pieces, such as the single piece split from an empty value, are skipped.
		for (String uuid : store.getString(SERVERS).split(",")) {
			uuid = uuid.trim();
			if (uuid.isEmpty()) {
				continue;
			}
			String prefix = uuid + "_";
			String port = store.getString(prefix + MATServer.SERVER_PORT);
			// An ID whose port key is empty or unset gives no server.
			if (port.isEmpty()) {
				continue;
			}
			MATServer server = new MATServer(store.getString(prefix + MATServer.SERVER_NAME),
					store.getString(prefix + MATServer.SERVER_HOST), port, uuid, display);
			if (!servers.contains(server)) {
				servers.add(server);
				server.addPropertyChangeListener(this);
			}
		}
	}

	@Override
	public void saveAll() {
		IPersistentPreferenceStore store = getStore();
		StringBuilder uuids = new StringBuilder();
		// Each server's name, host and port are rewritten, and its UUID is appended to SERVERS in
		// list order, separated by commas.
		for (MATServer server : servers) {
			String prefix = server.getUUIDString() + "_";
			store.setValue(prefix + MATServer.SERVER_NAME, server.getName());
			store.setValue(prefix + MATServer.SERVER_HOST, server.getHostname());
			store.setValue(prefix + MATServer.SERVER_PORT, String.valueOf(server.getPort()));
			if (uuids.length() > 0) {
				uuids.append(',');
			}
			uuids.append(server.getUUIDString());
		}
		store.setValue(SERVERS, uuids.toString());
		try {
			// If the save fails, the values stay only in the store's memory.
			store.save();
		} catch (IOException e) {
			// kept in memory; written with the next save
		}
	}

	/** A changed name, host or port is saved and reported to the listeners. */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		// Only a name, host or port change from a MATServer causes a save and serverChanged; other
		// properties are ignored.
		if (event.getSource() instanceof MATServer && (MATServer.SERVER_NAME.equals(property)
				|| MATServer.SERVER_HOST.equals(property) || MATServer.SERVER_PORT.equals(property))) {
			saveAll();
			for (IServerListListener listener : listeners) {
				listener.serverChanged((MATServer) event.getSource());
			}
		}
	}
}
